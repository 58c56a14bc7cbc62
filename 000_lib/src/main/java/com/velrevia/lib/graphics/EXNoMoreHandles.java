package com.velrevia.lib.graphics;

/**
 * Thrown when the system has no more handles for fonts, images or other graphics resources.
 */
public class EXNoMoreHandles extends Exception {

	private static final long serialVersionUID = 1L;

	public EXNoMoreHandles(String message) {
		super(message);
	}

	public EXNoMoreHandles(String message, Throwable cause) {
		super(message, cause);
	}
}
