package com.velrevia.lib.eclipse.adapter.excel.imports;

import com.velrevia.lib.eclipse.adapter.excel.Messages;

import java.util.Collections;
import java.util.List;

/**
 * One column of an imported sheet type: its title, a key unique within the sheet type, the data
 * type found in its cells and the distinct values of its cells.
 *
 * The data type is one of the constants below; they are interned strings, so they may be compared
 * by identity.
 */
public class ColumnDescription {

	public static final String DATATYPE_MULTILINE_STRING = "MultiLineString"; //$NON-NLS-1$
	public static final String DATATYPE_SINGLELINE_STRING = "SingleLineString"; //$NON-NLS-1$
	public static final String DATATYPE_REAL = "Real"; //$NON-NLS-1$
	public static final String DATATYPE_INTEGER = "Integer"; //$NON-NLS-1$
	public static final String DATATYPE_DATE = "Date"; //$NON-NLS-1$
	public static final String DATATYPE_BOOLEAN = "Boolean"; //$NON-NLS-1$
	public static final String DATATYPE_ANY = "Any"; //$NON-NLS-1$

	private final String columnName;
	private final String columnKey;
	private final String columnDataType;
	private final List<String> valueRange;

	public ColumnDescription(String columnName, String columnKey, String columnDataType, List<String> valueRange) {
		this.columnName = columnName;
		this.columnKey = columnKey;
		this.columnDataType = columnDataType;
		this.valueRange = valueRange != null ? Collections.unmodifiableList(valueRange) : Collections.<String>emptyList();
	}

	public String getColumnName() {
		return this.columnName;
	}

	public String getColumnKey() {
		return this.columnKey;
	}

	public String getColumnDataType() {
		return this.columnDataType;
	}

	/**
	 * The display name of the data type.
	 */
	public String getColumnDataTypeName() {
		return Messages.getString("ColumnDescription.DataType." + this.columnDataType); //$NON-NLS-1$
	}

	/**
	 * The distinct cell values of the column over all sheets of the sheet type, in the order of
	 * their first occurrence; contains "" when a cell is empty.
	 */
	public List<String> getValueRange() {
		return this.valueRange;
	}

	public String toString() {
		return this.columnName + " [" + this.columnDataType + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
