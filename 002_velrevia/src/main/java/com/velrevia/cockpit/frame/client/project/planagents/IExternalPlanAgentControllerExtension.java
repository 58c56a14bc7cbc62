/*
 * Gives outside callers the plan that a controller has opened.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

public interface IExternalPlanAgentControllerExtension {

    public OpenedPlan getOpenedPlan();
}
