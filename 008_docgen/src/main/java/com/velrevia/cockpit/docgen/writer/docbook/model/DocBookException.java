package com.velrevia.cockpit.docgen.writer.docbook.model;

/**
 * <p>
 * An Exception that is related to the creation and editing of DocBook documents.
 * </p>
 */

public class DocBookException extends Exception {

	/**
	 * The constructors pass message and cause straight to Exception, adding no state of their own.
	 */
	public DocBookException() {
		super();
	}

	public DocBookException(String message) {
		super(message);
	}

	public DocBookException(Throwable cause) {
		super(cause);
	}

	public DocBookException(String message, Throwable cause) {
		super(message, cause);
	}

}
