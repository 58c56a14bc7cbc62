package com.velrevia.lib.eclipse.adapter.excel.imports;

import com.velrevia.lib.eclipse.adapter.excel.ExcelConstants;
import com.velrevia.lib.eclipse.adapter.excel.ExcelImportExportException;
import com.velrevia.lib.eclipse.adapter.excel.Messages;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

/**
 * Reads the worksheets of an Excel workbook as lists of items: the first non-empty row of a sheet
 * holds the column titles, each further non-empty row is one item. Sheets with the same column
 * titles form one sheet type. The data type of each column is derived from its cells.
 *
 * Subclasses may add locale dependent texts that are read as true or false.
 */
public class GenericExcelListImporter {

	private static final int KIND_EMPTY = 0;
	private static final int KIND_STRING = 1;
	private static final int KIND_MULTILINE_STRING = 2;
	private static final int KIND_INTEGER = 3;
	private static final int KIND_REAL = 4;
	private static final int KIND_DATE = 5;
	private static final int KIND_BOOLEAN = 6;

	private final String applicationName;

	private Locale locale = Locale.getDefault();
	private List<ImportedSheetType> sheetTypes = Collections.emptyList();

	/**
	 * @param applicationName the name of the application that imports, for messages
	 */
	public GenericExcelListImporter(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationName() {
		return this.applicationName;
	}

	/**
	 * The extensions (without dot) of the files that can be read.
	 */
	public static List<String> getSupportedExcelExtensions() {
		return ExcelConstants.EXCEL_SUPPORTED_FILE_EXTENSIONS_POST2007;
	}

	/**
	 * Reads the whole workbook; the result is available from getSheetTypes until resetImporter.
	 *
	 * @param rootItemLabel a sheet with this name is returned with null as its name; may be null
	 * @param locale the locale for the texts of numbers, dates and truth values
	 */
	public void setExcelFile(String filePath, String rootItemLabel, Locale locale, IProgressDisplay progressDisplay) throws ExcelImportExportException {
		resetImporter();
		this.locale = locale != null ? locale : Locale.getDefault();
		final IProgressDisplay progress = progressDisplay != null ? progressDisplay : IProgressDisplay.DUMMY;

		final File file = new File(filePath);
		if (!file.isFile() || !file.canRead()) {
			throw new ExcelImportExportException(Messages.getString("GenericExcelListImporter.Error.FileNotReadable") + " " + filePath, //$NON-NLS-1$ //$NON-NLS-2$
					new IOException(filePath));
		}

		Workbook workbook = null;
		try {
			workbook = WorkbookFactory.create(file, null, true);
			progress.beginQuantifiedTask(Messages.getString("GenericExcelListImporter.Progress.Read"), workbook.getNumberOfSheets(), false); //$NON-NLS-1$
			try {
				this.sheetTypes = readWorkbook(workbook, rootItemLabel, progress);
			} finally {
				progress.endTask();
			}
		} catch (EncryptedDocumentException e) {
			throw new ExcelImportExportException(Messages.getString("GenericExcelListImporter.Error.Encrypted") + " " + filePath, e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			throw new ExcelImportExportException(Messages.getString("GenericExcelListImporter.Error.FileNotReadable") + " " + filePath, e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (RuntimeException e) {
			// POI reports files of other formats by runtime exceptions
			throw new ExcelImportExportException(Messages.getString("GenericExcelListImporter.Error.NoExcelFile") + " " + filePath, e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (IOException e) {
					// opened read only, nothing to save
				}
			}
		}
	}

	/**
	 * The sheet types of the file read by setExcelFile, in the order of their first sheet; empty
	 * before and after an import.
	 */
	public List<ImportedSheetType> getSheetTypes() {
		return this.sheetTypes;
	}

	/**
	 * Forgets the file read.
	 */
	public void resetImporter() {
		this.sheetTypes = Collections.emptyList();
	}

	/**
	 * True if value is one of the texts for true: "true", "1", or one of
	 * getAlternativeStringRepresentationsForTrue; case is ignored.
	 */
	public boolean getBooleanValue(String value, Locale locale) {
		if (value == null) {
			return false;
		}
		final String trimmed = value.trim();
		if (trimmed.equalsIgnoreCase(Boolean.TRUE.toString()) || trimmed.equals("1")) { //$NON-NLS-1$
			return true;
		}
		return containsIgnoringCase(getAlternativeStringRepresentationsForTrue(locale != null ? locale : this.locale), trimmed);
	}

	/**
	 * Parses a number in the notation of the locale given to setExcelFile, or in Java notation;
	 * Double.NaN if value is no number.
	 */
	public double getRealValue(String value) {
		if (value == null) {
			return Double.NaN;
		}
		final String trimmed = value.trim();
		final ParsePosition position = new ParsePosition(0);
		final Number number = NumberFormat.getInstance(this.locale).parse(trimmed, position);
		if (number != null && position.getIndex() == trimmed.length()) {
			return number.doubleValue();
		}
		try {
			return Double.parseDouble(trimmed);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/**
	 * Further texts read as false besides "false" and "0".
	 */
	protected Collection<String> getAlternativeStringRepresentationsForFalse(Locale locale) {
		return Collections.emptyList();
	}

	/**
	 * Further texts read as true besides "true" and "1".
	 */
	protected Collection<String> getAlternativeStringRepresentationsForTrue(Locale locale) {
		return Collections.emptyList();
	}

	private boolean isBooleanText(String value) {
		final String trimmed = value.trim();
		if (trimmed.equalsIgnoreCase(Boolean.TRUE.toString()) || trimmed.equalsIgnoreCase(Boolean.FALSE.toString())) {
			return true;
		}
		return containsIgnoringCase(getAlternativeStringRepresentationsForTrue(this.locale), trimmed)
				|| containsIgnoringCase(getAlternativeStringRepresentationsForFalse(this.locale), trimmed);
	}

	private static boolean containsIgnoringCase(Collection<String> texts, String value) {
		if (texts != null) {
			for (String text : texts) {
				if (text != null && text.trim().equalsIgnoreCase(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The cells of one sheet below the header row, converted to text, with the kind of each cell.
	 */
	private static class SheetContents {
		final String name;
		final List<List<String>> rows = new ArrayList<List<String>>();
		final List<int[]> kinds = new ArrayList<int[]>();

		SheetContents(String name) {
			this.name = name;
		}
	}

	private List<ImportedSheetType> readWorkbook(Workbook workbook, String rootItemLabel, IProgressDisplay progress) {
		final Map<List<String>, List<SheetContents>> map_titles_sheets = new LinkedHashMap<List<String>, List<SheetContents>>();

		for (int sheetIndex = 0; sheetIndex < workbook.getNumberOfSheets(); sheetIndex++) {
			final Sheet sheet = workbook.getSheetAt(sheetIndex);
			progress.reportQuantifiedProgress(sheetIndex, sheet.getSheetName());
			if (workbook.isSheetHidden(sheetIndex) || workbook.isSheetVeryHidden(sheetIndex)) {
				continue;
			}

			// the first row with a value holds the titles
			int headerRowIndex = -1;
			List<String> titles = null;
			for (int rowIndex = sheet.getFirstRowNum(); rowIndex >= 0 && rowIndex <= sheet.getLastRowNum(); rowIndex++) {
				final Row row = sheet.getRow(rowIndex);
				final List<String> rowTitles = readTitles(row);
				if (!rowTitles.isEmpty()) {
					headerRowIndex = rowIndex;
					titles = rowTitles;
					break;
				}
			}
			if (titles == null) {
				continue;
			}

			final String sheetName = rootItemLabel != null && rootItemLabel.equals(sheet.getSheetName()) ? null : sheet.getSheetName();
			final SheetContents contents = new SheetContents(sheetName);
			for (int rowIndex = headerRowIndex + 1; rowIndex <= sheet.getLastRowNum(); rowIndex++) {
				readRow(sheet.getRow(rowIndex), titles.size(), contents);
			}

			List<SheetContents> sheetsOfType = map_titles_sheets.get(titles);
			if (sheetsOfType == null) {
				sheetsOfType = new ArrayList<SheetContents>();
				map_titles_sheets.put(titles, sheetsOfType);
			}
			sheetsOfType.add(contents);
		}

		final List<ImportedSheetType> result = new ArrayList<ImportedSheetType>(map_titles_sheets.size());
		for (Map.Entry<List<String>, List<SheetContents>> entry : map_titles_sheets.entrySet()) {
			result.add(createSheetType(entry.getKey(), entry.getValue()));
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * The titles up to the last non-empty cell of the row; empty titles are null.
	 */
	private List<String> readTitles(Row row) {
		final List<String> titles = new ArrayList<String>();
		if (row == null || row.getLastCellNum() <= 0) {
			return titles;
		}
		int lastTitled = -1;
		for (int column = 0; column < row.getLastCellNum(); column++) {
			final String text = getCellText(row.getCell(column), null).trim();
			titles.add(text.length() > 0 ? text : null);
			if (text.length() > 0) {
				lastTitled = column;
			}
		}
		return new ArrayList<String>(titles.subList(0, lastTitled + 1));
	}

	private void readRow(Row row, int columnCount, SheetContents contents) {
		if (row == null) {
			return;
		}
		final List<String> values = new ArrayList<String>(columnCount);
		final int[] kinds = new int[columnCount];
		boolean empty = true;
		for (int column = 0; column < columnCount; column++) {
			final int[] kind = new int[1];
			final String text = getCellText(row.getCell(column), kind);
			values.add(text);
			kinds[column] = kind[0];
			if (text.length() > 0) {
				empty = false;
			}
		}
		if (!empty) {
			contents.rows.add(Collections.unmodifiableList(values));
			contents.kinds.add(kinds);
		}
	}

	/**
	 * The value of the cell as text; kind[0] receives the kind of the value if kind is not null.
	 */
	private String getCellText(Cell cell, int[] kind) {
		int cellKind = KIND_EMPTY;
		String text = ""; //$NON-NLS-1$
		if (cell != null) {
			CellType type = cell.getCellType();
			if (type == CellType.FORMULA) {
				type = cell.getCachedFormulaResultType();
			}
			switch (type) {
			case STRING:
				text = cell.getStringCellValue().replace("\r\n", "\n").replace('\r', '\n'); //$NON-NLS-1$ //$NON-NLS-2$
				if (text.trim().length() == 0) {
					text = ""; //$NON-NLS-1$
				} else if (text.indexOf('\n') >= 0) {
					cellKind = KIND_MULTILINE_STRING;
				} else {
					cellKind = isBooleanText(text) ? KIND_BOOLEAN : KIND_STRING;
				}
				break;
			case NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) {
					final Date date = cell.getDateCellValue();
					text = formatDate(date);
					cellKind = KIND_DATE;
				} else {
					final double number = cell.getNumericCellValue();
					if (number == Math.rint(number) && Math.abs(number) < 1e15) {
						text = Long.toString((long) number);
						cellKind = KIND_INTEGER;
					} else {
						final NumberFormat format = NumberFormat.getInstance(this.locale);
						format.setGroupingUsed(false);
						format.setMaximumFractionDigits(15);
						text = format.format(number);
						cellKind = KIND_REAL;
					}
				}
				break;
			case BOOLEAN:
				text = Boolean.toString(cell.getBooleanCellValue());
				cellKind = KIND_BOOLEAN;
				break;
			default:
				// blank and error cells
				break;
			}
		}
		if (kind != null) {
			kind[0] = cellKind;
		}
		return text;
	}

	private String formatDate(Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		final boolean withTime = calendar.get(Calendar.HOUR_OF_DAY) != 0 || calendar.get(Calendar.MINUTE) != 0 || calendar.get(Calendar.SECOND) != 0;
		final DateFormat format = withTime
				? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, this.locale)
				: DateFormat.getDateInstance(DateFormat.MEDIUM, this.locale);
		return format.format(date);
	}

	private ImportedSheetType createSheetType(List<String> titles, List<SheetContents> sheets) {
		final List<ColumnDescription> columnDescriptions = new ArrayList<ColumnDescription>(titles.size());
		final Set<String> usedKeys = new HashSet<String>();

		for (int column = 0; column < titles.size(); column++) {
			final String title = titles.get(column);
			String key = title != null ? title : "#" + CellReference.convertNumToColString(column); //$NON-NLS-1$
			if (!usedKeys.add(key)) {
				int counter = 2;
				while (!usedKeys.add(key + "#" + counter)) { //$NON-NLS-1$
					counter++;
				}
				key = key + "#" + counter; //$NON-NLS-1$
			}

			final Set<String> valueRange = new LinkedHashSet<String>();
			final Set<Integer> kinds = new HashSet<Integer>();
			for (SheetContents sheet : sheets) {
				for (int row = 0; row < sheet.rows.size(); row++) {
					valueRange.add(sheet.rows.get(row).get(column));
					final int kind = sheet.kinds.get(row)[column];
					if (kind != KIND_EMPTY) {
						kinds.add(Integer.valueOf(kind));
					}
				}
			}
			columnDescriptions.add(new ColumnDescription(title, key, getDataType(kinds), new ArrayList<String>(valueRange)));
		}

		final List<ImportedSheet> importedSheets = new ArrayList<ImportedSheet>(sheets.size());
		for (SheetContents sheet : sheets) {
			importedSheets.add(new ImportedSheet(sheet.name, sheet.rows));
		}
		return new ImportedSheetType(columnDescriptions, importedSheets);
	}

	/**
	 * The data type that fits all kinds of values of a column.
	 */
	private static String getDataType(Set<Integer> kinds) {
		if (kinds.isEmpty()) {
			return ColumnDescription.DATATYPE_ANY;
		}
		if (only(kinds, KIND_BOOLEAN)) {
			return ColumnDescription.DATATYPE_BOOLEAN;
		}
		if (only(kinds, KIND_INTEGER)) {
			return ColumnDescription.DATATYPE_INTEGER;
		}
		if (only(kinds, KIND_INTEGER, KIND_REAL)) {
			return ColumnDescription.DATATYPE_REAL;
		}
		if (only(kinds, KIND_DATE)) {
			return ColumnDescription.DATATYPE_DATE;
		}
		if (only(kinds, KIND_STRING, KIND_BOOLEAN)) {
			return ColumnDescription.DATATYPE_SINGLELINE_STRING;
		}
		if (only(kinds, KIND_STRING, KIND_MULTILINE_STRING, KIND_BOOLEAN)) {
			return ColumnDescription.DATATYPE_MULTILINE_STRING;
		}
		return ColumnDescription.DATATYPE_ANY;
	}

	private static boolean only(Set<Integer> kinds, int... allowed) {
		for (Integer kind : kinds) {
			boolean found = false;
			for (int a : allowed) {
				found |= kind.intValue() == a;
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}
}
