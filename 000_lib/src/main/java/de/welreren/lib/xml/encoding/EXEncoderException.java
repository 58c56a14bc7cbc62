package de.welreren.lib.xml.encoding;

import java.io.IOException;

/**
 * Thrown when an object cannot be encoded or its XML cannot be written.
 */
public class EXEncoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public EXEncoderException(String message) {
		super(message);
	}

	public EXEncoderException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * For callbacks that may not throw this exception; a null message keeps this one's.
	 */
	public RuntimeException toNewRuntimeException(String message) {
		return new RuntimeException(message != null ? message : getMessage(), this);
	}

	public IOException toNewIOException(String message) {
		return new IOException(message != null ? message : getMessage(), this);
	}
}
