/*
 * Builds plan exporter agents on request of the plan agent framework. getInitMode gives a fixed
 * mode. createPlanAgent makes a new exporter from the plan agent input alone.
 */
package com.velrevia.planagent.planview.agent;

import com.velrevia.planagent.controllinginterface.planagent.EXPlanAgentCreationException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentFactory;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;

import de.welreren.lib.util.gui.IProgressDisplay;

/**
 * Makes the plan exporters, plan agent type {@value #PLAN_AGENT_TYPE_ID}; they read their plans
 * only.
 */
public class PlanExporterFactory implements IPlanAgentFactory {

	public static final String PLAN_AGENT_TYPE_ID = "com.velrevia.planagent.planexporter"; //$NON-NLS-1$

	public int getInitMode(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension) {
		// Returns the same mode for every input.
		return 1;
	}

	public IPlanAgent createPlanAgent(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension, IProgressDisplay progressDisplay)
			throws EXPlanAgentCreationException {
		// Makes a new agent on each call; no agent is kept or shared here.
		return new PlanExporterAgent(planAgentInput);
	}
}
