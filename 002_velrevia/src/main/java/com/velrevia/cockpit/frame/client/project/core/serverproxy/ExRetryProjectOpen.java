/*
 * Checked exception signalling that opening a project should be retried. It carries, besides the
 * message and cause, the cleanup action to take before the next attempt.
 */
package com.velrevia.cockpit.frame.client.project.core.serverproxy;

public class ExRetryProjectOpen extends Exception {

	private static final long serialVersionUID = 1L;
	
	public enum CleanupActionBeforeNextOpenAttempt {
		CleanupAlreadyDone,
		DiscardLocalModifications;
	}
	
	final CleanupActionBeforeNextOpenAttempt cleanupActionBeforeNextOpenAttempt;
	
	public ExRetryProjectOpen(String message, Throwable cause,
			CleanupActionBeforeNextOpenAttempt cleanupActionBeforeNextOpenAttempt) {
		super(message, cause);
		this.cleanupActionBeforeNextOpenAttempt = cleanupActionBeforeNextOpenAttempt;
	}

	
	/**
	 * Returns the cleanup action given at construction, or null if null was passed in.
	 */
	public CleanupActionBeforeNextOpenAttempt doDiscardChangesBeforeAttemptingRetry() {
		return cleanupActionBeforeNextOpenAttempt;
	}
	

}
