/*
 * Input extension that carries the frame's controller of a plan exporter along with the inherited
 * plan agent input.
 */
package com.velrevia.planagent.controllinginterface.planexporter;

import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;

public class PlanExporterInputExtension extends PlanAgentInputExtension {

	/**
	 * Set once by the constructor and handed out unchanged.
	 */
	private final IPlanExporterControllerExtension controllerExtension;

	public PlanExporterInputExtension(IPlanExporterControllerExtension controllerExtension) {
		this.controllerExtension = controllerExtension;
	}

	public IPlanExporterControllerExtension getControllerExtension() {
		return this.controllerExtension;
	}
}
