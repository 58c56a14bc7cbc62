package com.velrevia.planagent.planmodel.access.readonly;

import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.List;

/**
 * Read access to a plan of the plan model.
 */
public interface IPMPlanRO {

	String getUid();

	String getType();

	String getName();

	int getPlanElementCount();

	List<? extends IPMPlanElementRO> getPlanElementsRO();

	/**
	 * Null if the plan has no plan element with this UID.
	 */
	IPMPlanElementRO getPlanElementRO(String planElementUID);

	/**
	 * The plan elements with their containment, causality and access relations.
	 */
	List<? extends IPlanAgentStructuredPlanElement> getPlanStructure();

	FlowType getFlowType();
}
