/*
 * Immutable export value holding a number as a Long, its text form and an int format code, all set
 * once in the constructor and only read back.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange;

public class ExValue {

	private final Long valueAsInteger;
	private final String valueAsString;
	private final int format;
	
	public ExValue(Long valueAsInteger, String valueAsString, int format) {
		this.valueAsInteger = valueAsInteger;
		this.valueAsString = valueAsString;
		this.format = format;
	}
	
	public Long getValueAsInteger() {
		return valueAsInteger;
	}
	public int getFormat() {
		return format;
	}
	public String getValueAsString() {
		return valueAsString;
	}
}
