/*
 * Checked exception for data that cannot be decoded; the Base64 decoder throws it, and the data
 * codecs wrap it as the cause of their own exceptions.
 */
package com.velrevia.lib.codec;

/**
 * Thrown when encoded data cannot be decoded.
 */
public class EXDecoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public EXDecoderException(String message) {
		super(message);
	}

	public EXDecoderException(String message, Throwable cause) {
		super(message, cause);
	}

	public EXDecoderException(Throwable cause) {
		super(cause);
	}
}
