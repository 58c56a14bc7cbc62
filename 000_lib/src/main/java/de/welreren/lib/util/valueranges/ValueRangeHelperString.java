package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

/**
 * Value range helper for free text. With the empty string symbol, an empty value is shown as
 * NOT_SPECIFIED, and entering that symbol makes the value empty.
 */
public class ValueRangeHelperString implements IValueRangeHelperText {

	private final IString value;
	private final boolean isUsingEmptyStringSymbol;

	public ValueRangeHelperString(IString value) {
		this(value, false);
	}

	public ValueRangeHelperString(IString value, boolean shallUseEmptyStringSymbol) {
		this.value = value;
		this.isUsingEmptyStringSymbol = shallUseEmptyStringSymbol;
	}

	public String getDisplayFormat() {
		final String currentValue = value.getValue();
		if (currentValue == null || currentValue.length() == 0) {
			return isUsingEmptyStringSymbol ? NOT_SPECIFIED : ""; //$NON-NLS-1$
		}
		return currentValue;
	}

	public SetterSuccess setPersistentValue(String displayFormat) {
		final String newValue = toValue(displayFormat);
		if (getInvalidityReason(displayFormat) != null) {
			return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
		}
		final String oldValue = value.getValue();
		if (newValue.equals(oldValue == null ? "" : oldValue)) { //$NON-NLS-1$
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		value.setValue(newValue);
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		return null;
	}

	/**
	 * @return the value the text gives; "" for none
	 */
	protected String toValue(String displayFormat) {
		if (displayFormat == null || (isUsingEmptyStringSymbol && NOT_SPECIFIED.equals(displayFormat))) {
			return ""; //$NON-NLS-1$
		}
		return displayFormat;
	}
}
