/*
 * Excel list importer that turns the sheet types known to its generic base into mappable data pot
 * descriptions and publishes two lazily built static tables used when mapping columns onto
 * attributes. The first table gives, per column data type name, the set of attribute type codes a
 * column may be mapped into; the second gives, per data type name, warning texts for particular
 * target codes. getDataPotDescriptions returns one list per sheet type, keeping column order. The
 * true and false methods each supply two locale-specific spellings of a boolean value.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel;

import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.DataPotEnumValue;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.MappableDataPotDescription;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.lib.eclipse.adapter.excel.imports.ColumnDescription;
import com.velrevia.lib.eclipse.adapter.excel.imports.GenericExcelListImporter;
import com.velrevia.lib.eclipse.adapter.excel.imports.ImportedSheetType;
import com.velrevia.lib.java.New;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ModuleExcelListImporter extends GenericExcelListImporter {

	/**
	 * Built on the first call of getAllowedAttributeMappings and then shared by all instances.
	 */
	private static IMap_<String, ISet_<Integer>> allowedAttributeMappings = null;
	
	// Maps a data type id to the attribute type codes a column of that type may be imported into.
	private static void initializeAllowedAttributeMappings() {
		// Keys compare with equals, so lookups need the exact data type name such as "Real"; the
		// "Any" row is the union of every other row's codes.
		final IMapRW_<String, ISet_<Integer>> allowedAttributeMappings_ = new HashMap_<String, ISet_<Integer>>(IHasher_.EQUALS_HASHER);
		// Codes 2, 1, 10, 12, 9 and 11 appear in every row; only the two string types and Any also
		// allow 13.
		allowedAttributeMappings_.put("MultiLineString",		new HashSet_<Integer>(New.hashSet(new Integer[] {2, 1, 13, 10, 12, 9, 11}), IHasher_.EQUALS_HASHER));
		allowedAttributeMappings_.put("SingleLineString",		new HashSet_<Integer>(New.hashSet(new Integer[] {2, 1, 13, 10, 12, 9, 11}), IHasher_.EQUALS_HASHER));
		allowedAttributeMappings_.put("Real",					new HashSet_<Integer>(New.hashSet(new Integer[] {2, 1, 10, 12, 9, 11, 8, 5}), IHasher_.EQUALS_HASHER));
		// Integer differs from Real only by also allowing code 7.
		allowedAttributeMappings_.put("Integer",				new HashSet_<Integer>(New.hashSet(new Integer[] {2, 1, 10, 12, 9, 11, 8, 7, 5}), IHasher_.EQUALS_HASHER));
		allowedAttributeMappings_.put("Date",					new HashSet_<Integer>(New.hashSet(new Integer[] {2, 1, 10, 12, 9, 11, 6}), IHasher_.EQUALS_HASHER));
		allowedAttributeMappings_.put("Boolean",				new HashSet_<Integer>(New.hashSet(new Integer[] {2, 1, 10, 12, 9, 11, 3}), IHasher_.EQUALS_HASHER));
		allowedAttributeMappings_.put("Any",new HashSet_<Integer>(New.hashSet(new Integer[] {2, 1, 13, 10, 12, 9, 11, 8, 7, 5, 6, 3}), IHasher_.EQUALS_HASHER));
		// The static field is assigned only after the map is fully filled.
		allowedAttributeMappings = allowedAttributeMappings_;
	}
	
	
	/**
	 * Built lazily like allowedAttributeMappings; the outer key is the column data type name, the
	 * inner key the target attribute code, and the value the warning text.
	 */
	private static IMap_<String, IMap_<Integer, String>> warningsForMappings = null;
	
	private static void initializeWarningsForMappings() {
		// Looked up once, when the table is built, so later calls reuse this text.
		final String multilineImportWarningMessage = Messages.getString("ModuleExcelListImporter.Warning.MultilineImportIntoSingleLineAttribute"); //$NON-NLS-1$
		
		final IMapRW_<Integer, String> warningsForMultilineStringImport = new HashMap_<Integer, String>(IHasher_.EQUALS_HASHER);
		warningsForMultilineStringImport.put(Integer.valueOf(1), multilineImportWarningMessage );
		// Both codes are also in the allowed set for MultiLineString, so such a mapping is
		// permitted but carries a warning; other data types have no entry and hence no warnings.
		warningsForMultilineStringImport.put(Integer.valueOf(13), multilineImportWarningMessage );
		
		final IMapRW_<String, IMap_<Integer, String>> warningsForMappings_ = new HashMap_<String, IMap_<Integer, String>>(IHasher_.EQUALS_HASHER);
		warningsForMappings_.put("MultiLineString", warningsForMultilineStringImport);
		warningsForMappings = warningsForMappings_;
	}
	
	

	
	
	public ModuleExcelListImporter(final String applicationName) {
		super(applicationName);
	}
	
	
	/**
	 * Example: two sheet types with three and two columns give an outer list of two lists, of
	 * sizes three and two.
	 */
	public List<List<MappableDataPotDescription>> getDataPotDescriptions() {
		
		final List<List<MappableDataPotDescription>> allDataPotDescriptions = new LinkedList<List<MappableDataPotDescription>>();
		
		for (final ImportedSheetType sheetType : getSheetTypes()) {
			final List<MappableDataPotDescription> dataPotDescriptionsForSheetType = new LinkedList<MappableDataPotDescription>();
	
			int index = 0;
			for (final ColumnDescription columnDescription : sheetType.getColumnDescriptions()) {
				// Each allowed value becomes an enum value whose two fields hold the same string;
				// an empty value range gives an empty list.
				final List<DataPotEnumValue> valueRange = new ArrayList<DataPotEnumValue>(columnDescription.getValueRange().size());
				for (final String valueRangeElement : columnDescription.getValueRange()) {
					valueRange.add(new DataPotEnumValue(valueRangeElement, valueRangeElement));
				}
				// Carries the column key, type, value range, display name and type name over from
				// the column description.
				final MappableDataPotDescription mappableDataPotDescription = new MappableDataPotDescription(
						columnDescription.getColumnKey(),
						columnDescription.getColumnDataType(),
						valueRange,
						columnDescription.getColumnName(),
						columnDescription.getColumnDataTypeName(),
						null,
						null);
				
				dataPotDescriptionsForSheetType.add(mappableDataPotDescription);
				index++;
			}
			// Added even when the sheet type has no columns, so outer positions follow the order
			// of getSheetTypes.
			allDataPotDescriptions.add(dataPotDescriptionsForSheetType);
		}
		
		return allDataPotDescriptions;
		
	}
	

	public static IMap_<String, ISet_<Integer>> getAllowedAttributeMappings() {
		// The first call builds the table; later calls return the same map.
		if (allowedAttributeMappings == null) {
			initializeAllowedAttributeMappings();
		}
		
		return allowedAttributeMappings;
	}
	
	public static IMap_<String, IMap_<Integer, String>> getWarningsForMappings() {
		if (warningsForMappings == null) {
			initializeWarningsForMappings();
		}
		
		return warningsForMappings;
	}
	
	protected Collection<String> getAlternativeStringRepresentationsForFalse(final Locale locale) {
		// Returns exactly two strings for the given locale: the module boolean attribute's false
		// text and the boolean data type's single-line rendering of FALSE; the two may be equal.
		return Arrays.asList(
				ModuleDataAttributeBoolean.getStringRepresentationForFalse(locale),
				DataTypeBoolean.getSingleInstance().getValueAsSingleLineString(Boolean.FALSE, null, null, locale));
	}
	
	protected Collection<String> getAlternativeStringRepresentationsForTrue(final Locale locale) {
		// Same pairing as for false, built from the true texts.
		return Arrays.asList(
				ModuleDataAttributeBoolean.getStringRepresentationForTrue(locale),
				DataTypeBoolean.getSingleInstance().getValueAsSingleLineString(Boolean.TRUE, null, null, locale));
	}
}
