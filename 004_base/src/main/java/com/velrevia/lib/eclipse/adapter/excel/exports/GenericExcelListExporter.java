/*
 * Builds an Apache POI workbook in memory and writes it to disk only when the export is closed.
 * startExport fixes the target file and creates the workbook, its document properties and one set
 * of cell styles; export appends sheets to it; closeExport writes it and releases it. The
 * workbook, target file, styles and used sheet names are instance state shared by these calls, so
 * one exporter handles one export at a time. Cell values arrive as strings and are turned into
 * numbers or dates by their column format, falling back to text when they do not parse.
 */
package com.velrevia.lib.eclipse.adapter.excel.exports;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.lib.eclipse.adapter.excel.ExcelConstants;
import com.velrevia.lib.eclipse.adapter.excel.ExcelImportExportException;
import com.velrevia.lib.eclipse.adapter.excel.Messages;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes lists of items into an Excel workbook, one worksheet per SheetDescription. The calls
 * are expected in the order startExport, export (once or more), closeExport. Failures are
 * returned as ExcelImportExportException instead of being thrown; null means success.
 *
 * The file type follows the extension: xlsx and xlsm give an Office Open XML workbook, anything
 * else a binary (xls) one.
 */
public class GenericExcelListExporter {

	/**
	 * Column widths are clamped to this range of characters, then converted to Excel's units of
	 * 1/256 of a character.
	 */
	private static final int MAX_COLUMN_WIDTH_IN_CHARACTERS = 60;
	private static final int MIN_COLUMN_WIDTH_IN_CHARACTERS = 8;

	/**
	 * These fixed patterns are tried after the locale's own notations, never leniently, and must
	 * match the whole value.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd", "dd.MM.yyyy", "MM/dd/yyyy", "dd/MM/yyyy" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final String[] TIMESTAMP_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * When null, no document properties are written.
	 */
	private final String applicationName;

	/**
	 * Set by startExport and read by closeExport.
	 */
	private File file;
	/**
	 * Null before startExport and after closeExport; export and closeExport refuse to work while
	 * it is null.
	 */
	private Workbook workbook;
	private CellStyle headerStyle;
	private CellStyle multilineStyle;
	private CellStyle integerStyle;
	private CellStyle realStyle;
	private CellStyle timestampStyle;
	private CellStyle dateStyle;
	/**
	 * Sheet names already used in this workbook, lower-cased so that names differing only in case
	 * get a suffix; cleared by each startExport.
	 */
	private final Set<String> usedSheetNames = new HashSet<String>();

	/**
	 * @param applicationName written into the document properties as the creating application
	 */
	public GenericExcelListExporter(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Checks that the file can be written and prepares an empty workbook. The file itself is
	 * written by closeExport.
	 */
	public Throwable startExport(String fileName) {
		// A missing name leaves any previous state untouched.
		if (fileName == null || fileName.length() == 0) {
			return new ExcelImportExportException(Messages.getString("GenericExcelListExporter.Error.NoFileName"), //$NON-NLS-1$
					new IllegalArgumentException("no file name")); //$NON-NLS-1$
		}
		final File target = new File(fileName).getAbsoluteFile();
		final File directory = target.getParentFile();
		// The target must not be a directory, an existing file must be writable, and its parent
		// must be an existing writable directory; a file that does not exist yet is accepted.
		if (target.isDirectory() || (target.exists() && !target.canWrite()) || directory == null || !directory.isDirectory() || !directory.canWrite()) {
			return new ExcelImportExportException(Messages.getString("GenericExcelListExporter.Error.FileNotWritable") + " " + target.getPath(), //$NON-NLS-1$ //$NON-NLS-2$
					new IOException(target.getPath()));
		}

		// A workbook from an earlier start that was never closed is thrown away unsaved.
		disposeWorkbook();
		this.file = target;
		// The extension is compared case-insensitively: "Report.XLSX" gives an XSSF workbook,
		// "report.csv" an HSSF one.
		this.workbook = isOfficeOpenXMLFile(target.getName()) ? new XSSFWorkbook() : new HSSFWorkbook();
		this.usedSheetNames.clear();
		setDocumentProperties();
		createStyles();
		return null;
	}

	/**
	 * Adds one worksheet per description, in the given order.
	 */
	public Throwable export(ArrayList<SheetDescription> sheetDescriptions, IProgressDisplay progressDisplay) {
		if (this.workbook == null) {
			return new ExcelImportExportException(Messages.getString("GenericExcelListExporter.Error.NotStarted"), //$NON-NLS-1$
					new IllegalStateException("startExport has not been called")); //$NON-NLS-1$
		}
		// Null is replaced by the dummy display, so the code below never has to check for it.
		final IProgressDisplay progress = progressDisplay != null ? progressDisplay : IProgressDisplay.DUMMY;

		// One unit per line plus one for the header of each sheet: sheets with 3 and 0 lines give
		// 4 + 1 = 5.
		int totalWork = 0;
		for (SheetDescription sheetDescription : sheetDescriptions) {
			totalWork += sheetDescription.getLineEntries().size() + 1;
		}
		progress.beginQuantifiedTask(Messages.getString("GenericExcelListExporter.Progress.Export"), totalWork, false); //$NON-NLS-1$
		try {
			int work = 0;
			for (SheetDescription sheetDescription : sheetDescriptions) {
				// writeSheet returns the running count, which carries on into the next sheet.
				work = writeSheet(sheetDescription, progress, work);
			}
			return null;
		} catch (RuntimeException e) {
			return new ExcelImportExportException(Messages.getString("GenericExcelListExporter.Error.Export") + " " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			progress.endTask();
		}
	}

	/**
	 * Writes the workbook to the file given to startExport and releases it.
	 */
	public Throwable closeExport(IProgressDisplay progressDisplay) {
		if (this.workbook == null) {
			return new ExcelImportExportException(Messages.getString("GenericExcelListExporter.Error.NotStarted"), //$NON-NLS-1$
					new IllegalStateException("startExport has not been called")); //$NON-NLS-1$
		}
		final IProgressDisplay progress = progressDisplay != null ? progressDisplay : IProgressDisplay.DUMMY;
		progress.beginUnquantifiedTask(Messages.getString("GenericExcelListExporter.Progress.Save"), false); //$NON-NLS-1$
		try {
			// Saving is refused for a workbook without sheets, so an empty export gets one blank
			// sheet.
			if (this.workbook.getNumberOfSheets() == 0) {
				// a workbook needs at least one worksheet
				this.workbook.createSheet();
			}
			// FileOutputStream creates the file or truncates an existing one, and the finally
			// block closes it even when writing fails.
			final OutputStream out = new FileOutputStream(this.file);
			try {
				this.workbook.write(out);
			} finally {
				out.close();
			}
			return null;
		} catch (IOException e) {
			return new ExcelImportExportException(Messages.getString("GenericExcelListExporter.Error.FileNotWritable") + " " + this.file.getPath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (RuntimeException e) {
			return new ExcelImportExportException(Messages.getString("GenericExcelListExporter.Error.Export") + " " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// The workbook is released whatever the outcome, so after a failure a new startExport
			// is needed before anything can be written again.
			disposeWorkbook();
			progress.endTask();
		}
	}

	/**
	 * Sets the formats of the custom property columns, starting at firstColumnIndex, in the order
	 * of customProperties: 1 for multi-line text, 2 for integers, 3 for real numbers, 5 for dates,
	 * 0 for all others.
	 */
	public static void determineColumnFormatSpecificationsForCustomProperties(List<? extends IAttributeType> customProperties, int[] columnFormats, int firstColumnIndex) {
		// columnFormats must have room from firstColumnIndex on: three properties starting at
		// index 2 fill entries 2 to 4.
		int index = firstColumnIndex;
		for (IAttributeType attributeType : customProperties) {
			columnFormats[index++] = getColumnFormat(attributeType);
		}
	}

	/**
	 * Appends the values of the custom properties of attributeOwner to columnContents, as single
	 * line texts in the order of customProperties. Properties without a value give an empty text.
	 */
	public static void determineColumnContentsForCustomProperties(List<? extends IAttributeType> customProperties, List<String> columnContents, IAttributeOwner attributeOwner, Locale locale) {
		for (IAttributeType attributeType : customProperties) {
			// A null owner gives an empty text for each property, so the row still has one column
			// per property.
			final IAttribute attribute = attributeOwner != null ? attributeOwner.getAttribute(attributeType.getAttributeTypeID()) : null;
			final Object value = attribute != null ? attribute.getAttributeValue() : null;
			final IAttributeTypeDataType dataType = attributeType.getDataType();

			String text = null;
			if (value != null && dataType != null) {
				final boolean multiline = getColumnFormat(attributeType) == SheetDescription.FORMAT_MULTILINE_TEXT;
				// Multi-line columns join several values with line breaks, the others with a comma
				// and a space.
				text = dataType.getValueAsSingleLineString(value, attributeType.getValueRange(), multiline ? "\n" : ", ", locale); //$NON-NLS-1$ //$NON-NLS-2$
				if (text != null && multiline) {
					// Carriage returns are dropped and tabs become four spaces, so only line feeds
					// break the lines in the cell.
					text = text.replace("\r", "").replace("\t", "    "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			}
			columnContents.add(text != null ? text : ""); //$NON-NLS-1$
		}
	}

	/**
	 * Picks a format from the data type ID; a null data type or any other ID gives FORMAT_TEXT,
	 * and no ID leads to FORMAT_TIMESTAMP here.
	 */
	private static int getColumnFormat(IAttributeType attributeType) {
		final IAttributeTypeDataType dataType = attributeType.getDataType();
		final String id = dataType != null ? dataType.getID() : null;
		if ("text".equals(id)) { //$NON-NLS-1$
			return SheetDescription.FORMAT_MULTILINE_TEXT;
		} else if ("integer".equals(id)) { //$NON-NLS-1$
			return SheetDescription.FORMAT_INTEGER;
		} else if ("double".equals(id)) { //$NON-NLS-1$
			return SheetDescription.FORMAT_REAL;
		} else if ("date".equals(id)) { //$NON-NLS-1$
			return SheetDescription.FORMAT_DATE;
		}
		return SheetDescription.FORMAT_TEXT;
	}

	private static boolean isOfficeOpenXMLFile(String name) {
		// Lower-casing in a fixed locale keeps the extension test from depending on the default
		// locale.
		final String lowerCaseName = name.toLowerCase(Locale.ENGLISH);
		return lowerCaseName.endsWith("." + ExcelConstants.EXTENSION_XLSX) || lowerCaseName.endsWith("." + ExcelConstants.EXTENSION_XLSM); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void setDocumentProperties() {
		if (this.applicationName == null) {
			return;
		}
		// XSSF keeps the creator in its core properties and the application in its extended ones;
		// HSSF has no summary information until createInformationProperties has made it.
		if (this.workbook instanceof XSSFWorkbook) {
			((XSSFWorkbook) this.workbook).getProperties().getCoreProperties().setCreator(this.applicationName);
			((XSSFWorkbook) this.workbook).getProperties().getExtendedProperties().getUnderlyingProperties().setApplication(this.applicationName);
		} else if (this.workbook instanceof HSSFWorkbook) {
			final HSSFWorkbook hssfWorkbook = (HSSFWorkbook) this.workbook;
			hssfWorkbook.createInformationProperties();
			hssfWorkbook.getSummaryInformation().setApplicationName(this.applicationName);
			hssfWorkbook.getSummaryInformation().setAuthor(this.applicationName);
		}
	}

	/**
	 * Styles belong to the workbook they were created in, so they are made again for each new
	 * workbook and then shared by every cell of it.
	 */
	private void createStyles() {
		final Font boldFont = this.workbook.createFont();
		boldFont.setBold(true);
		this.headerStyle = this.workbook.createCellStyle();
		this.headerStyle.setFont(boldFont);
		this.headerStyle.setVerticalAlignment(VerticalAlignment.TOP);

		this.multilineStyle = this.workbook.createCellStyle();
		this.multilineStyle.setWrapText(true);
		this.multilineStyle.setVerticalAlignment(VerticalAlignment.TOP);

		// "0" displays whole numbers; reals get Excel's "General" format.
		final short integerFormat = this.workbook.createDataFormat().getFormat("0"); //$NON-NLS-1$
		this.integerStyle = this.workbook.createCellStyle();
		this.integerStyle.setDataFormat(integerFormat);
		this.integerStyle.setVerticalAlignment(VerticalAlignment.TOP);

		final short realFormat = this.workbook.createDataFormat().getFormat("General"); //$NON-NLS-1$
		this.realStyle = this.workbook.createCellStyle();
		this.realStyle.setDataFormat(realFormat);
		this.realStyle.setVerticalAlignment(VerticalAlignment.TOP);

		// These are Excel display formats, in which "mm" next to the hour means minutes and
		// between year and day means the month.
		final short timestampFormat = this.workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm"); //$NON-NLS-1$
		this.timestampStyle = this.workbook.createCellStyle();
		this.timestampStyle.setDataFormat(timestampFormat);
		this.timestampStyle.setVerticalAlignment(VerticalAlignment.TOP);

		final short dateFormat = this.workbook.createDataFormat().getFormat("yyyy-mm-dd"); //$NON-NLS-1$
		this.dateStyle = this.workbook.createCellStyle();
		this.dateStyle.setDataFormat(dateFormat);
		this.dateStyle.setVerticalAlignment(VerticalAlignment.TOP);
	}

	/**
	 * Returns the progress count after this sheet: one unit for the header, then one for each line
	 * written.
	 */
	private int writeSheet(SheetDescription sheetDescription, IProgressDisplay progress, int workDone) {
		final Sheet sheet = this.workbook.createSheet(createUniqueSheetName(sheetDescription.getSheetName()));
		final SpreadsheetVersion version = this.workbook.getSpreadsheetVersion();
		// Columns beyond the file type's limit are dropped; the headers array needs at least
		// columnCount entries.
		final int columnCount = Math.min(sheetDescription.getColumnCount(), version.getMaxColumns());
		final int[] columnWidths = new int[columnCount];

		final Row headerRow = sheet.createRow(0);
		final String[] headers = sheetDescription.getColumnHeaders();
		for (int column = 0; column < columnCount; column++) {
			final Cell cell = headerRow.createCell(column);
			cell.setCellValue(headers[column] != null ? headers[column] : ""); //$NON-NLS-1$
			cell.setCellStyle(this.headerStyle);
			// A null header gives an empty cell and a width of 0.
			columnWidths[column] = textWidth(headers[column]);
		}
		int work = workDone + 1;
		progress.reportQuantifiedProgress(work, sheetDescription.getSheetName());

		int rowIndex = 1;
		for (String[] values : sheetDescription.getLineEntries()) {
			// Lines past the file type's row limit are left out without error.
			if (rowIndex >= version.getMaxRows()) {
				break;
			}
			final Row row = sheet.createRow(rowIndex++);
			// A line shorter than the header row leaves its last cells out; a longer one is cut to
			// columnCount.
			for (int column = 0; column < Math.min(columnCount, values.length); column++) {
				final String value = values[column];
				// Empty values create no cell, although the row itself exists.
				if (value == null || value.length() == 0) {
					continue;
				}
				writeCell(row.createCell(column), value, sheetDescription.getColumnFormat(column), version);
				columnWidths[column] = Math.max(columnWidths[column], textWidth(value));
			}
			progress.reportQuantifiedProgress(++work);
		}

		for (int column = 0; column < columnCount; column++) {
			// Two characters of padding, then clamped: a longest text of 10 gives 12 × 256 = 3072,
			// one of 100 gives 60 characters and one of 3 gives 8.
			final int width = Math.max(MIN_COLUMN_WIDTH_IN_CHARACTERS, Math.min(MAX_COLUMN_WIDTH_IN_CHARACTERS, columnWidths[column] + 2));
			sheet.setColumnWidth(column, width * 256);
		}
		// The header row stays frozen, and the filter spans from the header to the last row
		// written; with no lines it covers the header alone.
		if (columnCount > 0) {
			sheet.createFreezePane(0, 1);
			sheet.setAutoFilter(new CellRangeAddress(0, Math.max(0, rowIndex - 1), 0, columnCount - 1));
		}
		return work;
	}

	private void writeCell(Cell cell, String value, int format, SpreadsheetVersion version) {
		// Each typed case returns only when its value parses; otherwise it breaks out and the
		// value is written as plain text.
		switch (format) {
		case SheetDescription.FORMAT_INTEGER: {
			final Long number = parseInteger(value);
			if (number != null) {
				cell.setCellValue(number.doubleValue());
				cell.setCellStyle(this.integerStyle);
				return;
			}
			break;
		}
		case SheetDescription.FORMAT_REAL: {
			final Double number = parseReal(value);
			if (number != null) {
				cell.setCellValue(number.doubleValue());
				cell.setCellStyle(this.realStyle);
				return;
			}
			break;
		}
		case SheetDescription.FORMAT_TIMESTAMP: {
			final Date date = parseDate(value, true);
			if (date != null) {
				cell.setCellValue(date);
				cell.setCellStyle(this.timestampStyle);
				return;
			}
			break;
		}
		case SheetDescription.FORMAT_DATE: {
			final Date date = parseDate(value, false);
			if (date != null) {
				cell.setCellValue(date);
				cell.setCellStyle(this.dateStyle);
				return;
			}
			break;
		}
		case SheetDescription.FORMAT_MULTILINE_TEXT:
			// Carriage returns are removed so that "a\r\nb" becomes two lines, not two lines with
			// a stray character.
			cell.setCellValue(limit(value.replace("\r", ""), version)); //$NON-NLS-1$ //$NON-NLS-2$
			cell.setCellStyle(this.multilineStyle);
			return;
		default:
			break;
		}
		cell.setCellValue(limit(value, version));
	}

	private static String limit(String value, SpreadsheetVersion version) {
		// Longer texts are cut to their first max characters, the most a cell of this file type
		// can hold.
		final int max = version.getMaxTextLength();
		return value.length() > max ? value.substring(0, max) : value;
	}

	/**
	 * Width is the longest line: "ab\ncdef" gives 4.
	 */
	private static int textWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (String line : text.split("\n")) { //$NON-NLS-1$
			width = Math.max(width, line.length());
		}
		return width;
	}

	private static Long parseInteger(String value) {
		try {
			// Surrounding spaces are ignored; "12.0" or a number beyond the long range does not
			// parse, and the value is written as text.
			return Long.valueOf(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Java's own notation is tried first, then the default locale's number format, which must
	 * consume the whole string.
	 */
	private static Double parseReal(String value) {
		final String trimmed = value.trim();
		try {
			return Double.valueOf(Double.parseDouble(trimmed));
		} catch (NumberFormatException e) {
			// try the local notation
		}
		final ParsePosition position = new ParsePosition(0);
		final Number number = NumberFormat.getInstance().parse(trimmed, position);
		if (number != null && position.getIndex() == trimmed.length()) {
			return Double.valueOf(number.doubleValue());
		}
		return null;
	}

	/**
	 * Tries the local date (and time) notations first, then some fixed ones.
	 */
	private static Date parseDate(String value, boolean withTime) {
		final String trimmed = value.trim();
		final List<DateFormat> formats = new ArrayList<DateFormat>();
		// With time, every date and time style pair comes first, then the fixed timestamp
		// patterns; the date-only forms follow, so a plain date in a timestamp column still
		// becomes a date at midnight.
		final int[] styles = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG };
		if (withTime) {
			for (int dateStyle : styles) {
				for (int timeStyle : styles) {
					formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
				}
			}
			for (String pattern : TIMESTAMP_PATTERNS) {
				formats.add(new SimpleDateFormat(pattern));
			}
		}
		for (int dateStyle : styles) {
			formats.add(DateFormat.getDateInstance(dateStyle));
		}
		for (String pattern : DATE_PATTERNS) {
			formats.add(new SimpleDateFormat(pattern));
		}
		for (DateFormat format : formats) {
			// Strict parsing rejects out-of-range fields such as a month of 13 instead of rolling
			// them over.
			format.setLenient(false);
			final ParsePosition position = new ParsePosition(0);
			final Date date = format.parse(trimmed, position);
			// A format matches only when it consumes the whole value; trailing text sends the
			// value to the next format.
			if (date != null && position.getIndex() == trimmed.length()) {
				return date;
			}
		}
		return null;
	}

	private String createUniqueSheetName(String name) {
		// A blank name becomes "-"; WorkbookUtil replaces characters Excel does not allow in sheet
		// names and cuts the name to 31 characters.
		String baseName = WorkbookUtil.createSafeSheetName(name != null && name.trim().length() > 0 ? name : "-"); //$NON-NLS-1$
		String candidate = baseName;
		int counter = 2;
		while (this.usedSheetNames.contains(candidate.toLowerCase(Locale.ENGLISH))) {
			final String suffix = " (" + counter++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			// Suffixes count up from " (2)", and the base is shortened so that the whole name
			// stays within 31 characters: a 31-character name used twice becomes its first 27
			// characters plus " (2)".
			candidate = (baseName.length() + suffix.length() > 31 ? baseName.substring(0, 31 - suffix.length()) : baseName) + suffix;
		}
		this.usedSheetNames.add(candidate.toLowerCase(Locale.ENGLISH));
		return candidate;
	}

	/**
	 * Errors on close are ignored; the field is cleared so that export and closeExport refuse to
	 * work until the next startExport.
	 */
	private void disposeWorkbook() {
		if (this.workbook != null) {
			try {
				this.workbook.close();
			} catch (IOException e) {
				// nothing was read from a file, so nothing is left open
			}
			this.workbook = null;
		}
	}
}
