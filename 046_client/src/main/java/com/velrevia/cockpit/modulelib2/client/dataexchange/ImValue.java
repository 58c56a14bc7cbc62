/*
 * Immutable import value pairing a text form with an ID object of any type; both are fixed at
 * construction and are not checked for null.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange;

public class ImValue {
	private final String valueAsString;
	private final Object valueAsID;

	public ImValue(String valueAsString, Object valueAsID) {
		this.valueAsString = valueAsString;
		this.valueAsID = valueAsID;
	}

	public String getValueAsString() {
		return valueAsString;
	}

	public Object getValueAsID() {
		return valueAsID;
	}

}
