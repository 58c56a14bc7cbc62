package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

/**
 * A value range helper for values that are set or not.
 */
public interface IValueRangeHelperFlag extends IValueRangeHelper {

	boolean getDisplayFormat();

	SetterSuccess setPersistentValue(boolean displayFormat);
}
