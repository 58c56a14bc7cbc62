package de.welreren.lib.database;

/**
 * A connection to the database with nested transactions, an autocommit mode and the schema
 * operations.
 * <p>
 * Outside a transaction each statement is committed on its own. Transactions nest: only the
 * outermost commit reaches the database. In autocommit mode transactions are only counted.
 */
public interface DatabaseConnectionIF extends ISQLDatabase {

	void beginTransaction() throws EXDatabaseException;

	void commit() throws EXDatabaseException;

	/**
	 * Undoes the open transaction, however deeply nested.
	 */
	void rollback() throws EXDatabaseException;

	void enterAutoCommitMode() throws EXDatabaseException;

	void leaveAutoCommitMode();

	/**
	 * Makes the connection fit for the next request: an open transaction is rolled back, and a
	 * connection the database has dropped is opened again.
	 */
	void refurbish();

	void close();

	boolean tableExists(String tableName) throws EXDatabaseException;

	/**
	 * @param tablesOnly whether to leave out the table's foreign keys
	 */
	void createTable(EOTable table, boolean tablesOnly) throws EXDatabaseException;

	/**
	 * Adds the columns of the table that the database table lacks.
	 */
	void extendTable(EOTable table) throws EXDatabaseException;

	void dropTable(EOTable table) throws EXDatabaseException;

	void addForeignKey(EOForeignKey foreignKey, String tableName) throws EXDatabaseException;

	void removeForeignKey(EOForeignKey foreignKey, String tableName) throws EXDatabaseException;
}
