/*
 * Immutable value pairing the chosen Excel file name with whether the multi-sheet option was
 * selected, as built by the selection page's getParameter.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel;

public class ExcelFileSelectionWithMultiSheetOption {

	private final String excelFileName;
	private final boolean multiSheetOptionSelected;
	
	public ExcelFileSelectionWithMultiSheetOption(String excelFileName, boolean multiSheetOptionSelected) {
		this.excelFileName = excelFileName;
		this.multiSheetOptionSelected = multiSheetOptionSelected;
	}

	public String getExcelFileName() {
		return excelFileName;
	}

	public boolean isMultiSheetOptionSelected() {
		return multiSheetOptionSelected;
	}
	
}
