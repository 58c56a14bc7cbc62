package de.welreren.lib.database;

/**
 * A statement would break a referential constraint.
 */
public class EXForeignKeyViolationException extends EXDatabaseException {

	private static final long serialVersionUID = 1L;

	public EXForeignKeyViolationException(String message, Throwable cause) {
		super(message, cause);
	}
}
