package de.welreren.lib.database;

/**
 * Work outside the database that is finished or undone with the transaction it belongs to.
 */
public interface ITransactionTerminationListener {

	void commit() throws EXDatabaseException;

	void rollback() throws EXDatabaseException;
}
