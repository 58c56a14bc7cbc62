package com.velrevia.cockpit.frame.client.project.datainterchange;

/**
 * Data could not be imported into a project.
 */
public class ImportFailedException extends Exception {

	public ImportFailedException(final String message) {
		super(message);
	}

	public ImportFailedException(final Throwable cause) {
		super(cause);
	}
}
