package com.velrevia.lib.eclipse.adapter.excel.imports;

import java.util.Collections;
import java.util.List;

/**
 * The rows of one worksheet below its header row. Each row has one value per column of the sheet
 * type; empty cells are empty strings. Entirely empty rows are left out.
 */
public class ImportedSheet {

	private final String sheetName;
	private final List<List<String>> items;

	/**
	 * @param sheetName null for the sheet of the root item
	 */
	public ImportedSheet(String sheetName, List<List<String>> items) {
		this.sheetName = sheetName;
		this.items = Collections.unmodifiableList(items);
	}

	/**
	 * The name of the worksheet, or null if it carries the label of the root item given to the
	 * importer.
	 */
	public String getSheetName() {
		return this.sheetName;
	}

	public List<List<String>> getItems() {
		return this.items;
	}
}
