/*
 * Tests Excel2EPCConverter.convert on workbooks that write creates: a sheet named Ordering with a
 * header row of type column, Name, Description and Owner, and one row per type code. The tests
 * check how type codes become element types and that Description and Owner reach each element's
 * data element. They also check which exception follows a wrong header and which an unknown code.
 */
package com.velrevia.cockpit.planimporter.excel2epc.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrevia.cockpit.planimporter.exceptions.EXFileImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXFileNotFormattedCorrectly;
import com.velrevia.planagent.planimporterexporter.IDataElement;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An Excel sheet imports into an EPC plan whose elements follow its rows, joined by control
 * flows; a sheet with a wrong header and a row of an unknown type are rejected.
 */
class Excel2EPCConverterTest {

	@TempDir
	Path directory;

	/**
	 * firstColumn is the header of column 0, so a test can make it right or wrong. Row i+1 gets
	 * code rowTypes[i] and the texts "Step n", "Does step n" and "Team n" with n = i+1; for
	 * example, rowTypes E, F gives Step 1 and Step 2.
	 */
	private File write(String firstColumn, String... rowTypes) throws Exception {
		File file = this.directory.resolve("process.xlsx").toFile();
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet("Ordering");
			Row header = sheet.createRow(0);
			header.createCell(0).setCellValue(firstColumn);
			header.createCell(1).setCellValue("Name");
			header.createCell(2).setCellValue("Description");
			header.createCell(3).setCellValue("Owner");
			for (int i = 0; i < rowTypes.length; i++) {
				Row row = sheet.createRow(i + 1);
				row.createCell(0).setCellValue(rowTypes[i]);
				row.createCell(1).setCellValue("Step " + (i + 1));
				row.createCell(2).setCellValue("Does step " + (i + 1));
				row.createCell(3).setCellValue("Team " + (i + 1));
			}
			try (OutputStream out = new FileOutputStream(file)) {
				workbook.write(out);
			}
		}
		return file;
	}

	@Test
	void importsASheetAsAPlan() throws Exception {
		Plans plans = new Excel2EPCConverter().convert(write("Type", "E", "F", "I"), IProgressDisplay.DUMMY, "en");

		Plan plan = plans.getPlans().iterator().next();
		// The plan takes its name from the sheet name.
		assertEquals("Ordering", plan.getName());
		List<String> elements = new ArrayList<String>();
		for (IPMPlanElementRO planElement : plan.getLoadedPlan().getPlanElementsRO()) {
			elements.add(planElement.getType() + ":" + planElement.getName());
			IDataElement row = plan.getDataElementForPlanElement(planElement.getUid());
			if ("Step 2".equals(planElement.getName())) {
				assertEquals("Does step 2", row.getDescription());
				// The Owner column becomes a custom attribute keyed by its header text.
				assertEquals("Team 2", row.getCustomAttributes().get("Owner"));
			}
		}
		assertEquals(true, elements.contains("bpre.epc.event:Step 1"), elements.toString());
		assertEquals(true, elements.contains("bpre.epc.function:Step 2"), elements.toString());
		assertEquals(true, elements.contains("bpre.epc.storage:Step 3"), elements.toString());
		// Three rows give two control flows, one fewer than the elements they join.
		assertEquals(2, elements.stream().filter(element -> element.startsWith("bpre.epc.controlflow:")).count(), elements.toString());
	}

	@Test
	void rejectsASheetWithAWrongHeader() throws Exception {
		// "Kind" is not accepted as the type header, so the file is rejected as badly formatted.
		File file = write("Kind", "E", "F");
		assertThrows(EXFileNotFormattedCorrectly.class, () -> new Excel2EPCConverter().convert(file, IProgressDisplay.DUMMY, "en"));
	}

	@Test
	void rejectsARowOfAnUnknownType() throws Exception {
		// "Typ" passes the header check, unlike "Kind", so the failure comes from the unknown code
		// X and is an import exception rather than a format one.
		File file = write("Typ", "E", "X");
		assertThrows(EXFileImportException.class, () -> new Excel2EPCConverter().convert(file, IProgressDisplay.DUMMY, "en"));
	}
}
