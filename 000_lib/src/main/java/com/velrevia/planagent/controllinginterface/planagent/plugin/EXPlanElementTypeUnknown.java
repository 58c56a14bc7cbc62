package com.velrevia.planagent.controllinginterface.planagent.plugin;

/**
 * No plan element type with the given ID is registered.
 */
public class EXPlanElementTypeUnknown extends Exception {

	private final String planElementTypeID;

	public EXPlanElementTypeUnknown(String planElementTypeID) {
		super("Unknown plan element type: " + planElementTypeID);
		this.planElementTypeID = planElementTypeID;
	}

	public String getPlanElementTypeID() {
		return this.planElementTypeID;
	}
}
