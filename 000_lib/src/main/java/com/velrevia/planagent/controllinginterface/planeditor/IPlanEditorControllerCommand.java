package com.velrevia.planagent.controllinginterface.planeditor;

/**
 * The part of an editor command done by the frame, such as renaming the unique element of a plan
 * element. The plan editor does and undoes it together with its own part.
 */
public interface IPlanEditorControllerCommand {

	/**
	 * Whether the command can be done at all; checked once.
	 */
	boolean canExecuteInGeneral();

	boolean canExecuteNow();

	/**
	 * Whether the command changes the plan, so that the plan editor becomes dirty.
	 */
	boolean makesPlanRelatedChanges();

	void execute();

	boolean canUndoNow();

	void undo();

	void redo();
}
