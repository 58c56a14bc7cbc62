/*
 * Turns a spreadsheet file into graphs, one per sheet, where each data row becomes a node.
 * getGraphs stores the file and progress display in fields, then readFile loads the workbook.
 * getSheetNames checks every sheet type's leading headers and collects the sheets into
 * importedSheets. Each sheet's rows are then read back: columns 0 and 1 fill the node, an optional
 * column 2 gives the description, and any further headed columns become custom attributes. Because
 * later steps read what earlier ones store, readFile must run before getSheetNames, and
 * getSheetNames before getNodeDescriptions.
 */
package com.velrevia.cockpit.planimporter.ole.excel.graphreader;

import com.velrevia.cockpit.planimporter.exceptions.EXFileImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXFileNotFormattedCorrectly;
import com.velrevia.lib.eclipse.adapter.excel.ExcelImportExportException;
import com.velrevia.lib.eclipse.adapter.excel.imports.ColumnDescription;
import com.velrevia.lib.eclipse.adapter.excel.imports.GenericExcelListImporter;
import com.velrevia.lib.eclipse.adapter.excel.imports.ImportedSheet;
import com.velrevia.lib.eclipse.adapter.excel.imports.ImportedSheetType;
import com.velrevia.lib.java.Assert;
import com.velrevia.planagent.planimporterexporter.graphs.Graph;
import com.velrevia.planagent.planimporterexporter.graphs.Node;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ExcelGraphReader {
	
	/**
	 * Accepted spellings for the column 0 header. Matching uses equals, so it is case-sensitive.
	 */
	private static final List<String> EXCEL_COLUMN_ID = Arrays.asList("Type", "Typ", "ID");
	private static final List<String> EXCEL_COLUMN_NAME = Arrays.asList("Name");
	/**
	 * When the column 2 header equals one of these, that column becomes the node description
	 * instead of a custom attribute.
	 */
	private static final List<String> EXCEL_COLUMN_DESCRIPTION = Arrays.asList("Description", "Beschreibung");

	private final GenericExcelListImporter excelListImporter;
	private final List<ImportedSheet> importedSheets = new ArrayList<ImportedSheet>();
	private File file;
	private IProgressDisplay progressDisplay;
	/**
	 * Post-incremented per sheet, so the first sheet reports 0.
	 */
	private int workReported = 0;

	
	public ExcelGraphReader() {
		excelListImporter = new GenericExcelListImporter("Cockpit Plan Importer");
	}

	
	public static List<String> getSupportedExcelExtensions(){
		return GenericExcelListImporter.getSupportedExcelExtensions();
	}
	

	/**
	 * Throws EXFileNotFormattedCorrectly when any sheet type fails the header check. A file
	 * without sheets yields an empty collection.
	 */
	public Collection<Graph> getGraphs(File f, IProgressDisplay progressDisplay, String progressDesc) throws EXFileImportException, EXFileNotFormattedCorrectly {
		Assert.checkArgumentBeeingNotNull(f);
		Assert.checkArgumentBeeingNotNull(progressDisplay);
		
		this.file = f;
		this.progressDisplay = progressDisplay;
		
		// List position is the column checked: the ID variants at column 0, Name at column 1.
		List<List<String>> mandatoryColumnNames = new ArrayList<List<String>>();
		mandatoryColumnNames.add(EXCEL_COLUMN_ID);
		mandatoryColumnNames.add(EXCEL_COLUMN_NAME);
		
		Collection<Graph> graphCollection = new ArrayList<Graph>();
		readFile();
		Collection<String> sheetNames = getSheetNames(mandatoryColumnNames);
		if (sheetNames.size() > 0) {
			progressDisplay.beginQuantifiedTask(progressDesc, sheetNames.size(), false);
		}
		for (String sheetName: sheetNames) {
			List<List<String>> nodeDescriptions = getNodeDescriptions(sheetName);
			Collection<Node> graphNodes = new ArrayList<Node>();
			// -1 means no description column, so every cell from index 2 on is treated as an
			// attribute.
			int decriptionColNr = -1;
			String column2Title =getColumnTitle(sheetName, 2);
			if (column2Title != null){
				for (String columnName: EXCEL_COLUMN_DESCRIPTION){
					if (columnName.equals(column2Title)){
						decriptionColNr = 2;
						break;
					}
				}
			}
			
			for (List<String> nodeDescription : nodeDescriptions) {
				String description;
				// A row shorter than three cells, such as ["T1","Pump"], gets the empty
				// description.
				if (decriptionColNr != -1 && nodeDescription.size() > decriptionColNr){
					description = nodeDescription.get(decriptionColNr);
				} else {
					description = "";
				}
				// Each row needs at least two cells: the column 1 value goes first and the column
				// 0 value last.
				Node node = new Node(nodeDescription.get(1), description, nodeDescription.get(0));
				// With headers Type, Name, Description, Owner, cell 2 is skipped as the
				// description and cell 3 is stored as "Owner". Cells past the last header get a
				// null title and are dropped.
				for (int i = 2; i< nodeDescription.size(); i++){					
					if (i != decriptionColNr){
						String attributeName = getColumnTitle(sheetName, i);
						String attributeValue = nodeDescription.get(i);
						if (attributeName != null){
							node.setCustomAttribute(attributeName, attributeValue);
						}
					}						
				}
				graphNodes.add(node);
			}
			Graph graph = new Graph(sheetName, null, graphNodes);
			graphCollection.add(graph);
			progressDisplay.reportQuantifiedProgress(workReported++, sheetName);
		}
		
		return graphCollection;
	}



	private void readFile() throws EXFileImportException {
		try {
			excelListImporter.setExcelFile(file.getAbsolutePath(), null, Locale.getDefault(), progressDisplay);
		} catch (ExcelImportExportException e) {
			// Wraps the library failure together with the file path.
			throw new EXFileImportException(file.getAbsolutePath(), e);
		}
	}
	
	/**
	 * One mismatching sheet type aborts the whole import, even if other types match.
	 */
	private Collection<String> getSheetNames(List<List<String>> mandatoryColumnNames) throws EXFileNotFormattedCorrectly {
		ArrayList<String> graphNames = new ArrayList<String>();
		List<ImportedSheetType> sheetTypes = excelListImporter.getSheetTypes();
		nextSheetType: for (ImportedSheetType sheetType : sheetTypes) {
			List<ColumnDescription> columnDescriptions = sheetType.getColumnDescriptions();
			boolean isMatchingType = true;
			int i = 0;
			for (List<String> columnNames: mandatoryColumnNames){
				boolean foundName = false;
				// A type with fewer columns than mandatory names leaves foundName false and fails
				// the check.
				if (i<columnDescriptions.size()){
					for (String columnName : columnNames){
						foundName |= columnName.equals(columnDescriptions.get(i).getColumnName());
					}
				}
				i++;
				if (!foundName){
					isMatchingType = false;
					break;
				}
			}
			if (isMatchingType){
				importedSheets.addAll(sheetType.getImportedSheets());
				continue nextSheetType;
			} else {
				throw new EXFileNotFormattedCorrectly(file.getAbsolutePath());
			}
		}
		// Names follow the order in importedSheets, so a name used in two sheet types appears
		// twice.
		for (ImportedSheet sheet : importedSheets){
			String sheetName = sheet.getSheetName();
			graphNames.add(sheetName);
		}		
		return graphNames;
	}


	/**
	 * Returns the first sheet with an equal name, or null when none matches.
	 */
	private List<List<String>> getNodeDescriptions(String sheetName) {
		for (ImportedSheet importedSheet : importedSheets) {
			if (importedSheet.getSheetName().equals(sheetName)) {
				return importedSheet.getItems();
			}
		}
		return null;
	}
	
	/**
	 * Finds the sheet type that owns the named sheet and returns its header at columnIndex. It
	 * returns null when the index is past the last column, the entry is null, or no sheet matches.
	 */
	private String getColumnTitle(String sheetName, int columnIndex){
		List<ImportedSheetType> sheetTypes = excelListImporter.getSheetTypes();
		for (ImportedSheetType sheetType : sheetTypes){
			for (ImportedSheet sheet : sheetType.getImportedSheets()) {
				if (sheetName.equals(sheet.getSheetName())) {
					List<ColumnDescription> columnDescriptions = sheetType.getColumnDescriptions();
					if (columnIndex >= columnDescriptions.size()){
						return null;
					}
					ColumnDescription columnDescription = columnDescriptions.get(columnIndex);
					if (columnDescription != null) {
						return columnDescription.getColumnName();
					} else {
						return null;
					}			
				}
			}
		}
		return null;
	}
}
