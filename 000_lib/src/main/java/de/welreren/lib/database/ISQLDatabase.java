package de.welreren.lib.database;

import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The statements the table managers run on a database connection.
 */
public interface ISQLDatabase {

	/**
	 * @return the rows; the caller closes the result set, which also closes its statement
	 */
	ResultSet executeQuery(String query) throws EXDatabaseException;

	/**
	 * @return the number of rows changed
	 */
	int executeUpdate(String statement) throws EXDatabaseException;

	/**
	 * Inserts one row, the values given as parameters of the statement.
	 *
	 * @return the number of rows inserted
	 */
	int insertRow(String table, ColumnValueTypeTripleList values) throws EXDatabaseException;

	/**
	 * Sets the new values in the rows whose columns equal the key values.
	 *
	 * @return the number of rows changed
	 */
	int updateRow(String table, ColumnValueTypeTripleList newValues, ColumnValueTypeTripleList keyValues) throws EXDatabaseException;

	/**
	 * @return the exception to throw for this failure: a duplicate key or a foreign key violation
	 *         where the database tells so
	 */
	EXDatabaseException handleSQLException(SQLException e);

	EXDatabaseException handleSQLException(SQLException e, String statement);
}
