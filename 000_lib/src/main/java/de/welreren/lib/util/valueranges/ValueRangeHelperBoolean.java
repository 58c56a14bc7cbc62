/*
 * Adapts an IBoolean holder to the flag interface, reading and writing it directly with no
 * conversion between stored and shown form.
 */
package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

/**
 * Value range helper for flags.
 */
public class ValueRangeHelperBoolean implements IValueRangeHelperFlag {

	private final IBoolean value;

	public ValueRangeHelperBoolean(IBoolean value) {
		this.value = value;
	}

	public boolean getDisplayFormat() {
		return value.getValue();
	}

	/**
	 * Writes only when the flag differs, so an unchanged flag is reported without touching the
	 * holder.
	 */
	public SetterSuccess setPersistentValue(boolean displayFormat) {
		if (displayFormat == value.getValue()) {
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		value.setValue(displayFormat);
		return SetterSuccess.VALUE_CHANGED;
	}
}
