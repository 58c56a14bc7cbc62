package de.welreren.lib.util.valueranges;

/**
 * Holds a long value.
 */
public interface ILong {

	Long getValue();

	void setValue(Long value);
}
