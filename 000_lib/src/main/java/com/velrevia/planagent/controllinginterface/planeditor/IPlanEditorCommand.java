package com.velrevia.planagent.controllinginterface.planeditor;

/**
 * A command of the plan editor asking the frame to take part.
 */
public interface IPlanEditorCommand {

	void setMgrCommand(IPlanEditorControllerCommand mgrCommand);
}
