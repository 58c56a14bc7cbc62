package com.velrevia.planagent.controllinginterface.planagent;

import de.welreren.lib.util.gui.IProgressDisplay;

/**
 * Creates the plan agents of one plan agent type.
 */
public interface IPlanAgentFactory {

	/**
	 * The accessing mode the plan agent starts in: 1 for read only, 2 for read and write.
	 */
	int getInitMode(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension);

	IPlanAgent createPlanAgent(FactoryInput factoryInput, PlanAgentInput planAgentInput, PlanAgentInputExtension inputExtension, IProgressDisplay progressDisplay) throws EXPlanAgentCreationException;
}
