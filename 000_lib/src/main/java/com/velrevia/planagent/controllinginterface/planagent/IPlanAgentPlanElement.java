package com.velrevia.planagent.controllinginterface.planagent;

/**
 * A plan element as a plan agent hands it to its controller.
 */
public interface IPlanAgentPlanElement {

	String getPlanElementUID();

	String getPlanElementTypeID();

	String getPlanElementName();

	String getPlanElementDescription();
}
