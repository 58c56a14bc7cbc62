package com.velrevia.planagent.controllinginterface.planeditor;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;

/**
 * A plan element as it can be selected in a plan editor.
 */
public interface IPlanEditorPlanElement extends IPlanAgentPlanElement {

	IPlanEditorControllerExtension getPlanEditorControllerExtension();
}
