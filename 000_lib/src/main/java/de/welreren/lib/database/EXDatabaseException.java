/*
 * Base checked exception for database failures; the duplicate key, foreign key and transaction
 * usage exceptions extend it.
 */
package de.welreren.lib.database;

/**
 * A database access failed.
 */
public class EXDatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public EXDatabaseException() {
		super();
	}

	public EXDatabaseException(String message) {
		super(message);
	}

	public EXDatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
