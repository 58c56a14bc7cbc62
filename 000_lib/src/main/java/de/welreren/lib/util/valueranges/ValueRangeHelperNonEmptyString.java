package de.welreren.lib.util.valueranges;

/**
 * Value range helper for text that must not be empty.
 */
public class ValueRangeHelperNonEmptyString extends ValueRangeHelperString {

	public ValueRangeHelperNonEmptyString(IString value) {
		super(value);
	}

	public String getInvalidityReason(String displayFormat) {
		if (toValue(displayFormat).trim().length() == 0) {
			return "The value must not be empty."; //$NON-NLS-1$
		}
		return null;
	}
}
