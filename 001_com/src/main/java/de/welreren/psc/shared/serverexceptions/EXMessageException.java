/*
 * Server exception for a request that cannot be processed as sent; only its group sets it apart.
 */
package de.welreren.psc.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;

/**
 * A request the server cannot process as sent.
 */
public class EXMessageException extends EXServerException {

	private static final long serialVersionUID = 1L;

	/**
	 * The decoder rebuilds this type on the client when a message's group equals this string.
	 */
	public static final String GROUP = "MessageException";

	public EXMessageException(String id, String description) {
		super(GROUP, id, description);
	}

	public EXMessageException(String id, String description, Throwable cause) {
		super(GROUP, id, description, cause);
	}

	/**
	 * Takes group, id, description and server stack trace from the message.
	 */
	public EXMessageException(EOException exception) {
		super(exception);
	}
}
