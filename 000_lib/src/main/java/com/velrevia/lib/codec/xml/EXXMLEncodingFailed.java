package com.velrevia.lib.codec.xml;

/**
 * Thrown when objects cannot be written as XML.
 */
public class EXXMLEncodingFailed extends Exception {

	private static final long serialVersionUID = 1L;

	public EXXMLEncodingFailed() {
		super();
	}

	public EXXMLEncodingFailed(String message) {
		super(message);
	}

	public EXXMLEncodingFailed(Throwable cause) {
		super(cause);
	}
}
