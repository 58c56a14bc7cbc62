/*
 * Wraps one JDBC connection opened through an INativeDatabase, which also turns each SQLException
 * into an EXDatabaseException. Plain statements run as given, while insertRow and updateRow build
 * parameterized statements and bind each value by its column's type. Nested transactions are
 * counted in transactionLevel. Only the outermost begin and commit touch the connection's
 * autocommit, and rollback drops the whole count. refurbish readies the connection for reuse, and
 * the schema methods create, extend and drop tables and foreign keys from EOTable descriptions.
 */
package de.welreren.lib.database;

import de.welreren.lib.database.sqlhelper.ColumnValueTypeTriple;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A JDBC connection to the database that the native database agent connects to. Values of
 * inserted and updated rows are passed as statement parameters.
 */
public class DatabaseConnection implements DatabaseConnectionIF {

	/**
	 * Kept with the credentials below so refurbish can open the connection again through
	 * connect().
	 */
	private final INativeDatabase nativeDatabase;
	private final String dbName;
	private final String dbUser;
	private final String dbPassword;

	/**
	 * Replaced when refurbish reconnects.
	 */
	private Connection connection;
	/**
	 * Number of begun transactions not yet committed; 0 means none is open.
	 */
	private int transactionLevel;
	private boolean autoCommitMode;

	public DatabaseConnection(INativeDatabase nativeDatabase, String dbName, String dbUser, String dbPassword) throws EXDatabaseException {
		this.nativeDatabase = nativeDatabase;
		this.dbName = dbName;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		// Connects at once, so a connection failure surfaces from the constructor.
		connect();
	}

	private void connect() throws EXDatabaseException {
		try {
			connection = nativeDatabase.connect(dbName, dbUser, dbPassword);
			// Starts in autocommit, so outside a transaction each statement commits on its own;
			// beginTransaction switches away from this state.
			connection.setAutoCommit(true);
		}
		catch (SQLException e) {
			throw nativeDatabase.convertSQLException(e, "Could not connect to database " + dbName + ": " + e.getMessage());
		}
	}

	public ResultSet executeQuery(String query) throws EXDatabaseException {
		try {
			Statement statement = connection.createStatement();
			try {
				ResultSet result = statement.executeQuery(query);
				// The statement stays open on success; closing the result set then closes it too.
				statement.closeOnCompletion();
				return result;
			}
			catch (SQLException e) {
				try {
					statement.close();
				}
				catch (SQLException closeException) {
					// The close failure rides along as suppressed, so the original query error is
					// the one converted.
					e.addSuppressed(closeException);
				}
				throw e;
			}
		}
		catch (SQLException e) {
			throw handleSQLException(e, query);
		}
	}

	public int executeUpdate(String statementText) throws EXDatabaseException {
		try (Statement statement = connection.createStatement()) {
			return statement.executeUpdate(statementText);
		}
		catch (SQLException e) {
			throw handleSQLException(e, statementText);
		}
	}

	/**
	 * Builds the column list and the placeholder list in one pass and binds the values in a second
	 * pass in the same order; for example (A=1, B=null) gives INSERT INTO t (A,B) VALUES (?,?),
	 * binding 1 at index 1 and SQL NULL at index 2.
	 */
	public int insertRow(String table, ColumnValueTypeTripleList values) throws EXDatabaseException {
		StringBuilder columns = new StringBuilder();
		StringBuilder parameters = new StringBuilder();
		for (ColumnValueTypeTriple value : values) {
			if (columns.length() > 0) {
				columns.append(',');
				parameters.append(',');
			}
			columns.append(value.getColumn());
			parameters.append('?');
		}
		String sql = "INSERT INTO " + table + " (" + columns + ") VALUES (" + parameters + ")";
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			int index = 1;
			for (ColumnValueTypeTriple value : values) {
				setParameter(statement, index++, value);
			}
			return statement.executeUpdate();
		}
		catch (SQLException e) {
			// The message carries the column names and values, unlike updateRow's, which carries
			// only the SQL.
			throw handleSQLException(e, sql + " [" + values.getNameValueListForLogMessage() + "]");
		}
	}

	public int updateRow(String table, ColumnValueTypeTripleList newValues, ColumnValueTypeTripleList keyValues) throws EXDatabaseException {
		StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
		boolean first = true;
		for (ColumnValueTypeTriple value : newValues) {
			sql.append(first ? "" : ",").append(value.getColumn()).append("=?");
			first = false;
		}
		first = true;
		for (ColumnValueTypeTriple key : keyValues) {
			// A null key becomes IS NULL with no placeholder, since =NULL matches no row in SQL.
			// Example: new X=5 and keys ID=7, P=null give UPDATE t SET X=? WHERE ID=? AND P IS
			// NULL. With no key values there is no WHERE clause, and every row is set.
			sql.append(first ? " WHERE " : " AND ").append(key.getColumn()).append(key.getValue() == null ? " IS NULL" : "=?");
			first = false;
		}
		try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
			int index = 1;
			for (ColumnValueTypeTriple value : newValues) {
				setParameter(statement, index++, value);
			}
			for (ColumnValueTypeTriple key : keyValues) {
				// Must skip null keys exactly as the SQL loop did, or later placeholders get the
				// wrong values.
				if (key.getValue() != null) {
					setParameter(statement, index++, key);
				}
			}
			return statement.executeUpdate();
		}
		catch (SQLException e) {
			throw handleSQLException(e, sql.toString());
		}
	}

	private static void setParameter(PreparedStatement statement, int index, ColumnValueTypeTriple triple) throws SQLException {
		Object value = triple.getValue();
		// INTEGER accepts a Number, cut to int (3.9 gives 3), or parses its text ("12" gives 12).
		// A non-numeric text throws NumberFormatException, which is not converted. TIMESTAMP takes
		// a Date, epoch milliseconds, or text in Timestamp.valueOf's yyyy-mm-dd hh:mm:ss form.
		// Every other type is bound as text.
		switch (triple.getType()) {
			case INTEGER:
				if (value == null) {
					statement.setNull(index, Types.INTEGER);
				}
				else {
					statement.setInt(index, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
				}
				break;
			case TIMESTAMP:
				if (value == null) {
					statement.setNull(index, Types.TIMESTAMP);
				}
				else if (value instanceof Date) {
					statement.setTimestamp(index, new Timestamp(((Date) value).getTime()));
				}
				else if (value instanceof Number) {
					statement.setTimestamp(index, new Timestamp(((Number) value).longValue()));
				}
				else {
					statement.setTimestamp(index, Timestamp.valueOf(value.toString()));
				}
				break;
			default:
				if (value == null) {
					// A null needs a declared SQL type; LONGVARCHAR columns declare theirs and all
					// others use VARCHAR.
					statement.setNull(index, triple.getType() == SQLNativeType.LONGVARCHAR ? Types.LONGVARCHAR : Types.VARCHAR);
				}
				else {
					statement.setString(index, value.toString());
				}
		}
	}

	public EXDatabaseException handleSQLException(SQLException e) {
		return nativeDatabase.convertSQLException(e, e.getMessage());
	}

	public EXDatabaseException handleSQLException(SQLException e, String statement) {
		return nativeDatabase.convertSQLException(e, e.getMessage() + " in: " + statement);
	}

	public void beginTransaction() throws EXDatabaseException {
		// The post-increment compares the old level, so only the outermost begin turns autocommit
		// off; for example begin, begin leaves level 2 after one switch. If the switch fails, the
		// level is undone to stay in step.
		if (transactionLevel++ == 0 && !autoCommitMode) {
			try {
				connection.setAutoCommit(false);
			}
			catch (SQLException e) {
				transactionLevel--;
				throw handleSQLException(e);
			}
		}
	}

	public void commit() throws EXDatabaseException {
		// A commit without a matching begin throws.
		if (transactionLevel <= 0) {
			throw new EXInvalidTransactionUsageException();
		}
		// Decrements first: only the commit that brings the level to 0 commits and restores
		// autocommit, and if that commit fails, the level is already 0.
		if (--transactionLevel == 0 && !autoCommitMode) {
			try {
				connection.commit();
				connection.setAutoCommit(true);
			}
			catch (SQLException e) {
				throw handleSQLException(e);
			}
		}
	}

	public void rollback() throws EXDatabaseException {
		// Drops every nesting level at once, so later commits of inner callers throw
		// EXInvalidTransactionUsageException. In autocommit mode nothing is rolled back because
		// each statement has already committed.
		transactionLevel = 0;
		if (!autoCommitMode) {
			try {
				connection.rollback();
				connection.setAutoCommit(true);
			}
			catch (SQLException e) {
				throw handleSQLException(e);
			}
		}
	}

	public void enterAutoCommitMode() throws EXDatabaseException {
		autoCommitMode = true;
		try {
			// Under JDBC, switching autocommit on inside an open transaction commits the work done
			// so far.
			connection.setAutoCommit(true);
		}
		catch (SQLException e) {
			throw handleSQLException(e);
		}
	}

	public void leaveAutoCommitMode() {
		// Only clears the flag; the connection stays in autocommit until the next outermost
		// beginTransaction.
		autoCommitMode = false;
	}

	public void refurbish() {
		// Cleared before the rollback so the rollback really reaches the connection instead of
		// only resetting the count.
		autoCommitMode = false;
		try {
			if (transactionLevel > 0) {
				rollback();
			}
			// Waits up to 10 seconds; a live connection is kept. A dead one, or a failing rollback
			// or check, falls through to a fresh connection.
			if (connection.isValid(10)) {
				return;
			}
		}
		catch (EXDatabaseException | SQLException e) {
			// opened again below
		}
		transactionLevel = 0;
		close();
		try {
			// A failed reconnect is swallowed here and shows up at the next statement.
			connect();
		}
		catch (EXDatabaseException e) {
			// the next statement fails and tells
		}
	}

	public void close() {
		try {
			connection.close();
		}
		catch (SQLException e) {
			// closed anyway
		}
	}

	public boolean tableExists(String tableName) throws EXDatabaseException {
		// The name is passed as a metadata pattern, which may match other tables or report the
		// name in another case; the loop keeps only a case-insensitive exact match.
		try (ResultSet tables = connection.getMetaData().getTables(connection.getCatalog(), null, tableName, new String[] {"TABLE"})) {
			while (tables.next()) {
				if (tableName.equalsIgnoreCase(tables.getString("TABLE_NAME"))) {
					return true;
				}
			}
			return false;
		}
		catch (SQLException e) {
			throw handleSQLException(e);
		}
	}

	public void createTable(EOTable table, boolean tablesOnly) throws EXDatabaseException {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.getName()).append(" (");
		StringBuilder primaryKey = new StringBuilder();
		for (int i = 0; i < table.getColumnCount(); i++) {
			EOColumn column = table.getColumn(i);
			// Columns keep schema order. Primary key columns are collected into one trailing
			// clause, for example ID key and NAME give (ID <type> NOT NULL, NAME <type>, PRIMARY
			// KEY (ID)) followed by the native table options.
			sql.append(i == 0 ? "" : ", ").append(getColumnDefinition(column));
			if (column.isPrimaryKey()) {
				primaryKey.append(primaryKey.length() == 0 ? "" : ",").append(column.getName());
			}
		}
		if (primaryKey.length() > 0) {
			sql.append(", PRIMARY KEY (").append(primaryKey).append(')');
		}
		sql.append(')').append(nativeDatabase.getTableOptions());
		executeUpdate(sql.toString());
		// Foreign keys go in as separate ALTER TABLE statements after the table exists.
		if (!tablesOnly) {
			for (int i = 0; i < table.getForeignKeyCount(); i++) {
				addForeignKey(table.getForeignKey(i), table.getName());
			}
		}
	}

	private String getColumnDefinition(EOColumn column) {
		// isNotNull also covers primary key columns.
		return column.getName() + " " + nativeDatabase.getColumnType(column.getType(), column.getSize()) + (column.isNotNull() ? " NOT NULL" : "");
	}

	public void extendTable(EOTable table) throws EXDatabaseException {
		Set<String> existingColumns = new HashSet<String>();
		try (ResultSet columns = connection.getMetaData().getColumns(connection.getCatalog(), null, table.getName(), null)) {
			while (columns.next()) {
				// Names are compared upper-cased because the database may report them in another
				// case than the schema.
				existingColumns.add(columns.getString("COLUMN_NAME").toUpperCase());
			}
		}
		catch (SQLException e) {
			throw handleSQLException(e);
		}
		for (int i = 0; i < table.getColumnCount(); i++) {
			EOColumn column = table.getColumn(i);
			// Only missing columns are added; existing ones are never altered or dropped.
			if (!existingColumns.contains(column.getName().toUpperCase())) {
				executeUpdate("ALTER TABLE " + table.getName() + " ADD " + getColumnDefinition(column));
			}
		}
	}

	public void dropTable(EOTable table) throws EXDatabaseException {
		executeUpdate("DROP TABLE " + table.getName());
	}

	public void addForeignKey(EOForeignKey foreignKey, String tableName) throws EXDatabaseException {
		executeUpdate("ALTER TABLE " + tableName + " ADD CONSTRAINT " + foreignKey.getName() + " FOREIGN KEY (" + foreignKey.getColumns() + ") REFERENCES "
			+ foreignKey.getReferencedTable() + " (" + foreignKey.getReferencedColumns() + ")" + (foreignKey.isOnDeleteCascade() ? " ON DELETE CASCADE" : ""));
	}

	public void removeForeignKey(EOForeignKey foreignKey, String tableName) throws EXDatabaseException {
		// The drop syntax differs between databases, so the native database supplies the
		// statement.
		executeUpdate(nativeDatabase.getDropForeignKeySQL(tableName, foreignKey.getName()));
	}

}
