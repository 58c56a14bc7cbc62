/*
 * Creates agents of type PLAN_AGENT_TYPE_ID. The init mode depends only on whether the factory
 * input asks for an import, and every call to createPlanAgent returns a new
 * PlanImporterExporterAgent built from the plan agent input.
 */
package com.velrevia.planagent.planimporterexporter;

import com.velrevia.planagent.controllinginterface.planagent.EXPlanAgentCreationException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentFactory;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;
import com.velrevia.planagent.controllinginterface.planimporter.PlanImporterExporterFactoryInput;

import de.welreren.lib.util.gui.IProgressDisplay;

/**
 * Makes the plan importers and exporters, plan agent type {@value #PLAN_AGENT_TYPE_ID}: exporters
 * read their plans, importers write them.
 */
public class PlanImporterExporterFactory implements IPlanAgentFactory {

	public static final String PLAN_AGENT_TYPE_ID = "com.velrevia.planagent.planimporterexporter"; //$NON-NLS-1$

	public int getInitMode(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension) {
		// Returns 2 only for a PlanImporterExporterFactoryInput in import mode; every other input,
		// including other FactoryInput types and null, gives 1.
		if (factoryInput instanceof PlanImporterExporterFactoryInput
				&& ((PlanImporterExporterFactoryInput) factoryInput).getMode() == PlanImporterExporterFactoryInput.MODE_IMPORT) {
			return 2;
		}
		return 1;
	}

	public IPlanAgent createPlanAgent(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension, IProgressDisplay progressDisplay)
			throws EXPlanAgentCreationException {
		// The factory input, input extension and progress display are not used; importing and
		// exporting differ only in how the agent is called afterwards.
		return new PlanImporterExporterAgent(planAgentInput);
	}
}
