package de.welreren.lib.database;

import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds statements on one table from column values given one by one, and writes string
 * values as SQL literals.
 */
public class SQLHelper {

	private final String tableName;
	private final List<String> keyColumns = new ArrayList<String>();
	private final List<String> keyLiterals = new ArrayList<String>();
	private final List<String> columns = new ArrayList<String>();
	private final List<String> literals = new ArrayList<String>();

	public SQLHelper(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return the value quoted, with its quotes doubled, or NULL
	 */
	public static String getSQLEncodingForStringValue(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Adds a condition of the WHERE clause: the column equals the value, or is null.
	 */
	public void addKey(String column, String value) {
		keyColumns.add(column);
		keyLiterals.add(getSQLEncodingForStringValue(value));
	}

	public void addString(String column, String value) {
		columns.add(column);
		literals.add(getSQLEncodingForStringValue(value));
	}

	public void addInt(String column, int value) {
		columns.add(column);
		literals.add(Integer.toString(value));
	}

	public void reset() {
		keyColumns.clear();
		keyLiterals.clear();
		columns.clear();
		literals.clear();
	}

	/**
	 * @return DELETE of the rows matching all keys; of all rows if no key was added
	 */
	public String getDeleteSQL() {
		return "DELETE FROM " + tableName + getWhereClause();
	}

	/**
	 * @return INSERT of the values added with addString and addInt
	 */
	public String getInsertSQL_deprecated() {
		return "INSERT INTO " + tableName + " (" + String.join(",", columns) + ") VALUES (" + String.join(",", literals) + ")";
	}

	private String getWhereClause() {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < keyColumns.size(); i++) {
			where.append(i == 0 ? " WHERE " : " AND ").append(keyColumns.get(i));
			String literal = keyLiterals.get(i);
			where.append("NULL".equals(literal) ? " IS NULL" : "=" + literal);
		}
		return where.toString();
	}

	/**
	 * Copies all rows of a table into the table of the same name in another database.
	 */
	public static void copyTable(DatabaseConnectionIF origin, DatabaseConnectionIF destination, String tableName) throws EXDatabaseException {
		String query = "SELECT * FROM " + tableName;
		ResultSet rows = origin.executeQuery(query);
		try {
			ResultSetMetaData metaData = rows.getMetaData();
			while (rows.next()) {
				ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					values.add(metaData.getColumnName(i), rows.getObject(i), toNativeType(metaData.getColumnType(i)));
				}
				destination.insertRow(tableName, values);
			}
			rows.close();
		}
		catch (SQLException e) {
			throw origin.handleSQLException(e, query);
		}
		finally {
			try {
				rows.close();
			}
			catch (SQLException e) {
				// the copy's own failure is the one to report
			}
		}
	}

	private static SQLNativeType toNativeType(int jdbcType) {
		switch (jdbcType) {
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIGINT:
				return SQLNativeType.INTEGER;
			case Types.TIMESTAMP:
			case Types.DATE:
				return SQLNativeType.TIMESTAMP;
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
				return SQLNativeType.LONGVARCHAR;
			default:
				return SQLNativeType.STRING;
		}
	}
}
