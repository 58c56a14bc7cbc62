package com.velrevia.repository.lib.high.registration.data.lib.exceptions;

/**
 * A value does not fit its data type or the parameters of its property type.
 */
public class DataValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataValidationException(final String message) {
		super(message);
	}
}
