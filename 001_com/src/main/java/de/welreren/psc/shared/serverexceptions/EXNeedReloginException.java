/*
 * Server exception telling the client to log in again; it differs from EXServerException only by
 * its group.
 */
package de.welreren.psc.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;

/**
 * The session has ended; the client must log in again.
 */
public class EXNeedReloginException extends EXServerException {

	private static final long serialVersionUID = 1L;

	/**
	 * The decoder checks this group before the others and rebuilds this type on the client.
	 */
	public static final String GROUP = "NeedReloginException";

	public EXNeedReloginException(String id, String description) {
		super(GROUP, id, description);
	}

	public EXNeedReloginException(String id, String description, Throwable cause) {
		super(GROUP, id, description, cause);
	}

	/**
	 * Rebuilds the exception on the client with the fields from the message.
	 */
	public EXNeedReloginException(EOException exception) {
		super(exception);
	}
}
