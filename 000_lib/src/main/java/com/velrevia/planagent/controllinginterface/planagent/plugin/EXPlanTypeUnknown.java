package com.velrevia.planagent.controllinginterface.planagent.plugin;

/**
 * No plan type with the given ID is registered.
 */
public class EXPlanTypeUnknown extends Exception {

	private final String planTypeID;

	public EXPlanTypeUnknown(String planTypeID) {
		super("Unknown plan type: " + planTypeID);
		this.planTypeID = planTypeID;
	}

	public String getPlanTypeID() {
		return this.planTypeID;
	}
}
