package com.velrevia.planagent.controllinginterface.planagent;

/**
 * A created plan agent.
 */
public interface IPlanAgent {

	IPlanAgentExtension getPlanAgentExtension();

	IAbstractPlanAgent getAbstractPlanAgent();
}
