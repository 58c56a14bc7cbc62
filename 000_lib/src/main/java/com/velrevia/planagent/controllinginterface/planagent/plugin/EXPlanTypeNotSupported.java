package com.velrevia.planagent.controllinginterface.planagent.plugin;

/**
 * No extension of the type a plan agent needs is installed for the plan type.
 */
public class EXPlanTypeNotSupported extends Exception {

	private final String planAgentExtensionTypeID;
	private final String planTypeID;

	public EXPlanTypeNotSupported(String planAgentExtensionTypeID, String planTypeID) {
		super("No plan agent extension of type " + planAgentExtensionTypeID + " for plan type " + planTypeID);
		this.planAgentExtensionTypeID = planAgentExtensionTypeID;
		this.planTypeID = planTypeID;
	}

	public String getPlanAgentExtensionTypeID() {
		return this.planAgentExtensionTypeID;
	}

	public String getPlanTypeID() {
		return this.planTypeID;
	}
}
