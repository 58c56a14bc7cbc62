package com.velrevia.planagent.controllinginterface.planagent;

/**
 * A plan could not be set up from the data it was to be made of.
 */
public class EXSetupPlanException extends Exception {

	public EXSetupPlanException(String message) {
		super(message);
	}

	public EXSetupPlanException(String message, Throwable cause) {
		super(message, cause);
	}
}
