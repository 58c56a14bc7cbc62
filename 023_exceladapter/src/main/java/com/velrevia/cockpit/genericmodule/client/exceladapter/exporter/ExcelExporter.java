/*
 * Writes generic-module items of one object type to an Excel workbook through
 * GenericExcelListExporter. The expected call order is construct, which resolves the module and
 * object type specifications and creates the list exporter; then startExport, which opens the file
 * and records the multi-sheet choice; then export, which turns the items into SheetDescriptions;
 * then closeExport. Each row holds an optional category, every attribute that is neither a
 * CalculatedAttribute nor a ChildrenIDFormatAttribute, the custom properties, the creator and the
 * creation date. determineColumnHeadings and determineColumnFormatDefinitions build headers and
 * formats in that same order, so the columns line up. Library errors come back as Throwables and
 * are rethrown as ExportOrImportFailedException.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter.exporter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.gui.AttributeUIHelper;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.GenericModuleExportableData;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.IGenericModuleExportAdapter;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExportOrImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel.ExcelFileSelectionWithMultiSheetOption;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter.IExportableData;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.eclipse.adapter.excel.exports.GenericExcelListExporter;
import com.velrevia.lib.eclipse.adapter.excel.exports.SheetDescription;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class ExcelExporter implements IGenericModuleExportAdapter {

	
	// use for "single sheet option" to keep structure of Map used from multisheet option case  
	private static final ImExGenericModuleData singleSheetDummyParent = new ImExGenericModuleData(null, null) {
		public String getUniqueIdentifier() {
			return "uniqueidentifier_of_singlesheetdummyparent";
		}
	};
	
	private String moduleID;
	private ModuleSpecification moduleSpecification;
	/**
	 * Resolved from the first ID passed to construct; every column and row is derived from its
	 * attribute list.
	 */
	private ObjectType objectTypeSpecification;
	
	private String dataName;
	private ImageDescriptor dataIcon;

	/**
	 * Created in construct, and startExport, export and closeExport all go through it, so
	 * construct must run first.
	 */
	private GenericExcelListExporter excelListExporter;
	
	/**
	 * Set in startExport and read by getOpenExportConfiguration, which therefore needs startExport
	 * to have run.
	 */
	private String fileName;
	/**
	 * False until startExport succeeds; export reads it to choose between one sheet and one sheet
	 * per parent.
	 */
	private boolean multiSheetOptionSelected;
	
	
	
	public void construct(String moduleID_, Collection<String> objectTypeIDs, String dataName_, ImageDescriptor dataIcon_) {
	
		// Checked only when assertions are enabled; otherwise extra IDs are ignored, and an empty
		// collection makes iterator().next() throw NoSuchElementException.
		assert objectTypeIDs != null && objectTypeIDs.size() == 1 : "Excel exporter can deal with one object type, only. Will ignore all but the first specified object type.";

		moduleID = moduleID_;
		moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID_);
		objectTypeSpecification = moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeIDs.iterator().next());
		
		dataName = dataName_;
		dataIcon = dataIcon_;
		
		excelListExporter = new GenericExcelListExporter(ModuleIdentification.getFullModuleID(moduleID));
	}

	public void startExport(List<?> parameters, String configuration, PresentationContext presentationContext, IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException {		
		
		assert parameters != null && parameters.size() == 1 && parameters.get(0) instanceof ExcelFileSelectionWithMultiSheetOption;
		
		ExcelFileSelectionWithMultiSheetOption fileNameAndMultiSheetOption = (ExcelFileSelectionWithMultiSheetOption) parameters.get(0);
		assert fileNameAndMultiSheetOption != null;
		
		
		fileName = fileNameAndMultiSheetOption.getExcelFileName();
		assert fileName != null && fileName.length() > 0;
		
		// A non-null result is wrapped with that Throwable's message and cause, and
		// multiSheetOptionSelected is then left unchanged.
		Throwable result = excelListExporter.startExport(fileName);
		
		if (result != null) {
			throw new ExportOrImportFailedException(2, result.getMessage(), result.getCause());
		}
		
		multiSheetOptionSelected = fileNameAndMultiSheetOption.isMultiSheetOptionSelected();
	}

	public void export(IExportableData dataToExport, IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException {
		
		assert dataToExport instanceof GenericModuleExportableData;
		GenericModuleExportableData gmDataToExport = ((GenericModuleExportableData) dataToExport);
		
		
		Map<ImExGenericModuleData, List<ImExGenericModuleData>> map_parentItem_childItemsToExport;
		
		
		// Single-sheet mode flattens every parent's children into one list with a null after each
		// group, and each null later becomes a blank separator row; e.g. parent A with [a1, a2]
		// and B with [b1] give [a1, a2, null, b1, null], in the map's iteration order.
		if (!multiSheetOptionSelected) {
			// create "dummy" map structure to keep superordinate code unchanged
			
			final List<ImExGenericModuleData> itemsToExport = new ArrayList<ImExGenericModuleData>();
			
			for (Map.Entry<ImExGenericModuleData, List<ImExGenericModuleData>> entry : gmDataToExport.map_parentItem_childItemsToExport.entrySet()) {
				itemsToExport.addAll(entry.getValue());
				itemsToExport.add(null);
			}
			
			map_parentItem_childItemsToExport = new HashMap<ImExGenericModuleData, List<ImExGenericModuleData>>(1);
			// Each input entry adds at least one null, so the dummy map stays empty only when the
			// input map is empty, which leads to the single header-only sheet below.
			if (!itemsToExport.isEmpty()) map_parentItem_childItemsToExport.put(singleSheetDummyParent, itemsToExport);
				
		} else {
			// Multi-sheet mode uses the caller's map directly, one sheet per key.
			map_parentItem_childItemsToExport = gmDataToExport.map_parentItem_childItemsToExport; 
		}

		
		final ArrayList<SheetDescription> sheetDescriptions = new ArrayList<SheetDescription>(map_parentItem_childItemsToExport.size());
		
		final List<? extends IAttributeType> customProperties = gmDataToExport.userDefinedAttributesForChildType;
		// Headers and formats are computed once and shared by every sheet, since all rows follow
		// objectTypeSpecification.
		final String[] columnHeaders = determineColumnHeadings(gmDataToExport.map_attributeID_attributeName, customProperties);
		final int[] columnFormatDefinitions = determineColumnFormatDefinitions( customProperties);	
		
		
	
		
		
		if (!map_parentItem_childItemsToExport.isEmpty()) {

			// for each parent item
			for (Map.Entry<ImExGenericModuleData, List<ImExGenericModuleData>> entry : map_parentItem_childItemsToExport.entrySet()) {

				final ImExGenericModuleData parent = entry.getKey();
				final List<ImExGenericModuleData> childItemsToExport = entry.getValue();
				
				// A parent with no children produces no sheet; if every list is empty, no sheet is
				// added in this branch.
				if (childItemsToExport.size() ==0) continue;
				
				// determine sheet-name
				String sheetName;
				// Sheet name: the fixed label for the sentinel, the root-item label for a null
				// parent, otherwise the parent's label attribute value, or its localized type name
				// when the label attribute ID is none.
				if (parent == singleSheetDummyParent) {
					sheetName = getLabelForSingleSheet();
				} else if (parent == null) { 
					sheetName = Messages.getString("ExcelExporter.LabelForRootItem");
				} else {
					final ObjectType parentTypeSpecification = moduleSpecification.getModuleDataSpecification().getObjectType(parent.getObjectTypeID());
					
					if (!parentTypeSpecification.getLabelAttributeID().equals("none")) {
						sheetName = parent.getAttributeValueAsString(parentTypeSpecification.getLabelAttributeID());						
					} else {
						sheetName = new LabelProvider(parentTypeSpecification.getObjectTypeName()).getLabel(gmDataToExport.locale);
					}
					
				}
				
				final SheetDescription sheetDescription = new SheetDescription(sheetName, columnHeaders, columnFormatDefinitions);
				
				// for each child item
				for (ImExGenericModuleData item : childItemsToExport) {
					
					// A null entry is the single-sheet group separator and becomes an all-empty
					// row.
					if (item != null) {
						final List<String> values_asList = new LinkedList<String>();
						
						// The category cell is emitted under the same condition as its heading in
						// determineColumnHeadings, with an empty cell when the item has no
						// category ID.
						if (!objectTypeSpecification.isDisableObjectTypeCategories()) {
							if (item.getCategoryID() != null) {
								final ObjectTypeCategory category = item.getProjectAgent().getObjectTypeCategoriesManager().getCategory(item.getCategoryID());
								values_asList.add(category.getDisplayName());
							} else {
								values_asList.add("");
							}
						}
						
						
						// Same skip rules and order as in determineColumnHeadings and
						// determineColumnFormatDefinitions; changing one without the others shifts
						// the columns.
						for (Attribute attribute : objectTypeSpecification.getAttributeList()) {
							if (attribute instanceof CalculatedAttribute) continue;
							if (attribute instanceof ChildrenIDFormatAttribute) continue;
							
							
							final String attributeID = ((IModuleSpecificationPart) attribute).getID();
							String attributeValue = item.getAttributeValueAsString(attributeID);
							
							if (item.getAttributeFormat(attributeID) == 1) {
								// multiline text: remove carriage returns and replace tabs by spaces
								attributeValue = StringUtil.removeCarriageReturns(attributeValue);
								attributeValue = attributeValue.replaceAll("\\t", "    ");
	
							}
									
							values_asList.add(attributeValue);
						}
						
						
						// Gets values_asList to fill the custom property cells, which must come
						// before the creator and creation date cells added next, matching the
						// header order.
						GenericExcelListExporter.determineColumnContentsForCustomProperties(customProperties, values_asList, item.getCustomPropertiesExtension_forReading(), gmDataToExport.locale);
										
						values_asList.add(item.getCreator());
						values_asList.add(item.getCreationDate());
			
						final String[] values = new String[values_asList.size()];
						sheetDescription.addLineEntry(values_asList.toArray(values));
						
					} else {
						
						// fill row with empty values		
						final String[] emptyLine = new String[columnHeaders.length];
						// The row has one empty-string cell per header, so the separator spans
						// every column.
						Arrays.fill(emptyLine, "");
						
						sheetDescription.addLineEntry(emptyLine);
					}
					
					
				
				} // end for each child item
				
				
				
				sheetDescriptions.add(sheetDescription);
				
				
			} // end for each parent item
		
			
		} else {
			
			// When there is nothing to export, the workbook still gets one sheet holding only the
			// headers, under the single-sheet label.
			final SheetDescription sheetDescription = new SheetDescription(getLabelForSingleSheet(), columnHeaders, columnFormatDefinitions);
			sheetDescriptions.add(sheetDescription);
		}
		
		
	
		
		// All sheets are handed over in one call; a returned error is rethrown the same way as in
		// startExport.
		final Throwable result = excelListExporter.export(sheetDescriptions, monitor);
		
		if (result != null) {
			throw new ExportOrImportFailedException(2, result.getMessage(), result.getCause());
		}
		
		
		
		
		
	}


	/**
	 * A missing ID in map_attributeID_attributeName gives a null heading, since Map.get returns
	 * null for it.
	 */
	private String[] determineColumnHeadings(final Map<String, String> map_attributeID_attributeName, final List<? extends IAttributeType> customProperties) {
		final List<String> columnHeaders_asList = new LinkedList<String>();

		// object type category, if applicable
		if (!objectTypeSpecification.isDisableObjectTypeCategories()) {
			columnHeaders_asList.add(ObjectTypeCategoryLabels.LABEL_CATEGORY);
		}
		
		
		// for these attributes
		for (Attribute attribute : objectTypeSpecification.getAttributeList()) {
			if (attribute instanceof CalculatedAttribute) continue;
			if (attribute instanceof ChildrenIDFormatAttribute) continue;
			
			
			final String attributeID = ((IModuleSpecificationPart) attribute).getID();
			final String attributeName = map_attributeID_attributeName.get(attributeID);
			
			columnHeaders_asList.add(attributeName);

		}

		// custom properties
		for (IAttributeType attribute : customProperties) {
			columnHeaders_asList.add(attribute.getDisplayName());
		}
		
		
		columnHeaders_asList.add(AbstractModuleData.CREATOR_NAME);
		columnHeaders_asList.add(AbstractModuleData.CDATE_NAME);
		
		
		
		final String[] columnHeaders = new String[columnHeaders_asList.size()];
		columnHeaders_asList.toArray(columnHeaders);
			
		return columnHeaders;
	}


	
	/**
	 * The array length is computed from counts up front: e.g. 6 attributes of which 1 is
	 * calculated and 1 is a children-ID attribute, 3 custom properties and categories enabled give
	 * 6-1-1+3+2+1 = 10 slots.
	 */
	private int[] determineColumnFormatDefinitions( final List<? extends IAttributeType> customProperties) {
		
		// prepare format specification of columns
		int attributeCount = objectTypeSpecification.getAttributeList().size() - objectTypeSpecification.getAttributeListOfType(CalculatedAttribute.class).size()  - objectTypeSpecification.getAttributeListOfType(ChildrenIDFormatAttribute.class).size();
		attributeCount += customProperties.size();
		attributeCount += 2;
		
		if (!objectTypeSpecification.isDisableObjectTypeCategories()) {
			attributeCount++;
		}
		
		final int[] multilineDefinitions = new int[attributeCount];
		
		int counter = 0;
		
		// category
		if (!objectTypeSpecification.isDisableObjectTypeCategories()) {
			multilineDefinitions[counter] = 0;
			counter++;
		}
		
		// attributes
		for (Attribute attribute : objectTypeSpecification.getAttributeList()) {
			if (attribute instanceof CalculatedAttribute) continue;
			if (attribute instanceof ChildrenIDFormatAttribute) continue;
			
			
			final String attributeID = ((IModuleSpecificationPart) attribute).getID();
			
			multilineDefinitions[counter] = AttributeUIHelper.getExportFormatHint(moduleID, objectTypeSpecification, attributeID);
			
			counter++;
		}						
		
		
		// custom properties
		GenericExcelListExporter.determineColumnFormatSpecificationsForCustomProperties(customProperties, multilineDefinitions, counter);

		
		// creator + date
		multilineDefinitions[multilineDefinitions.length-2] = 0;
		// The last two slots are set by index from the end, so they are the creator and creation
		// date columns whatever counter reached; the custom property helper starts at counter and
		// has to fill only the slots between.
		multilineDefinitions[multilineDefinitions.length-1] = 5; //date
		
		
		return multilineDefinitions;
	}
	
	
	/**
	 * Shared by the sentinel sheet and the header-only sheet of an empty export.
	 */
	private static String getLabelForSingleSheet() {
		return Messages.getString("ExcelExporter.LabelForSingleSheet");
	}

	
	
	
	public void closeExport( IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException {

		// Finishes the workbook through the list exporter, rethrowing a returned error like the
		// other phases.
		final Throwable result = excelListExporter.closeExport(monitor); 
		
		if (result != null) {
			throw new ExportOrImportFailedException(2, result.getMessage(), result.getCause());
		}
	}
	
	public String getConfigurationKey() {
		return null;
	}

	public ExportOrImportResult.OpenExportConfiguration getOpenExportConfiguration() {
		// Uses fileName from startExport; before that it is null, and new File(null) throws
		// NullPointerException. Pairs the preference key written by ExcelExportPreferencePage with
		// the exported file.
		return new ExportOrImportResult.OpenExportConfiguration(ExcelExportPreferencePage.STORE_KEY_OPEN_EXCEL_EXPORT, Messages.getString("ExcelExport.OpenExportDialogue.Message"), new File(fileName));
	}

	
	public IExportOrImportWizardContribution getWizardContribution() {
		// A new contribution is built on each call from the values stored by construct.
		return new ExportWizardContribution(moduleSpecification, dataName, dataIcon);
	}

	
	
}
