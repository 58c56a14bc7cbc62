package com.velrevia.lib.resource;

import java.io.IOException;

/**
 * Thrown when the JVM fails to work with a resource outside of it: a file, a stream, a
 * connection.
 */
public class JvmExternalResourceInteractionException extends Exception {

	private static final long serialVersionUID = 1L;

	public JvmExternalResourceInteractionException(String message) {
		super(message);
	}

	public JvmExternalResourceInteractionException(String message, Throwable cause) {
		super(message, cause);
	}

	public JvmExternalResourceInteractionException(Throwable cause) {
		super(cause);
	}

	/**
	 * For callers that may only throw IOException.
	 */
	public IOException toIOException() {
		return new IOException(getMessage(), this);
	}
}
