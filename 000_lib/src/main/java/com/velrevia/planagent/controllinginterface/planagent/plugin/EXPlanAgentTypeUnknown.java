package com.velrevia.planagent.controllinginterface.planagent.plugin;

/**
 * No plan agent type with the given ID is registered.
 */
public class EXPlanAgentTypeUnknown extends Exception {

	private final String planAgentTypeID;

	public EXPlanAgentTypeUnknown(String planAgentTypeID) {
		super("Unknown plan agent type: " + planAgentTypeID);
		this.planAgentTypeID = planAgentTypeID;
	}

	public String getPlanAgentTypeID() {
		return this.planAgentTypeID;
	}
}
