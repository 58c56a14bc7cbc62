package com.velrevia.repository.interFace.chassis.exceptions;

/**
 * Some module types could not be loaded: a module type they need is missing, or their declaration
 * is not consistent.
 */
public class EXCouldNotLoadAllDependentModuleTypes extends Exception {

	private static final long serialVersionUID = 1L;

	public EXCouldNotLoadAllDependentModuleTypes(final String message) {
		super(message);
	}
}
