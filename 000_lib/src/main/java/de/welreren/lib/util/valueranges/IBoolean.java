package de.welreren.lib.util.valueranges;

/**
 * Holds a boolean value.
 */
public interface IBoolean {

	boolean getValue();

	void setValue(boolean value);
}
