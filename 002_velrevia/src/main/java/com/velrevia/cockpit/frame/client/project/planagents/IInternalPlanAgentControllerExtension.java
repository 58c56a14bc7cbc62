/*
 * Callbacks for a controller extension. It receives its controller and agent extension through
 * setters and is then told of structure changes and closing.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;

public interface IInternalPlanAgentControllerExtension {

    public void setAbstractPlanAgentController(IInternalAbstractPlanAgentController controller);

    public void setPlanAgentExtension(IPlanAgentExtension planAgentExtension);

    public void planStructureChanged();

    public void closePlanAgent();

    public void planAgentClosed();
}
