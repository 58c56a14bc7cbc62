package com.velrevia.planagent.controllinginterface.planagent;

/**
 * A plan agent was refused write access to its plan.
 */
public class EXWriteAccessDeniedException extends Exception {

	public EXWriteAccessDeniedException() {
		super();
	}

	public EXWriteAccessDeniedException(String message) {
		super(message);
	}

	public EXWriteAccessDeniedException(Throwable cause) {
		super(cause);
	}
}
