package de.welreren.lib.util.valueranges;

/**
 * Value range helper for the name of a user, entered as text.
 */
public class ValueRangeHelperUser extends ValueRangeHelperString {

	public ValueRangeHelperUser(IString value) {
		super(value);
	}

	public ValueRangeHelperUser(IString value, boolean shallUseEmptyStringSymbol) {
		super(value, shallUseEmptyStringSymbol);
	}

	protected String toValue(String displayFormat) {
		return super.toValue(displayFormat).trim();
	}
}
