package com.velrevia.cockpit.frame.client.project.migration;

/**
 * The migration of project data from an older format failed.
 */
public class MigrationFailedException extends Exception {

	public MigrationFailedException(final String message) {
		super(message);
	}

	public MigrationFailedException(final Throwable cause) {
		super(cause);
	}

	public MigrationFailedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
