package de.welreren.lib.database.sqlhelper;

/**
 * One column of a row with its value and type.
 */
public class ColumnValueTypeTriple {

	private final String column;
	private final Object value;
	private final SQLNativeType type;

	public ColumnValueTypeTriple(String column, Object value, SQLNativeType type) {
		this.column = column;
		this.value = value;
		this.type = type;
	}

	public String getColumn() {
		return column;
	}

	public Object getValue() {
		return value;
	}

	public SQLNativeType getType() {
		return type;
	}
}
