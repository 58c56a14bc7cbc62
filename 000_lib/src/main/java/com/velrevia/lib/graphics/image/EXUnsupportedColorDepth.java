package com.velrevia.lib.graphics.image;

/**
 * Thrown when an image has a colour depth that cannot be read or written.
 */
public class EXUnsupportedColorDepth extends Exception {

	private static final long serialVersionUID = 1L;

	public EXUnsupportedColorDepth(String message) {
		super(message);
	}

	public EXUnsupportedColorDepth(String message, Throwable cause) {
		super(message, cause);
	}
}
