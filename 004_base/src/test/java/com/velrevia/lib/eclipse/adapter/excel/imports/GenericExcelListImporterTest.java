/*
 * Writes workbooks in both the Office Open XML and the binary format through Apache POI and checks
 * what GenericExcelListImporter reads back from them. Each workbook holds two sheets with one
 * five-column header and one sheet with another header. The checks cover the grouping of sheets by
 * type, text, multi-line, number and boolean cells, an empty row and a missing cell. A file that
 * is no workbook and a path that does not exist must both fail with ExcelImportExportException.
 */
package com.velrevia.lib.eclipse.adapter.excel.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.eclipse.adapter.excel.ExcelImportExportException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericExcelListImporterTest {

	@TempDir
	Path directory;

	/**
	 * One header row and one data row, with one cell for each column type the importer is expected
	 * to tell apart: plain string, string with a line break, whole number, fraction and boolean.
	 */
	private static void fillSheet(Sheet sheet, boolean withSecondRow) {
		Row header = sheet.createRow(0);
		header.createCell(0).setCellValue("Name");
		header.createCell(1).setCellValue("Text");
		header.createCell(2).setCellValue("Count");
		header.createCell(3).setCellValue("Real");
		header.createCell(4).setCellValue("Flag");
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue("a");
		row.createCell(1).setCellValue("x\ny");
		row.createCell(2).setCellValue(12);
		row.createCell(3).setCellValue(1.5);
		row.createCell(4).setCellValue(true);
		// an empty row, as the exporter writes between groups
		sheet.createRow(2);
		// Column 1 gets no cell here, so the importer must give "" for the gap; the number 2 must
		// come back as "2", not "2.0".
		if (withSecondRow) {
			Row second = sheet.createRow(3);
			second.createCell(0).setCellValue("b");
			second.createCell(2).setCellValue(7);
			second.createCell(3).setCellValue(2);
			second.createCell(4).setCellValue(false);
		}
	}

	/**
	 * Sheets are made in the order Root, Parent, Other, the order the checks expect back; the
	 * workbook is closed after writing.
	 */
	private File write(Workbook workbook, String name) throws Exception {
		File file = this.directory.resolve(name).toFile();
		// Root and Parent share one header, so they should come back as two sheets of one type.
		fillSheet(workbook.createSheet("Root"), true);
		fillSheet(workbook.createSheet("Parent"), false);
		// Column 1 of this header has no cell, so that column should still count but have a null
		// name.
		Sheet other = workbook.createSheet("Other");
		Row header = other.createRow(0);
		header.createCell(0).setCellValue("Type");
		header.createCell(2).setCellValue("Description");
		Row row = other.createRow(1);
		row.createCell(0).setCellValue("T");
		row.createCell(1).setCellValue("N");
		row.createCell(2).setCellValue("D");
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		workbook.close();
		return file;
	}

	private void checkImport(File file) throws Exception {
		GenericExcelListImporter importer = new GenericExcelListImporter("test");
		importer.setExcelFile(file.getAbsolutePath(), "Root", Locale.ENGLISH, null);

		List<ImportedSheetType> sheetTypes = importer.getSheetTypes();
		assertEquals(2, sheetTypes.size());

		ImportedSheetType list = sheetTypes.get(0);
		assertEquals(2, list.getImportedSheets().size());
		// The sheet named in setExcelFile is expected with a null name, the other sheet of its
		// type with its own.
		assertNull(list.getImportedSheets().get(0).getSheetName());
		assertEquals("Parent", list.getImportedSheets().get(1).getSheetName());
		// Every value comes back as a string, and the empty row between groups is left out; a
		// whole number loses its fraction, e.g. 12 becomes "12".
		assertEquals(Arrays.asList(Arrays.asList("a", "x\ny", "12", "1.5", "true"), Arrays.asList("b", "", "7", "2", "false")),
				list.getImportedSheets().get(0).getItems());

		List<ColumnDescription> columns = list.getColumnDescriptions();
		// assertSame compares identity, so the importer must return these interned constant
		// strings, not equal strings built at run time.
		assertSame("SingleLineString", columns.get(0).getColumnDataType());
		assertSame("MultiLineString", columns.get(1).getColumnDataType());
		assertSame("Integer", columns.get(2).getColumnDataType());
		assertSame("Real", columns.get(3).getColumnDataType());
		assertSame("Boolean", columns.get(4).getColumnDataType());
		assertEquals("Count", columns.get(2).getColumnKey());
		// The column's values in row order, the missing cell counting as "".
		assertEquals(Arrays.asList("x\ny", ""), columns.get(1).getValueRange());

		ImportedSheetType other = sheetTypes.get(1);
		assertEquals(3, other.getColumnDescriptions().size());
		assertNull(other.getColumnDescriptions().get(1).getColumnName());
		assertEquals(Arrays.asList(Arrays.asList("T", "N", "D")), other.getImportedSheets().get(0).getItems());

		// Case is ignored, and "no" reads as false.
		assertTrue(importer.getBooleanValue("TRUE", Locale.ENGLISH));
		assertFalse(importer.getBooleanValue("no", Locale.ENGLISH));
		// With the English locale the comma groups thousands, so "1,234.5" is 1234.5.
		assertEquals(1234.5, importer.getRealValue("1,234.5"), 1e-9);

		importer.resetImporter();
		assertTrue(importer.getSheetTypes().isEmpty());
	}

	@Test
	void readsOfficeOpenXMLWorkbooks() throws Exception {
		checkImport(write(new XSSFWorkbook(), "list.xlsx"));
	}

	@Test
	void readsBinaryWorkbooks() throws Exception {
		checkImport(write(new HSSFWorkbook(), "list.xls"));
	}

	@Test
	void rejectsOtherFiles() throws Exception {
		// The file has a workbook's extension but holds plain text.
		File file = this.directory.resolve("text.xls").toFile();
		Files.writeString(file.toPath(), "no workbook");
		GenericExcelListImporter importer = new GenericExcelListImporter("test");
		assertThrows(ExcelImportExportException.class, () -> importer.setExcelFile(file.getAbsolutePath(), null, Locale.ENGLISH, null));
		assertThrows(ExcelImportExportException.class, () -> importer.setExcelFile(file.getAbsolutePath() + ".missing", null, Locale.ENGLISH, null));
	}
}
