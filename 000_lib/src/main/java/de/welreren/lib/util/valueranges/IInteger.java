package de.welreren.lib.util.valueranges;

/**
 * Holds an int value.
 */
public interface IInteger {

	int getValue();

	void setValue(int value);
}
