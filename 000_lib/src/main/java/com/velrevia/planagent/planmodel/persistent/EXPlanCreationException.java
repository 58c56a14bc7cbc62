package com.velrevia.planagent.planmodel.persistent;

/**
 * A plan could not be made from its plan file.
 */
public class EXPlanCreationException extends Exception {

	public EXPlanCreationException(String message) {
		super(message);
	}

	public EXPlanCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
