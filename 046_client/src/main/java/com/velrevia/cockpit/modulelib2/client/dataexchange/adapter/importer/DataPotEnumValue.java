package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

/**
 * One value of an import source's value range: its ID in the source and the label it shows.
 */
public class DataPotEnumValue {

	private final String id;
	private final String label;

	public DataPotEnumValue(final String id, final String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	@Override
	public String toString() {
		return this.label;
	}
}
