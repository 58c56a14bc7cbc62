package com.velrevia.repository.interFace.chassis.exceptions;

/**
 * The declaration of a repository's root module type is not consistent, so no type manager can be
 * built.
 */
public class EXCouldNotLoadRootModuleType extends Exception {

	private static final long serialVersionUID = 1L;

	public EXCouldNotLoadRootModuleType(final String message) {
		super(message);
	}
}
