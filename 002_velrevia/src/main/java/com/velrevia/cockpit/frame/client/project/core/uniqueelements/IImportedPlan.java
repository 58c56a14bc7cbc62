package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.Collection;
import java.util.Map;

/**
 * A plan just imported or opened for changing its model element occurrences, with the plan
 * structure read at that time.
 */
public interface IImportedPlan {

	public IPlan getPlan();

	public Collection<? extends IPlanAgentStructuredPlanElement> getPlanStructure();

	/**
	 * Creates a model element for a plan element, named like it and of the default construction
	 * element type of its plan element type.
	 */
	public IUniqueElement createUniqueElement(IPlanAgentPlanElement planElement) throws EXModificationProblem;

	public void createUniqueElementOccurences(Map<? extends IPlanAgentPlanElement, ? extends IUniqueElement> planElements2uniqueElement) throws EXModificationProblem;

	public void modifyUniqueElementOccurencesByUIDs(Collection<String> planElementUIDsOfOccurencesToDelete,
			Map<String, String> planElementUIDs2uniqueElementUIDOfOccurencesToCreate) throws EXModificationProblem;

	/**
	 * The model element matching the plan element by name and type, or null.
	 */
	public IUniqueElement searchUniqueElement(IPlanAgentPlanElement planElement);
}
