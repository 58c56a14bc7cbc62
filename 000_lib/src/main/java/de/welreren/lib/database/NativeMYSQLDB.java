package de.welreren.lib.database;

import de.welreren.lib.database.sqlhelper.SQLNativeType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQL and MariaDB, through MariaDB's JDBC driver. The database name is the name of a database
 * on localhost, or "host[:port]/name". Backslashes in string literals are taken as they are, as
 * in standard SQL, and strings compare by their exact characters.
 */
public class NativeMYSQLDB implements INativeDatabase {

	private static final int ER_DUP_ENTRY = 1062;
	private static final int ER_ROW_IS_REFERENCED = 1451;
	private static final int ER_NO_REFERENCED_ROW = 1452;
	private static final int ER_ROW_IS_REFERENCED_2 = 1217;
	private static final int ER_NO_REFERENCED_ROW_2 = 1216;

	public Connection connect(String dbName, String dbUser, String dbPassword) throws SQLException {
		String location = dbName.indexOf('/') < 0 ? "localhost/" + dbName : dbName;
		Connection connection = DriverManager.getConnection("jdbc:mariadb://" + location, dbUser, dbPassword);
		try (Statement statement = connection.createStatement()) {
			statement.execute("SET SESSION sql_mode = CONCAT(@@sql_mode, ',NO_BACKSLASH_ESCAPES')");
		}
		return connection;
	}

	public String getColumnType(SQLNativeType type, int size) {
		switch (type) {
			case INTEGER:
				return "INTEGER";
			case TIMESTAMP:
				return "DATETIME(3)";
			case LONGVARCHAR:
				return "LONGTEXT";
			default:
				return "VARCHAR(" + size + ")";
		}
	}

	public String getTableOptions() {
		return " ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin";
	}

	public String getDropForeignKeySQL(String tableName, String foreignKeyName) {
		return "ALTER TABLE " + tableName + " DROP FOREIGN KEY " + foreignKeyName;
	}

	public EXDatabaseException convertSQLException(SQLException e, String message) {
		switch (e.getErrorCode()) {
			case ER_DUP_ENTRY:
				return new EXDuplicateKeyException(message, e);
			case ER_ROW_IS_REFERENCED:
			case ER_NO_REFERENCED_ROW:
			case ER_ROW_IS_REFERENCED_2:
			case ER_NO_REFERENCED_ROW_2:
				return new EXForeignKeyViolationException(message, e);
			default:
				return new EXDatabaseException(message, e);
		}
	}

	/**
	 * The server keeps nothing for a client once its connections are closed.
	 */
	public void detach(String dbName, String dbUser, String dbPassword) {
	}
}
