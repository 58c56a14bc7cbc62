package com.velrevia.planagent.controllinginterface.planagent;

import java.util.List;

/**
 * What every plan agent offers its controller, whatever its kind.
 */
public interface IAbstractPlanAgent {

	List<? extends IPlanAgentStructuredPlanElement> getPlanStructure();

	FlowType getFlowType();
}
