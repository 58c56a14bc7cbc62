package com.velrevia.lib.codec.data;

/**
 * Data could not be read into objects.
 */
public abstract class EXDataLoadingException extends Exception {

	private static final long serialVersionUID = 1L;

	protected EXDataLoadingException(String message) {
		super(message);
	}

	protected EXDataLoadingException(Exception cause) {
		super(cause);
	}
}
