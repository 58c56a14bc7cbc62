package de.welreren.lib.database;

/**
 * A row with the same key already exists.
 */
public class EXDuplicateKeyException extends EXDatabaseException {

	private static final long serialVersionUID = 1L;

	public EXDuplicateKeyException(String message, Throwable cause) {
		super(message, cause);
	}
}
