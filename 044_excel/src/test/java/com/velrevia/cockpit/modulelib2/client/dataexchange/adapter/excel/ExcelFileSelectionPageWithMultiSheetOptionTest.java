package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.eclipse.ole.excel.util.MSExcelVersionAndSettingsHelper;

import de.welreren.lib.xml.EOVelreviaMemento;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Excel file page of the export wizards with the "one sheet per parent" option: without an
 * installed Excel (the OLE stand-in) it offers .xls only; the option is on by default, is kept in
 * the wizard settings and is handed on with the file name. Runs on the X display named by DISPLAY
 * (the module's surefire setting), starting Xvfb there if none runs.
 */
class ExcelFileSelectionPageWithMultiSheetOptionTest {

	private static Process xvfb;

	@BeforeAll
	static void startDisplay() throws Exception {
		final String display = System.getenv("DISPLAY");
		if (display != null && display.startsWith(":") && !new File("/tmp/.X11-unix/X" + display.substring(1)).exists()) {
			xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "1024x768x24", "-nolisten", "tcp").start();
			for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + display.substring(1)).exists(); i++) {
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stopDisplay() {
		if (Display.getCurrent() != null) {
			Display.getCurrent().dispose();
		}
		if (xvfb != null) {
			xvfb.destroy();
		}
	}

	@Test
	void offersXlsWithoutExcelAndKeepsTheMultiSheetOption() {
		assertEquals(0, MSExcelVersionAndSettingsHelper.getInstalledVersionOfMSExcel());

		final Shell shell = new Shell(Display.getDefault());
		try {
			final ExcelFileSelectionPageWithMultiSheetOption page = new ExcelFileSelectionPageWithMultiSheetOption("Export", "Requirement", "excelExport");
			page.createControl(shell);
			assertTrue(page.isMultiSheetOptionSelected());

			final Text fileName = findText((Composite) page.getControl());
			fileName.setText("/tmp/list.xlsx");
			assertFalse(page.isPageComplete());
			assertNotNull(page.getErrorMessage());
			fileName.setText("/tmp/list.xls");
			assertTrue(page.isPageComplete());
			assertNull(page.getErrorMessage());

			final EOVelreviaMemento settings = new EOVelreviaMemento("test", "settings", null);
			page.storeSettings(settings);
			assertEquals(Integer.valueOf(2), settings.getInteger("excelFileSelectionPageWithMultisheetOption.multiSheetOption"));

			// a page shown again with the option stored as off
			settings.putInteger("excelFileSelectionPageWithMultisheetOption.multiSheetOption", 1);
			final ExcelFileSelectionPageWithMultiSheetOption again = new ExcelFileSelectionPageWithMultiSheetOption("Export", "Requirement");
			again.readSettings(settings);
			again.createControl(shell);
			assertFalse(again.isMultiSheetOptionSelected());
			final ExcelFileSelectionWithMultiSheetOption selection = (ExcelFileSelectionWithMultiSheetOption) again.getParameter();
			assertEquals("/tmp/list.xls", selection.getExcelFileName());
			assertFalse(selection.isMultiSheetOptionSelected());
		} finally {
			shell.dispose();
		}
	}

	private static Text findText(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Text) {
				return (Text) child;
			}
			if (child instanceof Composite) {
				final Text text = findText((Composite) child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
