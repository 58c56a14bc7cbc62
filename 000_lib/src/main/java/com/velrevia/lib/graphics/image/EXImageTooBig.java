package com.velrevia.lib.graphics.image;

/**
 * Thrown when an image is too big to be held or created.
 */
public class EXImageTooBig extends Exception {

	private static final long serialVersionUID = 1L;

	public EXImageTooBig(String message) {
		super(message);
	}

	public EXImageTooBig(String message, Throwable cause) {
		super(message, cause);
	}
}
