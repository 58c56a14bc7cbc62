/*
 * Checked exception declared by the assignContent methods when content cannot be assigned to a
 * file key.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

public class InvalidContentAssignmentException extends Exception {
	public InvalidContentAssignmentException(String message) {
		super(message);
	}

	public InvalidContentAssignmentException(String message, Throwable cause) {
		super(message, cause);
	}
}
