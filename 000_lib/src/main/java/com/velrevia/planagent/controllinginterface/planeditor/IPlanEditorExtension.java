package com.velrevia.planagent.controllinginterface.planeditor;

import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanViewerExtension;

import java.util.List;

import org.eclipse.ui.IEditorPart;

/**
 * A plan editor: an editor part showing the plan, for editing (working mode 1) or for projections
 * (working mode 3).
 */
public interface IPlanEditorExtension extends IPlanViewerExtension {

	IEditorPart getEditorPart();

	int getWorkingMode();

	/**
	 * @param askUser whether the user may be asked, e.g. to save before leaving the edit mode
	 */
	void setWorkingMode(int workingMode, boolean askUser) throws EXWriteAccessDeniedException;

	/**
	 * Does the command of the frame in the command stack of the editor, so it can be undone.
	 */
	void executeCommand(IPlanEditorControllerCommand command, String label);

	void selectPlanElements(List<? extends ISelectionRequest> selectionRequests);

	/**
	 * The state of the selection, new after each change.
	 */
	PlanAgentTimestamp getTimestamp();

	void setInvalidPlanElements(List<? extends IInvalidPlanElement> invalidPlanElements);

	void setPlanElementTooltip(String planElementUID, String tooltip);

	/**
	 * Asks the controller for the decorators of all plan elements again.
	 */
	void updateDecorators();
}
