/*
 * A mutable IString holding one string, null included, returned as is by getValue and toString.
 */
package de.welreren.lib.util.valueranges;

/**
 * Holds a string value.
 */
public class ValueString implements IString {

	private String value;

	public ValueString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
