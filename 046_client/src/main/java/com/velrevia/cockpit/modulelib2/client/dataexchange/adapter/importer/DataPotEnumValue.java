package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

/**
 * One value of an importable data pot's value range: its ID in the source (may be null) and its
 * label.
 */
public class DataPotEnumValue {

	private final String id;

	private final String label;

	public DataPotEnumValue(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}
}
