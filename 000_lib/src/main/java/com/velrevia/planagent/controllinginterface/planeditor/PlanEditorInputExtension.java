package com.velrevia.planagent.controllinginterface.planeditor;

import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;

/**
 * The controller of a plan editor and the mode it starts in: 2 for editing, 3 for projections.
 */
public class PlanEditorInputExtension extends PlanAgentInputExtension {

	private final IPlanEditorControllerExtension controllerExtension;
	private final int initMode;

	public PlanEditorInputExtension(IPlanEditorControllerExtension controllerExtension, int initMode) {
		this.controllerExtension = controllerExtension;
		this.initMode = initMode;
	}

	public IPlanEditorControllerExtension getControllerExtension() {
		return this.controllerExtension;
	}

	public int getInitMode() {
		return this.initMode;
	}
}
