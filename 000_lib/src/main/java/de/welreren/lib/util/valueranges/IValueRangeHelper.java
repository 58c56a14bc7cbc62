package de.welreren.lib.util.valueranges;

/**
 * Translates between a value and the form it is shown and entered in, and tells which values
 * are allowed.
 */
public interface IValueRangeHelper {

	/**
	 * Shown for a value that is empty.
	 */
	String NOT_SPECIFIED = "<not specified>"; //$NON-NLS-1$
}
