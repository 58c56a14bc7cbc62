package com.velrevia.lib.codec;

/**
 * Unchecked form of {@link EXDecoderException}, for decoding inside code that may not throw it.
 */
public class EXDecoderRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EXDecoderRuntimeException(String message) {
		super(message);
	}

	public EXDecoderRuntimeException(Throwable cause) {
		super(cause);
	}

	public EXDecoderRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
