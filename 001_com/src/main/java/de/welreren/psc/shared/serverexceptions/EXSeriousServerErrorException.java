/*
 * Server exception for an unexpected error on the server; it adds only its group to
 * EXServerException.
 */
package de.welreren.psc.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;

/**
 * An unexpected error on the server.
 */
public class EXSeriousServerErrorException extends EXServerException {

	private static final long serialVersionUID = 1L;

	/**
	 * The value differs from the class name, and the decoder matches messages by this string, not
	 * by the class.
	 */
	public static final String GROUP = "SeriousErrorException";

	public EXSeriousServerErrorException(String id, String description) {
		super(GROUP, id, description);
	}

	public EXSeriousServerErrorException(String id, String description, Throwable cause) {
		super(GROUP, id, description, cause);
	}

	/**
	 * Fields and stack trace come from the message sent by the server.
	 */
	public EXSeriousServerErrorException(EOException exception) {
		super(exception);
	}
}
