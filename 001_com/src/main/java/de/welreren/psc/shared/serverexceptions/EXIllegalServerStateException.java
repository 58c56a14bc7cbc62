/*
 * Server exception meaning the server is not ready for requests; it adds only its fixed group to
 * EXServerException.
 */
package de.welreren.psc.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;

/**
 * The server is not ready for requests: no configuration or no database.
 */
public class EXIllegalServerStateException extends EXServerException {

	private static final long serialVersionUID = 1L;

	/**
	 * PSCAbstractExceptionDecoder compares this string with a message's group to rebuild this type
	 * on the client.
	 */
	public static final String GROUP = "IllegalServerStateException";

	public EXIllegalServerStateException(String id, String description) {
		super(GROUP, id, description);
	}

	public EXIllegalServerStateException(String id, String description, Throwable cause) {
		super(GROUP, id, description, cause);
	}

	/**
	 * Keeps the group, id, description and stack trace that came with the message.
	 */
	public EXIllegalServerStateException(EOException exception) {
		super(exception);
	}
}
