/*
 * Server exception for a user who lacks the permission a request needs; only its group is added.
 */
package de.welreren.psc.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;

/**
 * The user lacks the permission for a request.
 */
public class EXPermissionException extends EXServerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Matched by the decoder against a message's group to rebuild this type on the client.
	 */
	public static final String GROUP = "PermissionException";

	public EXPermissionException(String id, String description) {
		super(GROUP, id, description);
	}

	public EXPermissionException(String id, String description, Throwable cause) {
		super(GROUP, id, description, cause);
	}

	/**
	 * Fields come from the message rather than from this process.
	 */
	public EXPermissionException(EOException exception) {
		super(exception);
	}
}
