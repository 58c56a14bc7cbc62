/*
 * Shows an IInteger as decimal text and parses entered text, after trimming, back with
 * Integer.parseInt; there is no empty value.
 */
package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

/**
 * Value range helper for integers, shown in decimal.
 */
public class ValueRangeHelperInteger implements IValueRangeHelperText {

	private final IInteger value;

	public ValueRangeHelperInteger(IInteger value) {
		this.value = value;
	}

	public String getDisplayFormat() {
		return Integer.toString(value.getValue());
	}

	/**
	 * Null text fails in trim, and bad or overflowing text such as "2147483648" fails in parseInt;
	 * catching RuntimeException turns both into a refusal instead of an exception.
	 */
	public SetterSuccess setPersistentValue(String displayFormat) {
		final int newValue;
		try {
			newValue = Integer.parseInt(displayFormat.trim());
		} catch (RuntimeException e) {
			return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
		}
		if (newValue == value.getValue()) {
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		value.setValue(newValue);
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		try {
			Integer.parseInt(displayFormat.trim());
			return null;
		} catch (RuntimeException e) {
			return "The value is no integer."; //$NON-NLS-1$
		}
	}
}
