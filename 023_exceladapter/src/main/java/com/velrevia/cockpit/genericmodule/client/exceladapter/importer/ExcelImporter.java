/*
 * Turns the rows of an Excel workbook into generic-module import data for one object type of one
 * module. construct resolves the module and object-type specifications and builds the helpers.
 * getAttributeMappingPageContributions then loads the chosen file into the shared
 * ModuleExcelListImporter and offers one mapping page per list of data pot descriptions that it
 * reports. getImportableData walks the same loaded importer's sheet types, sheets and rows,
 * converts every mapped cell through the user's attribute and enum-value mappings, and groups the
 * items by sheet name. It and abortImport both reset the importer, so the calls must run in that
 * order, with construct first.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter.importer;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.GenericModuleImportableData;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.IGenericModuleImportAdapter;
import com.velrevia.cockpit.genericmodule.client.gui.dialogues.AdministrateAttributeObjectsDialog;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.ImValue;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel.ModuleExcelListImporter;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AttributeAndEnumValueMappings;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AttributeMappingPageContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportAdapter;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportableData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.MappableDataPotDescription;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.EnumValueReference;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.ExistingAttributeReference;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.IListManagementDialogueCreator;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractListManagementDialog;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.eclipse.adapter.excel.ExcelImportExportException;
import com.velrevia.lib.eclipse.adapter.excel.imports.ColumnDescription;
import com.velrevia.lib.eclipse.adapter.excel.imports.ImportedSheet;
import com.velrevia.lib.eclipse.adapter.excel.imports.ImportedSheetType;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Shell;

public class ExcelImporter implements IGenericModuleImportAdapter	{

	private String moduleID;
	private ModuleSpecification moduleSpecification;
	private ObjectType objectTypeSpecification;
	/**
	 * Holds the loaded workbook between getAttributeMappingPageContributions and
	 * getImportableData, and is reset once getImportableData finishes or abortImport is called.
	 */
	private ModuleExcelListImporter excelListImporter;
	/**
	 * Null until getWizardContribution first runs, then reused.
	 */
	private ImportWizardContribution importWizardContribution;
	private IModuleDataTypeDescription dataTypeDescription;
	private IListManagementDialogueCreator listManagementDialogueCreator;
	private GMLinkTypeHelper_Shared linkTypeHelper;

	/**
	 * Must run before any other method, since every field the other methods read is set here; the
	 * object type is looked up inside the module specification fetched just before it.
	 */
	public void construct(final String moduleID, final String objectTypeID) {
		this.moduleID = moduleID;
		
		this.moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(				
					moduleID);
		this.objectTypeSpecification = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID);
		
		/******************************* LINK SPECIFICATIONS INIT */
		this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);

		/********************************************** LISTS INIT */						
		this.dataTypeDescription = GenericModuleDataTypeDescription.getTypeDescription(moduleID, this.objectTypeSpecification);
		
		// creator for the dialogues
		this.listManagementDialogueCreator = new IListManagementDialogueCreator() {
			
			// The dialog's object type is found by converting the given type to its short type ID
			// first, while the attribute link types are fetched with the type exactly as passed
			// in.
			public AbstractListManagementDialog createListManagementDialogue(String type, IModelController modelController, Shell shell) {
				return new AdministrateAttributeObjectsDialog(
						ExcelImporter.this.moduleID, 
						ExcelImporter.this.moduleSpecification.getModuleDataSpecification().getObjectType(
							ClientDataFactory_TypesHelper.getShortTypeID(type)),
						ExcelImporter.this.linkTypeHelper.getAttributeLinkTypes_forShortTypeID(type), 
						shell,
						modelController);
			}						
		};
		

		// The list importer is keyed by the full module ID that ModuleIdentification derives from
		// moduleID, not by moduleID itself.
		this.excelListImporter = new ModuleExcelListImporter(ModuleIdentification.getFullModuleID(moduleID));			
	}
	
	
	public IImportWizardContribution getWizardContribution() {
		// Built on the first request and returned on every later call, so all callers share one
		// contribution and its file selection page.
		if(this.importWizardContribution == null) {
			this.importWizardContribution = new ImportWizardContribution(this.moduleID, this.moduleSpecification, this.objectTypeSpecification);
		}
		
		return this.importWizardContribution;
	}

	public boolean isUsingAttributeMapping() {
		// Always true; getImportableData depends on the attribute mappings configured per sheet
		// type.
		return true;
	}

	
	/**
	 * Loads the workbook named by the first parameter, then builds one mapping page contribution
	 * per list returned by getDataPotDescriptions, in that list's order; getImportableData later
	 * pairs the configured mappings with the sheet types by position.
	 */
	public List<AttributeMappingPageContribution> getAttributeMappingPageContributions(List<?> parameterList, Locale locale, IProgressDisplay progressMonitor, 
			Shell shell) throws ExportOrImportFailedException {
		try {
			// The first parameter is cast to the file path, and the root item label is read from
			// the exporter's message bundle rather than from this package's.
			this.excelListImporter.setExcelFile(
					(String)parameterList.get(0), 
					com.velrevia.cockpit.genericmodule.client.exceladapter.exporter.Messages.getString("ExcelExporter.LabelForRootItem"), //$NON-NLS-1$
					locale,
					progressMonitor);
		} catch (ExcelImportExportException eieE) {
			// Library failures are rewrapped with code 1, keeping the message and cause, so
			// callers only ever see ExportOrImportFailedException.
			throw new ExportOrImportFailedException(
					1,
					eieE.getMessage(),
					eieE.getCause());
		}
		
		List<List<MappableDataPotDescription>>dataPotDescriptions = this.excelListImporter.getDataPotDescriptions();	
		final List<AttributeMappingPageContribution> attributeMappingContributions =  new LinkedList<AttributeMappingPageContribution>();
		
		for (List<MappableDataPotDescription> dataPotList : dataPotDescriptions) {
			// Every page shares the same data type description, allowed mappings, warnings and
			// dialog creator; only the data pot list differs.
			attributeMappingContributions.add(new AttributeMappingPageContribution(
						this.dataTypeDescription, 
						dataPotList, 
						ModuleExcelListImporter.getAllowedAttributeMappings(), 
						ModuleExcelListImporter.getWarningsForMappings(), 
						false, 
						this.listManagementDialogueCreator));
		}
		
		return attributeMappingContributions;
	}
	

		/**
		 * Requires a workbook already loaded by getAttributeMappingPageContributions. Each sheet
		 * becomes a key, its sheet name, holding one ImExGenericModuleData per row. Within a row,
		 * a cell is converted only when its column key has a target attribute.
		 */
		public IImportableData getImportableData(
			final List<?> parameterList, 
			List<AttributeAndEnumValueMappings> configuredAttributeMappings, 
			Locale expectedPropTranslationsLocale, 
			IRepositoryInterfaceRO repositoryAccess, 
			IImportAdapter.ICockpitObjectIDGenerator cockpitObjectIDGenerator,
			IProgressDisplay progressMonitor, 
			Shell shell) throws ExportOrImportFailedException {
		
		GenericModuleImportableData dataToBeImported = new GenericModuleImportableData(true);
		
		// general preparations
		List<ImportedSheetType> importedSheetTypes = this.excelListImporter.getSheetTypes();		
		
		for(int sheetTypeIndex = 0; sheetTypeIndex < importedSheetTypes.size(); sheetTypeIndex++) {
	
			ImportedSheetType sheetType = importedSheetTypes.get(sheetTypeIndex);
						
			// Indexed by sheet type position, so configuredAttributeMappings needs at least as
			// many entries as there are sheet types, in the same order.
			AttributeAndEnumValueMappings mappingsForSheetType = configuredAttributeMappings.get(sheetTypeIndex);
			IMap_<Object, ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> attributeMap = mappingsForSheetType.getAttributeMap();
			IMap_<Object, EnumValueMapping<String, EnumValueReference>> enumValueMap = mappingsForSheetType.getEnumValueMappingMap();
			
			// begin importing of the data types (sheets) of this sheet type			
			for(ImportedSheet sheet : sheetType.getImportedSheets()) {
				String parentName = sheet.getSheetName();

				List<List<String>> childItems = sheet.getItems();
				// The list for this sheet is created before its rows are read, sized to the row
				// count, and receives one item at the end of each row.
				dataToBeImported.map_parentItem_childItemsToImport.put(parentName, new ArrayList<ImExGenericModuleData>(childItems.size()));
				
				// each of the values / data pots, in this line / row
				for(List<String> childValueList : childItems) {

					// Each row yields one item of the configured object type, even when none of
					// its cells are mapped.
					ImExGenericModuleData importableItem = new ImExGenericModuleData(this.moduleID, this.objectTypeSpecification.getObjectTypeID());
					
					// Cells are matched to columns by position: cell n uses the nth column
					// description of the sheet type, and a short row simply leaves its trailing
					// columns unvisited.
					for(int dataPotIndex = 0; dataPotIndex < childValueList.size(); dataPotIndex++) {
						ColumnDescription dataPotDescription = sheetType.getColumnDescriptions().get(dataPotIndex);
						String dataPotKey = dataPotDescription.getColumnKey();
						String dataPotDataType = dataPotDescription.getColumnDataType();		
						// Columns whose key has no target in the attribute map are skipped.
						ITargetAttributeDescription<ExistingAttributeReference, Integer,EnumValueReference> targetAttribute = attributeMap.getByKey(dataPotKey);
						
						if(targetAttribute != null) {
	
							// An empty cell becomes an empty ImValue unless the target's data type
							// key is 9, 10, 11 or 12; those keys fall through to the branches
							// below, where module attributes send 9, 10 and 12, and custom
							// attributes send 10 and 11, through the enum value map.
							String value = childValueList.get(dataPotIndex);
							// map the dataPot value and add it accordingly to the importableItem
							// several kinds of attributes: module attributes, custom properties, object categories
							if(value.length() == 0 && targetAttribute.getDataTypeKey().intValue() != 10 && targetAttribute.getDataTypeKey().intValue() != 12 
									&& targetAttribute.getDataTypeKey().intValue() != 9 && targetAttribute.getDataTypeKey().intValue() != 11) {
								// empty values of non-enumeration types are imported as empty values
								importableItem.addAttributeValue(
										targetAttribute.getKey().getAttributeID(), 
										new ImValue("", null)); //$NON-NLS-1$
							} else {
								
								// Newlines are only ever removed for targets whose data type key
								// is 1 or 13, and only when the column's data type matches this
								// check.
								if(dataPotDataType == "MultiLineString" && (targetAttribute.getDataTypeKey().intValue() == 1 || targetAttribute.getDataTypeKey().intValue() == 13)) { //$NON-NLS-1$
									// remove the line breaks of multi-line values
									value = StringUtil.removeNewlines(value);
								}
								
								
								// The attribute kind chooses the destination: 1 writes a module
								// attribute value, 2 a custom property value and 3 the item's
								// object type category.
								if(targetAttribute.getKey().getAttributeKind().intValue() == 1) {
									// a module attribute; enum or other value
									if(targetAttribute.getDataTypeKey().intValue() != 10 && targetAttribute.getDataTypeKey().intValue() != 12 
											&& targetAttribute.getDataTypeKey().intValue() != 9) {
										if(targetAttribute.getDataTypeKey().intValue() == 3) {
											// For data type key 3, the list importer interprets
											// the cell text for the expected locale, and the item
											// stores the module boolean attribute's own true or
											// false string.
											String normalisedValue = this.excelListImporter.getBooleanValue(value, expectedPropTranslationsLocale) 
												? ModuleDataAttributeBoolean.getStringRepresentationForTrue() 
													: ModuleDataAttributeBoolean.getStringRepresentationForFalse();
											
											importableItem.addAttributeValue(
													targetAttribute.getKey().getAttributeID(), 
													new ImValue(normalisedValue, null));
										} else {											
											importableItem.addAttributeValue(
													targetAttribute.getKey().getAttributeID(), 
													new ImValue(value, null));
										}
									} else {
										// Enum targets store the mapped reference as the ImValue's
										// second argument with null text; the cell text is the key
										// into this column's enum value mapping.
										EnumValueMapping<String, EnumValueReference> enumValueMapping = enumValueMap.getByKey(dataPotKey);
										Object id = enumValueMapping.getByKey(value).getEnumValueReference();
										// A null reference is stored as an empty string.
										if(id == null) {
											id = ""; //$NON-NLS-1$
										}
										importableItem.addAttributeValue(
												targetAttribute.getKey().getAttributeID(), 
												new ImValue(null,id));
									}
									
								} else if(targetAttribute.getKey().getAttributeKind().intValue() == 2) {
									// a custom attribute; enum or other value
									if(targetAttribute.getDataTypeKey().intValue() != 10 && targetAttribute.getDataTypeKey().intValue() != 11) {
										if(targetAttribute.getDataTypeKey().intValue() == 3) {
											// Custom properties get the Boolean.TRUE or
											// Boolean.FALSE text instead of the module boolean
											// representation.
											String normalisedValue = this.excelListImporter.getBooleanValue(value, expectedPropTranslationsLocale) 
												? Boolean.TRUE.toString() 
													: Boolean.FALSE.toString();				
											
											importableItem.addCustomPropertyValue(
													targetAttribute.getKey().getAttributeID(), 
													new ImValue(normalisedValue, null));
										} else if(targetAttribute.getDataTypeKey().intValue() == 8) {
											// parse the localized real value into a plain double
											double normalisedDoubleValue = this.excelListImporter.getRealValue(value);
											
											// Key 8 cells are parsed by the list importer's
											// getRealValue and stored through Double.toString, so
											// a parsed 2.5 is stored as "2.5".
											importableItem.addCustomPropertyValue(
													targetAttribute.getKey().getAttributeID(), 
													new ImValue(Double.toString(normalisedDoubleValue), null));
										} else {											
											importableItem.addCustomPropertyValue(
													targetAttribute.getKey().getAttributeID(), 
													new ImValue(value, null));
										}
									} else {
										EnumValueMapping<String, EnumValueReference> enumValueMapping = enumValueMap.getByKey(dataPotKey);
										importableItem.addCustomPropertyValue(
												targetAttribute.getKey().getAttributeID(), 
												new ImValue(null,enumValueMapping.getByKey(value).getEnumValueReference()));
									}
									
								} else if(targetAttribute.getKey().getAttributeKind().intValue() == 3) {
									// the object category
									EnumValueMapping<String, EnumValueReference> enumValueMapping = enumValueMap.getByKey(dataPotKey);
									// The mapped reference is cast to ObjectTypeCategoryID, so
									// references mapped for kind 3 must be of that type.
									importableItem.setImportedObjectTypeCategoryID((ObjectTypeCategoryID)enumValueMapping.getByKey(value).getEnumValueReference());										
								} else {
									assert(false);
								}								
							}
						}
					}
					
					// Looked up by sheet name in the map entry created before the row loop.
					List<ImExGenericModuleData> childrenList = dataToBeImported.map_parentItem_childItemsToImport.get(parentName);
					childrenList.add(importableItem);
				}
			}
		}
		
		// The importer is reset only after every sheet type has been converted; abortImport
		// performs the same reset.
		this.excelListImporter.resetImporter();
		return dataToBeImported;
	}
	

	
	public void abortImport() {
		this.excelListImporter.resetImporter();		
	}

}
