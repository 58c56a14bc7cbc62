/*
 * Checked exception that initialisation throws when the directory's index state cannot be read,
 * recovered or set up.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

public class FileTransactionManagerInitialisationFailed extends Exception {
	public FileTransactionManagerInitialisationFailed(String message, Throwable cause) {
		super(message, cause);
	}
	public FileTransactionManagerInitialisationFailed(String message) {
		super(message);
	}
}
