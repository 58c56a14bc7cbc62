/*
 * The controller view that an extension receives through setAbstractPlanAgentController. It
 * exposes the opened plan, the plan structure and the flow type, and it takes element names keyed
 * by string.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.List;
import java.util.Map;

public interface IInternalAbstractPlanAgentController {

    public OpenedPlan getOpenedPlan();

    public void setPlanElementNames(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementNames);

    public List<? extends IPlanAgentStructuredPlanElement> getPlanStructure();

    public FlowType getFlowType();

    /**
     * A notification hook, separate from setPlanElementNames.
     */
    void planElementNamesChanged();
}
