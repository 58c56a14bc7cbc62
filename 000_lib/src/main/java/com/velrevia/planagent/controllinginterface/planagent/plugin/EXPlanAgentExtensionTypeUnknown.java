package com.velrevia.planagent.controllinginterface.planagent.plugin;

/**
 * The extension type a plan agent type needs for each plan type is not installed.
 */
public class EXPlanAgentExtensionTypeUnknown extends Exception {

	private final String planAgentExtensionTypeID;

	public EXPlanAgentExtensionTypeUnknown(String planAgentExtensionTypeID) {
		super("Unknown plan agent extension type: " + planAgentExtensionTypeID);
		this.planAgentExtensionTypeID = planAgentExtensionTypeID;
	}

	public String getPlanAgentExtensionTypeID() {
		return this.planAgentExtensionTypeID;
	}
}
