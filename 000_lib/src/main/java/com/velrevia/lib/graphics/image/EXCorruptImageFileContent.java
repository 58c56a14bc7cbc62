package com.velrevia.lib.graphics.image;

/**
 * Thrown when the content of an image file is corrupt.
 */
public class EXCorruptImageFileContent extends Exception {

	private static final long serialVersionUID = 1L;

	public EXCorruptImageFileContent(String message) {
		super(message);
	}

	public EXCorruptImageFileContent(String message, Throwable cause) {
		super(message, cause);
	}
}
