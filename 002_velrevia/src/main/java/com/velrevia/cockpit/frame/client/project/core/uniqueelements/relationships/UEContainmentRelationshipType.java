package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.Collection;

/**
 * A model element contains another one when an occurrence of the first contains an occurrence of
 * the second on a plan.
 */
public class UEContainmentRelationshipType implements IUniqueElementRelationshipType {

	public static final String ID = "containment"; //$NON-NLS-1$

	public String getID() {
		return ID;
	}

	public Collection<? extends IPlanAgentStructuredPlanElement> getNextPlanElements(final IPlanAgentStructuredPlanElement planElement) {
		return planElement.getContainedPlanElements();
	}

	public Collection<? extends IPlanAgentStructuredPlanElement> getPreviousPlanElements(final IPlanAgentStructuredPlanElement planElement) {
		return planElement.getContainers();
	}
}
