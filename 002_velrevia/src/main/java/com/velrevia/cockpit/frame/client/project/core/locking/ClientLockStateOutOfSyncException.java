package com.velrevia.cockpit.frame.client.project.core.locking;

/**
 * The client does not know which locks it holds on the server, because earlier lock requests were interrupted.
 */
public class ClientLockStateOutOfSyncException extends Exception {

	public ClientLockStateOutOfSyncException(final String message) {
		super(message);
	}
}
