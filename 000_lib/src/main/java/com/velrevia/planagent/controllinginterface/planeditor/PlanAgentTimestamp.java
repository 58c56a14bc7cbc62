package com.velrevia.planagent.controllinginterface.planeditor;

/**
 * Marks a state of the selection in a plan editor; each change of the selection makes a new one,
 * so states are compared by identity.
 */
public class PlanAgentTimestamp {

	private final long time;

	public PlanAgentTimestamp() {
		this.time = System.currentTimeMillis();
	}

	public long getTime() {
		return this.time;
	}
}
