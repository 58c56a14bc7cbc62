package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.DiscreteValue;
import de.welreren.lib.util.valueranges.IInteger;
import de.welreren.lib.util.valueranges.IValueRangeHelperList;
import de.welreren.lib.util.valueranges.ValueRangeHelperDiscrete;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Module Data Attribute that has a list of discrete value associated with it.
 * Examples for discrete values are enumerations, or User-defined values that
 * need some meta data.
 * 
 */
public class ModuleDataAttributeDiscrete implements IModuleDataAttributeDiscrete, IInteger {

	/**
	 * Index of the selected entry. The constructor and setValue store it unchecked, so callers
	 * must keep it inside valueRange.
	 */
	private int value;
	private final DiscreteValue[] valueRange;

	/**
	 * This method is used to transform an integer value of a Module Data
	 * Attribute into a unique string format.
	 * 
	 * @param idx -
	 *            the integer to be transformed into a string
	 * @return the new String Representation
	 */
	public static String getUniqueStringRepresentation(int idx) {
		return Integer.toString(idx);
	}

	/**
	 * Constructor of Module Data Attribute which represents discrete value.
	 * 
	 * @param valueRange -
	 *            array of discrete values used for the list
	 * @param value
	 *            the value that is supposed to initially be set
	 */
	public ModuleDataAttributeDiscrete(DiscreteValue[] valueRange, int value) {
		// The array is kept by reference. copy() passes the same array on, so every copy shares
		// one range.
		this.value = value;
		this.valueRange = valueRange;
	}

	/**
	 * Accessor to obtain current value
	 * 
	 * @return the int value that has been set by a call to the set value method
	 *         or the constructor
	 */
	public int getValue() {
		return (this.value);
	}

	/**
	 * Set the value of the entry that is really contained in the list. If this
	 * method is used, it must be sure that the idx is an existing entry or we
	 * may get exceptions later when we try to access idx
	 * 
	 * @param value
	 *            sets the value to the given number
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public IModuleDataAttribute copy() {
		return new ModuleDataAttributeDiscrete(this.valueRange, getValue());
	}

	public ImageDescriptor getDisplayImageDescriptor() {
		return getDisplayImageDescriptor(Locale.getDefault());
	}

	public ImageDescriptor getDisplayImageDescriptor(Locale locale) {
		// The cast relies on getValueRangeHelper returning a ValueRangeHelperDiscrete. Changing
		// that return type breaks this method and the locale-aware display setter.
		return ((ValueRangeHelperDiscrete) getValueRangeHelper(locale)).getImageDescriptor();
	}

	public String getDisplayStringRepresentation() {
		return getDisplayStringRepresentation(Locale.getDefault());
	}

	public String getDisplayStringRepresentation(Locale locale) {
		return getValueRangeHelper(locale).getDisplayFormat();
	}

	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation) {
		return setValueViaDisplayStringRepresentation(displayRepresentation, Locale.getDefault());
	}

	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation, Locale locale) {
		return ((ValueRangeHelperDiscrete) getValueRangeHelper(locale)).setPersistentValue(displayRepresentation);
	}

	public String getUniqueStringRepresentation() {
		return getUniqueStringRepresentation(this.value);
	}

	/**
	 * Null or unparsable text stores 0. That counts as a change only if the old index was not 0;
	 * for example, "x" over index 3 returns true, but over index 0 returns false.
	 */
	public boolean setValueViaUniqueStringRepresentation(String uniqueStringRepresentation) {
		final int oldValue = this.value;
		try {
			this.value = Integer.parseInt(uniqueStringRepresentation);
		}
		catch (final NumberFormatException nfe) {
			this.value = 0;
		}

		if (oldValue != this.value) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Only the index is compared, so attributes with different ranges but the same index are
	 * equal. hashCode uses the same index to stay consistent with this.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ModuleDataAttributeDiscrete)) {
			return false;
		}
		if (this.value == ((ModuleDataAttributeDiscrete) obj).getValue()) {
			return true;
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		return (getValue());
	}

	/**
	 * Built fresh for each call, with the requested locale, over the shared range.
	 */
	public IValueRangeHelperList getValueRangeHelper(Locale locale) {
		return new ValueRangeHelperDiscrete(this.valueRange, this, locale);
	}

	public DiscreteValue[] getValueRange() {
		return this.valueRange;
	}

}
