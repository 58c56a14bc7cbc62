package com.velrevia.lib.codec.xml;

/**
 * Thrown when XML cannot be read into objects.
 */
public class EXXMLDecodingFailed extends Exception {

	private static final long serialVersionUID = 1L;

	public EXXMLDecodingFailed() {
		super();
	}

	public EXXMLDecodingFailed(String message) {
		super(message);
	}

	public EXXMLDecodingFailed(Throwable cause) {
		super(cause);
	}
}
