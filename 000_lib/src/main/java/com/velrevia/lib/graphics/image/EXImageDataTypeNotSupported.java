package com.velrevia.lib.graphics.image;

/**
 * Thrown when an image is of a type that cannot be read or written.
 */
public class EXImageDataTypeNotSupported extends Exception {

	private static final long serialVersionUID = 1L;

	public EXImageDataTypeNotSupported(String message) {
		super(message);
	}

	public EXImageDataTypeNotSupported(String message, Throwable cause) {
		super(message, cause);
	}
}
