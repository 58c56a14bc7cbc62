package com.velrevia.repository.lib.high.registration.data.lib.exceptions;

/**
 * A value that is set lies outside the range its parameters allow.
 */
public class EXValueInvalid extends DataValidationException {

	private static final long serialVersionUID = 1L;

	public EXValueInvalid(final String message) {
		super(message);
	}
}
