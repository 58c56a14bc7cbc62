package com.velrevia.repository.interFace.manager;

/**
 * A repository interface referred to (e.g. by stored data) is not available here.
 */
public class EXRepositoryInterfaceNotFound extends Exception {

	private static final long serialVersionUID = 1L;

	public EXRepositoryInterfaceNotFound(final String message) {
		super(message);
	}
}
