package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

/**
 * A value range helper for values shown and entered as one line of text.
 */
public interface IValueRangeHelperText extends IValueRangeHelper {

	String getDisplayFormat();

	/**
	 * Sets the value to the one the text gives.
	 */
	SetterSuccess setPersistentValue(String displayFormat);

	/**
	 * @return null if the text gives an allowed value, otherwise why it does not
	 */
	String getInvalidityReason(String displayFormat);
}
