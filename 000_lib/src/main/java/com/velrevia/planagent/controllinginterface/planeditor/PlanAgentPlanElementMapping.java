/*
 * Immutable pair, collected into the mappings that
 * IPlanEditorControllerExtension.createPlanElementsRequest receives alongside the pasted plan
 * elements and the frame's native content.
 */
package com.velrevia.planagent.controllinginterface.planeditor;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;

/**
 * A pasted plan element and the copied plan element it was made from.
 */
public class PlanAgentPlanElementMapping {

	private final IPlanAgentPlanElement originalPlanElement;
	private final IPlanAgentPlanElement createdPlanElement;

	/**
	 * Neither element is checked for null; the order is original first, created second.
	 */
	public PlanAgentPlanElementMapping(IPlanAgentPlanElement originalPlanElement, IPlanAgentPlanElement createdPlanElement) {
		this.originalPlanElement = originalPlanElement;
		this.createdPlanElement = createdPlanElement;
	}

	public IPlanAgentPlanElement getOriginalPlanElement() {
		return this.originalPlanElement;
	}

	public IPlanAgentPlanElement getCreatedPlanElement() {
		return this.createdPlanElement;
	}
}
