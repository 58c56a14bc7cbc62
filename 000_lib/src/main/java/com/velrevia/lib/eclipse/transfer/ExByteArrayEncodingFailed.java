package com.velrevia.lib.eclipse.transfer;

/**
 * Thrown when an object cannot be turned into the bytes of a transfer.
 */
public class ExByteArrayEncodingFailed extends Exception {

	private static final long serialVersionUID = 1L;

	public ExByteArrayEncodingFailed(String message) {
		super(message);
	}

	public ExByteArrayEncodingFailed(String message, Throwable cause) {
		super(message, cause);
	}
}
