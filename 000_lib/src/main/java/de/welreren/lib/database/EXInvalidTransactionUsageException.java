package de.welreren.lib.database;

/**
 * Transactions were begun and ended out of step.
 */
public class EXInvalidTransactionUsageException extends EXDatabaseException {

	private static final long serialVersionUID = 1L;

	public EXInvalidTransactionUsageException() {
		super("Invalid transaction usage");
	}
}
