package com.velrevia.planagent.planeditor.edit;

import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

import org.eclipse.swt.widgets.Shell;

/**
 * What the edit parts of a plan editor need of the editor.
 */
public interface IPlanEditorSite {

	Shell getShell();

	/**
	 * 1 for editing, 3 for showing projections.
	 */
	int getWorkingMode();

	/**
	 * Null when the plan editor runs without the frame.
	 */
	IPlanEditorControllerExtension getPlanEditorControllerExtension();

	ActionParameters getActionParameters();

	/**
	 * The name shown for the plan element: the one the frame gave, else its own.
	 */
	String getPlanElementName(PMPlanElement planElement);

	/**
	 * Asks the user for a text; null if cancelled.
	 */
	String askText(String title, String message, String initialText, boolean multiLine);
}
