/*
 * Base for plan editor commands. It holds the editor controller extension given at construction
 * and gives subclasses access to it and to its project agent, which they use to reach the plan,
 * its elements and the workbench shell.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerCommand;

public abstract class FMCAEditorMgrCommand implements IPlanEditorControllerCommand {

	final private IExternalPlanEditorControllerExtension controller;

	protected FMCAEditorMgrCommand(IExternalPlanEditorControllerExtension controller) {
		assert controller != null : "editor is null"; //$NON-NLS-1$

		this.controller = controller;
	}
	
	protected IExternalPlanEditorControllerExtension getPlanEditorControllerExtension() {
		return controller;
	}
	
	protected IPlanAgentProjectAgent getProjectAgent() {
		return controller.getProjectAgent();
	}
	
}
