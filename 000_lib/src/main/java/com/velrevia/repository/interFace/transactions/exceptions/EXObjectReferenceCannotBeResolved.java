package com.velrevia.repository.interFace.transactions.exceptions;

/**
 * The object a reference refers to does not exist in the snapshot.
 */
public class EXObjectReferenceCannotBeResolved extends Exception {

	private static final long serialVersionUID = 1L;

	public EXObjectReferenceCannotBeResolved(final String message) {
		super(message);
	}
}
