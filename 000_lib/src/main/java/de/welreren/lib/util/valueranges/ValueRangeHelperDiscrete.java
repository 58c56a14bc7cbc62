/*
 * Shows and sets an int index into an array of DiscreteValue, using the value's name in the locale
 * given at construction. Text is mapped back to an index by searching those names, so only names
 * in the range are accepted and no new entries can be added.
 */
package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Value range helper for a value that is the index of one of the discrete values of a range,
 * shown by the value's name in a locale.
 */
public class ValueRangeHelperDiscrete implements IValueRangeHelperList {

	private final DiscreteValue[] valueRange;
	private final IInteger value;
	private final Locale locale;

	public ValueRangeHelperDiscrete(DiscreteValue[] valueRange, IInteger value, Locale locale) {
		this.valueRange = valueRange;
		this.value = value;
		this.locale = locale;
	}

	/**
	 * Returns the array held, not a copy, so changes to its elements change this range.
	 */
	public DiscreteValue[] getDiscreteValues() {
		return valueRange;
	}

	/**
	 * An index below 0 or at or past the array length, such as -1 or 3 for three values, gives
	 * null, which shows as "" with no icon.
	 */
	private DiscreteValue getCurrentDiscreteValue() {
		final int index = value.getValue();
		return index >= 0 && index < valueRange.length ? valueRange[index] : null;
	}

	public String getDisplayFormat() {
		final DiscreteValue currentValue = getCurrentDiscreteValue();
		return currentValue == null ? "" : currentValue.getName(locale); //$NON-NLS-1$
	}

	/**
	 * @return the icon of the value, or null
	 */
	public ImageDescriptor getImageDescriptor() {
		final DiscreteValue currentValue = getCurrentDiscreteValue();
		return currentValue == null ? null : currentValue.getImage();
	}

	public String[] getDisplayFormatsOfAllowedValues() {
		final String[] names = new String[valueRange.length];
		for (int i = 0; i < valueRange.length; i++) {
			names[i] = valueRange[i].getName(locale);
		}
		return names;
	}

	/**
	 * Compares with the names in this helper's locale; with duplicate names the first index wins,
	 * e.g. names [Low, High, High] and "High" give 1.
	 */
	private int indexOf(String displayFormat) {
		for (int i = 0; i < valueRange.length; i++) {
			if (valueRange[i].getName(locale).equals(displayFormat)) {
				return i;
			}
		}
		return -1;
	}

	public SetterSuccess setPersistentValue(String displayFormat) {
		final int index = indexOf(displayFormat);
		if (index < 0) {
			return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
		}
		if (index == value.getValue()) {
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		value.setValue(index);
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		return indexOf(displayFormat) < 0 ? "The value is not in the list." : null; //$NON-NLS-1$
	}

	public boolean acceptsNewValues() {
		return false;
	}
}
