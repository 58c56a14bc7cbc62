/*
 * Holds the description of one data pot that attribute mapping can target: a key, data type and
 * data type name, display name, ID, and an enumeration value range with its description. All
 * values are stored exactly as passed and returned as stored, with no defaults or checks.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import java.util.List;

public class MappableDataPotDescription {

	private final Object dataPotKey;

	private final String dataPotDataType;

	private final List<DataPotEnumValue> valueRange;

	private final String dataPotName;

	private final String dataPotDataTypeName;

	private final String dataPotID;

	private final String dataPotValueRangeDescription;

	/**
	 * The last four parameters are all Strings and do not follow the field order, so callers must
	 * pass name, data type name, ID and then range description.
	 */
	public MappableDataPotDescription(Object dataPotKey, String dataPotDataType, List<DataPotEnumValue> valueRange,
			String dataPotName, String dataPotDataTypeName, String dataPotID, String dataPotValueRangeDescription) {
		this.dataPotKey = dataPotKey;
		this.dataPotDataType = dataPotDataType;
		this.valueRange = valueRange;
		this.dataPotName = dataPotName;
		this.dataPotID = dataPotID;
		this.dataPotDataTypeName = dataPotDataTypeName;
		this.dataPotValueRangeDescription = dataPotValueRangeDescription;
	}

	public Object getDataPotKey() {
		return this.dataPotKey;
	}

	public String getDataPotDataType() {
		return this.dataPotDataType;
	}

	/**
	 * Returns true if any enumeration value's label is blank after trimming. For example, labels
	 * "A" and "  " give true, and an empty range gives false.
	 */
	protected boolean doesValueRangeContainEmptyValue() {
		for (DataPotEnumValue dataPotEnumValue : this.valueRange) {
			if (dataPotEnumValue.getLabel().trim().equals("")) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	public List<DataPotEnumValue> getValueRange() {
		return this.valueRange;
	}

	public String getDataPotName() {
		return this.dataPotName;
	}

	public String getDataPotID() {
		return dataPotID;
	}

	public String getDataPotDataTypeName() {
		return this.dataPotDataTypeName;
	}

	public String getDataPotValueRangeDescription() {
		return this.dataPotValueRangeDescription;
	}

}
