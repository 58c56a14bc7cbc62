package com.velrevia.planagent.planmodel.implementation;

/**
 * A plan or plan element of the plan model could not be created.
 */
public class EXPlanModelObjectFactoryException extends Exception {

	public EXPlanModelObjectFactoryException(String message) {
		super(message);
	}

	public EXPlanModelObjectFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
