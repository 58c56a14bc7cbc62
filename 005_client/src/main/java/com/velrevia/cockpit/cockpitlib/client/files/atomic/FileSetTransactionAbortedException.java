/*
 * Checked exception declared by commit, carrying a message and the underlying cause.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

public class FileSetTransactionAbortedException extends Exception {

	public FileSetTransactionAbortedException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
