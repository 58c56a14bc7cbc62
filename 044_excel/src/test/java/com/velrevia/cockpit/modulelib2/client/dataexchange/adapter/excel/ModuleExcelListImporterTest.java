/*
 * Writes a one-sheet xlsx file with Apache POI, loads it into the importer and checks the data pot
 * descriptions it derives, one list per sheet and one entry per column. It then checks the
 * importer's static tables, which are keyed by column data type. These give the attribute types a
 * column may map to and the warnings some of those mappings carry.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.DataPotEnumValue;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.MappableDataPotDescription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Excel list importer of the modules: an Excel list's columns become mappable data pots with
 * their value ranges, each column's data type allows its attribute types, and multi-line text into
 * a single-line attribute is warned about.
 */
class ModuleExcelListImporterTest {

	@TempDir
	Path dir;

	@Test
	void columnsBecomeMappableDataPotsWithTheirAllowedAttributeTypes() throws Exception {
		final File file = dir.resolve("list.xlsx").toFile();
		// Try-with-resources closes the workbook and the stream, so the file is complete before
		// the importer opens it.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			final Sheet sheet = workbook.createSheet("Items");
			// Row 0 supplies the column names, and rows 1 and 2 supply the values.
			final Row header = sheet.createRow(0);
			header.createCell(0).setCellValue("Name");
			header.createCell(1).setCellValue("Done");
			header.createCell(2).setCellValue("Notes");
			final Row first = sheet.createRow(1);
			first.createCell(0).setCellValue("first");
			first.createCell(1).setCellValue(true);
			// One cell with a line break is enough for the Notes column to be typed
			// MultiLineString, although the second row holds a single line.
			first.createCell(2).setCellValue("line 1\nline 2");
			final Row second = sheet.createRow(2);
			second.createCell(0).setCellValue("second");
			second.createCell(1).setCellValue(false);
			second.createCell(2).setCellValue("one line");
			workbook.write(out);
		}

		final ModuleExcelListImporter importer = new ModuleExcelListImporter("test");
		importer.setExcelFile(file.getPath(), null, Locale.ENGLISH, null);

		// Only the single "Items" sheet is written, so one inner list is expected, with one
		// description per column.
		final List<List<MappableDataPotDescription>> sheetTypes = importer.getDataPotDescriptions();
		assertEquals(1, sheetTypes.size());
		final List<MappableDataPotDescription> columns = sheetTypes.get(0);
		assertEquals(3, columns.size());

		final MappableDataPotDescription name = columns.get(0);
		assertEquals("Name", name.getDataPotName());
		assertEquals("SingleLineString", name.getDataPotDataType());
		// An Excel column has a name from its header but no data pot ID.
		assertNull(name.getDataPotID());
		// The value range holds the column's values in row order. Each value's cell text serves as
		// both its ID and its label, so "first" appears as both.
		final List<DataPotEnumValue> names = name.getValueRange();
		assertEquals(2, names.size());
		assertEquals("first", names.get(0).getId());
		assertEquals("first", names.get(0).getLabel());
		assertEquals("second", names.get(1).getLabel());

		assertEquals("Boolean", columns.get(1).getDataPotDataType());
		assertEquals("MultiLineString", columns.get(2).getDataPotDataType());

		// a boolean column goes into flags (3) but not into multi-line text (13)
		assertTrue(ModuleExcelListImporter.getAllowedAttributeMappings().getByKey("Boolean").contains(3));
		assertFalse(ModuleExcelListImporter.getAllowedAttributeMappings().getByKey("Boolean").contains(13));
		// A multi-line column is allowed into multi-line text attributes, unlike the boolean
		// column above.
		assertTrue(ModuleExcelListImporter.getAllowedAttributeMappings().getByKey("MultiLineString").contains(13));

		// multi-line text may go into a single-line attribute (1), with a warning; a single-line
		// column has none
		assertTrue(ModuleExcelListImporter.getAllowedAttributeMappings().getByKey("MultiLineString").contains(1));
		// The warning table has an entry under the same attribute type, 1, that the mapping table
		// allows.
		assertTrue(ModuleExcelListImporter.getWarningsForMappings().getByKey("MultiLineString").containsKey(1));
		// A data type with no warnings has no entry at all, so getByKey gives null rather than an
		// empty map.
		assertNull(ModuleExcelListImporter.getWarningsForMappings().getByKey("SingleLineString"));
	}
}
