/*
 * Carries a MigrationFailedException through code that allows only unchecked exceptions; rethrow
 * restores the checked exception.
 */
package com.velrevia.cockpit.frame.client.project.migration;

public class MigrationFailedRuntimeException extends RuntimeException {
	public MigrationFailedRuntimeException(MigrationFailedException cause) {
		super(cause);
	}

	public void rethrow() throws MigrationFailedException {
		throw (MigrationFailedException) getCause();
	}
}
