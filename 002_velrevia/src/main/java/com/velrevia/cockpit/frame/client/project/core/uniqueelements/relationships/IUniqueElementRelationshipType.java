package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.Collection;

/**
 * A kind of relationship between model elements, derived from how their occurrences are connected
 * in the structure of a plan.
 */
public interface IUniqueElementRelationshipType {

	/**
	 * The relationship type ID the relationships of this type carry.
	 */
	public String getID();

	/**
	 * The plan elements the given plan element leads to by a relationship of this type.
	 */
	public Collection<? extends IPlanAgentStructuredPlanElement> getNextPlanElements(IPlanAgentStructuredPlanElement planElement);

	/**
	 * The plan elements that lead to the given plan element by a relationship of this type.
	 */
	public Collection<? extends IPlanAgentStructuredPlanElement> getPreviousPlanElements(IPlanAgentStructuredPlanElement planElement);
}
