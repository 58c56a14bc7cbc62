package com.velrevia.planagent.controllinginterface.planeditor;

/**
 * The plan as it can be selected in a plan editor.
 */
public interface IPlanEditorPlan {

	IPlanEditorControllerExtension getPlanEditorControllerExtension();
}
