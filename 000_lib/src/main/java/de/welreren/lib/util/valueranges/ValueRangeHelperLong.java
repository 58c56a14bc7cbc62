/*
 * Shows an ILong holder in decimal, or as "" when it holds null, and parses trimmed text back with
 * Long.valueOf. Blank text is valid and clears the value to null.
 */
package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

/**
 * Value range helper for long integers, shown in decimal; an empty text gives no value.
 */
public class ValueRangeHelperLong implements IValueRangeHelperText {

	private final ILong value;

	public ValueRangeHelperLong(ILong value) {
		this.value = value;
	}

	public String getDisplayFormat() {
		final Long currentValue = value.getValue();
		return currentValue == null ? "" : currentValue.toString(); //$NON-NLS-1$
	}

	public SetterSuccess setPersistentValue(String displayFormat) {
		final Long newValue;
		try {
			newValue = parse(displayFormat);
		} catch (RuntimeException e) {
			return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
		}
		final Long oldValue = value.getValue();
		// Null-aware comparison: clearing a value that is already null and entering the number
		// already held both count as no change.
		if (newValue == null ? oldValue == null : newValue.equals(oldValue)) {
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		value.setValue(newValue);
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		try {
			parse(displayFormat);
			return null;
		} catch (RuntimeException e) {
			return "The value is no integer."; //$NON-NLS-1$
		}
	}

	/**
	 * Null or blank gives null; " 42 " gives 42, while "4x2" or a number past the long range
	 * throws NumberFormatException, which both callers catch.
	 */
	private static Long parse(String displayFormat) {
		if (displayFormat == null || displayFormat.trim().length() == 0) {
			return null;
		}
		return Long.valueOf(displayFormat.trim());
	}
}
