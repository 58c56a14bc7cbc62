package com.velrevia.lib.eclipse.adapter.excel.exports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contents of one worksheet to export: its name, the column headers, a format per column and
 * the rows. Formats: 0 text, 1 multi-line text, 2 integer, 3 real number, 4 date and time, 5 date.
 */
public class SheetDescription {

	public static final int FORMAT_TEXT = 0;
	public static final int FORMAT_MULTILINE_TEXT = 1;
	public static final int FORMAT_INTEGER = 2;
	public static final int FORMAT_REAL = 3;
	public static final int FORMAT_TIMESTAMP = 4;
	public static final int FORMAT_DATE = 5;

	private final String sheetName;
	private final String[] columnHeaders;
	private final int[] columnFormats;
	private final List<String[]> lineEntries = new ArrayList<String[]>();

	/**
	 * @param columnFormats one format per header; null means text for all columns
	 */
	public SheetDescription(String sheetName, String[] columnHeaders, int[] columnFormats) {
		this.sheetName = sheetName;
		this.columnHeaders = columnHeaders != null ? columnHeaders : new String[0];
		this.columnFormats = columnFormats;
	}

	public void addLineEntry(String[] values) {
		this.lineEntries.add(values != null ? values : new String[0]);
	}

	public String getSheetName() {
		return this.sheetName;
	}

	public String[] getColumnHeaders() {
		return this.columnHeaders;
	}

	public int getColumnCount() {
		return this.columnHeaders.length;
	}

	/**
	 * Columns without a format of their own are text columns.
	 */
	public int getColumnFormat(int columnIndex) {
		if (this.columnFormats == null || columnIndex < 0 || columnIndex >= this.columnFormats.length) {
			return FORMAT_TEXT;
		}
		return this.columnFormats[columnIndex];
	}

	public List<String[]> getLineEntries() {
		return Collections.unmodifiableList(this.lineEntries);
	}
}
