package com.velrevia.lib.eclipse.adapter.excel;

/**
 * Reading or writing an Excel file failed.
 */
public class ExcelImportExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcelImportExportException(String message) {
		super(message);
	}

	public ExcelImportExportException(String message, Throwable cause) {
		super(message, cause);
	}
}
