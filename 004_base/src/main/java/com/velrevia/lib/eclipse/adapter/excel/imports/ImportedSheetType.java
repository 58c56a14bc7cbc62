package com.velrevia.lib.eclipse.adapter.excel.imports;

import java.util.Collections;
import java.util.List;

/**
 * The worksheets of a workbook that share the same column titles, with the description of these
 * columns.
 */
public class ImportedSheetType {

	private final List<ColumnDescription> columnDescriptions;
	private final List<ImportedSheet> importedSheets;

	public ImportedSheetType(List<ColumnDescription> columnDescriptions, List<ImportedSheet> importedSheets) {
		this.columnDescriptions = Collections.unmodifiableList(columnDescriptions);
		this.importedSheets = Collections.unmodifiableList(importedSheets);
	}

	public List<ColumnDescription> getColumnDescriptions() {
		return this.columnDescriptions;
	}

	public List<ImportedSheet> getImportedSheets() {
		return this.importedSheets;
	}
}
