package com.velrevia.lib.eclipse.adapter.excel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * File extensions (without dot) of the Excel files that can be read and written.
 */
public class ExcelConstants {

	public static final String EXTENSION_XLS = "xls"; //$NON-NLS-1$
	public static final String EXTENSION_XLSX = "xlsx"; //$NON-NLS-1$
	public static final String EXTENSION_XLSM = "xlsm"; //$NON-NLS-1$

	/** Extensions of Excel versions before 2007 (binary workbooks only). */
	public static final List<String> EXCEL_SUPPORTED_FILE_EXTENSIONS_PRE2007 = Collections.unmodifiableList(Arrays.asList(EXTENSION_XLS));

	/** Extensions of Excel 2007 and later (Office Open XML workbooks, and binary ones). */
	public static final List<String> EXCEL_SUPPORTED_FILE_EXTENSIONS_POST2007 = Collections.unmodifiableList(Arrays.asList(EXTENSION_XLSX, EXTENSION_XLSM, EXTENSION_XLS));

	private ExcelConstants() {
	}
}
