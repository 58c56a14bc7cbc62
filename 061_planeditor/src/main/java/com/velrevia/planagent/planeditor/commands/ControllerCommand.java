package com.velrevia.planagent.planeditor.commands;

import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerCommand;

/**
 * A command of the frame done in the plan editor, so it is undone with the editor's commands.
 */
public class ControllerCommand extends PlanEditorCommand {

	public ControllerCommand(IPlanEditorControllerCommand command, String label) {
		super(label);
		setMgrCommand(command);
	}

	protected void executePlanPart() {
	}
}
