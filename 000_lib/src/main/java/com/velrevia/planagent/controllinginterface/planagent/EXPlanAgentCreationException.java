package com.velrevia.planagent.controllinginterface.planagent;

/**
 * A plan agent factory could not create its plan agent.
 */
public class EXPlanAgentCreationException extends Exception {

	public EXPlanAgentCreationException(String message) {
		super(message);
	}

	public EXPlanAgentCreationException(String message, Throwable cause) {
		super(message, cause);
	}

	public EXPlanAgentCreationException(Throwable cause) {
		super(cause);
	}
}
