package com.velrevia.planagent.controllinginterface.planagent.plugin;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentFactory;

/**
 * A registered plan agent type, with the factory of its plan agents and the extension type that
 * must be installed for a plan type to be opened by it.
 */
public class PlanAgentTypeDescription {

	private final String planAgentTypeID;
	private final String planAgentExtensionTypeID;
	private final IPlanAgentFactory planAgentFactory;

	public PlanAgentTypeDescription(String planAgentTypeID, String planAgentExtensionTypeID, IPlanAgentFactory planAgentFactory) {
		this.planAgentTypeID = planAgentTypeID;
		this.planAgentExtensionTypeID = planAgentExtensionTypeID;
		this.planAgentFactory = planAgentFactory;
	}

	public String getPlanAgentTypeID() {
		return this.planAgentTypeID;
	}

	/**
	 * The ID of an extension point; a plan type is supported when an extension of it names the
	 * plan type. Null when any plan type is supported.
	 */
	public String getPlanAgentExtensionTypeID() {
		return this.planAgentExtensionTypeID;
	}

	public IPlanAgentFactory getPlanAgentFactory() {
		return this.planAgentFactory;
	}
}
