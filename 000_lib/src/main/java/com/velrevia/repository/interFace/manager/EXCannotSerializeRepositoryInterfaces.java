package com.velrevia.repository.interFace.manager;

/**
 * No repository interface manager is installed, so references to repository interfaces cannot
 * be written or read.
 */
public class EXCannotSerializeRepositoryInterfaces extends Exception {

	private static final long serialVersionUID = 1L;

	public EXCannotSerializeRepositoryInterfaces(final String message) {
		super(message);
	}
}
