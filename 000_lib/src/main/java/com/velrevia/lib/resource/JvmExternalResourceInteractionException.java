package com.velrevia.lib.resource;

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
	 * This failure as an IOException, for callers that pass on only those.
	 */
	public java.io.IOException toIOException() {
		return new java.io.IOException(getMessage(), this);
	}
}
