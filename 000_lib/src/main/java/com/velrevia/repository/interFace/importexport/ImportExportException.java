package com.velrevia.repository.interFace.importexport;

/**
 * An export or import of repository data failed; the message tells why in the user's language.
 */
public class ImportExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImportExportException(final String localizedMessage) {
		super(localizedMessage);
	}

	public ImportExportException(final String localizedMessage, final Throwable cause) {
		super(localizedMessage, cause);
	}
}
