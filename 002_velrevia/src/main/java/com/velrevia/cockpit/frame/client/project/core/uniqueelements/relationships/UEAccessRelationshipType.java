package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.Collection;

/**
 * Access follows the flow of information: a writing element leads to the element it writes, and an
 * element leads to the elements reading it.
 */
public class UEAccessRelationshipType implements IUniqueElementRelationshipType {

	public static final String ID = "access"; //$NON-NLS-1$

	public String getID() {
		return ID;
	}

	public Collection<? extends IPlanAgentStructuredPlanElement> getNextPlanElements(final IPlanAgentStructuredPlanElement planElement) {
		return planElement.getReaders();
	}

	public Collection<? extends IPlanAgentStructuredPlanElement> getPreviousPlanElements(final IPlanAgentStructuredPlanElement planElement) {
		return planElement.getWriters();
	}
}
