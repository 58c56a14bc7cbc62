package de.welreren.lib.util.valueranges;

/**
 * Holds a string value.
 */
public interface IString {

	String getValue();

	void setValue(String value);
}
