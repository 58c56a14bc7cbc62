/*
 * Wraps one plan element type ID; PlanAgentExtensionMgr builds a new one for each lookup, so two
 * instances for the same ID are distinct objects.
 */
package com.velrevia.planagent.controllinginterface.planagent.plugin;

/**
 * A registered plan element type.
 */
public class PlanElementTypeDescription {

	private final String planElementTypeID;

	public PlanElementTypeDescription(String planElementTypeID) {
		this.planElementTypeID = planElementTypeID;
	}

	public String getPlanElementTypeID() {
		return this.planElementTypeID;
	}
}
