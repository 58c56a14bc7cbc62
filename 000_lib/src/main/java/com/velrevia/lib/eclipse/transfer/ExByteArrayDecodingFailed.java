package com.velrevia.lib.eclipse.transfer;

/**
 * Thrown when the bytes of a transfer cannot be turned back into an object.
 */
public class ExByteArrayDecodingFailed extends Exception {

	private static final long serialVersionUID = 1L;

	public ExByteArrayDecodingFailed(String message) {
		super(message);
	}

	public ExByteArrayDecodingFailed(String message, Throwable cause) {
		super(message, cause);
	}
}
