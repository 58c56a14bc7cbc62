package de.welreren.lib.util.valueranges;

/**
 * A value range helper for values chosen from a list.
 */
public interface IValueRangeHelperList extends IValueRangeHelperText {

	String[] getDisplayFormatsOfAllowedValues();

	/**
	 * @return whether a text that is in no entry of the list makes a new entry
	 */
	boolean acceptsNewValues();
}
