package com.velrevia.planagent.planeditor.edit;

/**
 * An edit part for a plan element could not be made.
 */
public class EXPlanEditPartFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public EXPlanEditPartFactoryException(String message) {
		super(message);
	}

	public EXPlanEditPartFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
