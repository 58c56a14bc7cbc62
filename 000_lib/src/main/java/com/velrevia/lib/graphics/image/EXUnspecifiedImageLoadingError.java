package com.velrevia.lib.graphics.image;

/**
 * Thrown when an image cannot be loaded for a reason not known.
 */
public class EXUnspecifiedImageLoadingError extends Exception {

	private static final long serialVersionUID = 1L;

	public EXUnspecifiedImageLoadingError(String message) {
		super(message);
	}

	public EXUnspecifiedImageLoadingError(String message, Throwable cause) {
		super(message, cause);
	}
}
