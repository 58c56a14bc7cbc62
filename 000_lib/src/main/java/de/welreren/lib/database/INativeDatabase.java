package de.welreren.lib.database;

import de.welreren.lib.database.sqlhelper.SQLNativeType;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What differs from one database system to another: how to connect, the type names, the
 * statements that are not standard and the meaning of its error codes. An implementation has a
 * public constructor without arguments; the configuration names it.
 */
public interface INativeDatabase {

	Connection connect(String dbName, String dbUser, String dbPassword) throws SQLException;

	/**
	 * @param size the length of a string column
	 */
	String getColumnType(SQLNativeType type, int size);

	/**
	 * @return what follows the column list of CREATE TABLE, or an empty string
	 */
	String getTableOptions();

	String getDropForeignKeySQL(String tableName, String foreignKeyName);

	EXDatabaseException convertSQLException(SQLException e, String message);

	/**
	 * Releases what the database holds for this server once the server has closed its
	 * connections.
	 */
	void detach(String dbName, String dbUser, String dbPassword) throws EXDatabaseException;
}
