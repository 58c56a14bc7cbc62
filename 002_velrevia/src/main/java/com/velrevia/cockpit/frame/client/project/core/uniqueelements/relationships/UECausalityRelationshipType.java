package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.Collection;

/**
 * A model element precedes another one when an occurrence of the first is a predecessor of an
 * occurrence of the second on a plan.
 */
public class UECausalityRelationshipType implements IUniqueElementRelationshipType {

	public static final String ID = "causality"; //$NON-NLS-1$

	public String getID() {
		return ID;
	}

	public Collection<? extends IPlanAgentStructuredPlanElement> getNextPlanElements(final IPlanAgentStructuredPlanElement planElement) {
		return planElement.getSuccessors();
	}

	public Collection<? extends IPlanAgentStructuredPlanElement> getPreviousPlanElements(final IPlanAgentStructuredPlanElement planElement) {
		return planElement.getPredecessors();
	}
}
