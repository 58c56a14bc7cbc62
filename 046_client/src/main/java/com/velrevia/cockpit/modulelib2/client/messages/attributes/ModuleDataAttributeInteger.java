/*
 * Holds an int as a one-line text attribute. The persistent form is the plain decimal string from
 * Integer.toString, while display text and user input go through a ValueRangeHelperInteger bound
 * to this object. A copy carries only the value.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.IInteger;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperInteger;

import java.util.Locale;

public class ModuleDataAttributeInteger implements IModuleDataAttributeText, IInteger {

	private int value;	
	/**
	 * Created once with this object as its source, so it formats and sets this instance's value.
	 * getValueRangeHelper hands out a fresh helper instead.
	 */
	private final ValueRangeHelperInteger valueRangeHelper;

	public ModuleDataAttributeInteger() {
		this.value = 0;
		this.valueRangeHelper = new ValueRangeHelperInteger(this);
	}

	public ModuleDataAttributeInteger(int value) {
		this.value = value;
		this.valueRangeHelper = new ValueRangeHelperInteger(this);
	}

	public int getValue() {
		return (this.value);
	}

	public void setValue(int value) {
		this.value = value;
	}

	public IModuleDataAttribute copy() {
		return new ModuleDataAttributeInteger(getValue());
	}	

	public String getDisplayStringRepresentation() {
		return this.valueRangeHelper.getDisplayFormat();
	}
	
	/**
	 * The locale is ignored, so the result always matches the no-argument form.
	 */
	public String getDisplayStringRepresentation(Locale locale) {
		return getDisplayStringRepresentation();
	}

	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation) {
		return this.valueRangeHelper.setPersistentValue(displayRepresentation);
	}

	public String getUniqueStringRepresentation() {
		return Integer.toString(this.value);
	}

	/**
	 * Input that cannot be parsed, null included, resets the value to 0. The result is true only
	 * if the stored value changed. For example, 7 then "abc" gives 0 and true, while 0 then "abc"
	 * gives false.
	 */
	public boolean setValueViaUniqueStringRepresentation(String uniqueStringRepresentation) {
		final int oldValue = this.value;
		try {
			this.value = Integer.parseInt(uniqueStringRepresentation);
		} catch (NumberFormatException nfe) {
			this.value = 0;
		}

		if (oldValue != this.value) {
			return true;
		} else {
			return false;
		}
	}

	public IValueRangeHelperText getValueRangeHelper() {
		return new ValueRangeHelperInteger(this);
	}

}
