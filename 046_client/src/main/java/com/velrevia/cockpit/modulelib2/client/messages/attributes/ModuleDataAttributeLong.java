/*
 * Holds a long as a one-line text attribute. The persistent form is the decimal string from
 * Long.toString, while display text and user input go through a ValueRangeHelperLong bound to this
 * object. getValue returns a boxed Long.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.ILong;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperLong;

import java.util.Locale;

public class ModuleDataAttributeLong implements IModuleDataAttributeText, ILong {

	private long value;	
	private final ValueRangeHelperLong valueRangeHelper;

	public ModuleDataAttributeLong() {
		this.value = 0L;
		this.valueRangeHelper = new ValueRangeHelperLong(this);
	}

	public ModuleDataAttributeLong(long value) {
		this.value = value;
		this.valueRangeHelper = new ValueRangeHelperLong(this);
	}

	public Long getValue() {
		return new Long(this.value);
	}

	/**
	 * A null argument stores 0 instead of throwing.
	 */
	public void setValue(Long newValue) {
		this.value = (newValue != null) ? newValue.longValue() : 0L;
	}

	/**
	 * Boxes the value and delegates, so both setters store through the same path.
	 */
	public void setValue(long newValue) {
		setValue(new Long(newValue));
	}

	public IModuleDataAttribute copy() {
		return new ModuleDataAttributeLong(getValue().longValue());
	}	

	public String getDisplayStringRepresentation() {
		return this.valueRangeHelper.getDisplayFormat();
	}
	
	public String getDisplayStringRepresentation(Locale locale) {
		return getDisplayStringRepresentation();
	}

	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation) {
		return this.valueRangeHelper.setPersistentValue(displayRepresentation);
	}

	public String getUniqueStringRepresentation() {
		return Long.toString(this.value);
	}

	/**
	 * Handles values beyond int range, so "5000000000" is stored as is. Text outside long range or
	 * not numeric resets the value to 0. Returns true only if the stored value changed.
	 */
	public boolean setValueViaUniqueStringRepresentation(String uniqueStringRepresentation) {
		final long oldValue = this.value;
		try {
			this.value = Long.parseLong(uniqueStringRepresentation);
		} catch (NumberFormatException nfe) {
			this.value = 0L;
		}

		if (oldValue != this.value) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a new helper on each call rather than the field.
	 */
	public IValueRangeHelperText getValueRangeHelper() {
		return new ValueRangeHelperLong(this);
	}

}
