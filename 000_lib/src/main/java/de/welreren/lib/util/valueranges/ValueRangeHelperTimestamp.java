/*
 * Converts between an ILong holding milliseconds since 1970, or null, and date text formatted and
 * parsed by the shared DateFormatHelper. The flag given at construction picks the date-time or the
 * date-only format. The display and set methods each have a variant taking a locale; those without
 * one use the default locale. Blank text clears the value to null instead of failing.
 */
package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.localisation.DateFormatHelper;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

/**
 * Value range helper for points in time held as milliseconds since 1970, shown as a date, with
 * or without the time, in the formats of a locale; an empty text gives no value.
 */
public class ValueRangeHelperTimestamp implements IValueRangeHelperText {

	private final ILong value;
	private final boolean includeTime;

	public ValueRangeHelperTimestamp(ILong value, boolean includeTime) {
		this.value = value;
		this.includeTime = includeTime;
	}

	public boolean getIncludeTime() {
		return includeTime;
	}

	/**
	 * @return the value, or null
	 */
	public Timestamp getValue() {
		final Long currentValue = value.getValue();
		// Wraps the milliseconds in a new java.sql.Timestamp on each call.
		return currentValue == null ? null : new Timestamp(currentValue.longValue());
	}

	public String getDisplayFormat() {
		return getDisplayFormat(Locale.getDefault());
	}

	public String getDisplayFormat(Locale locale) {
		final Long currentValue = value.getValue();
		if (currentValue == null) {
			return ""; //$NON-NLS-1$
		}
		final DateFormatHelper dateFormatHelper = DateFormatHelper.getDefault();
		return (includeTime ? dateFormatHelper.getDateTimeFormat(locale) : dateFormatHelper.getDateFormat(locale)).format(new Date(currentValue.longValue()));
	}

	public SetterSuccess setPersistentValue(String displayFormat) {
		return setPersistentValue(displayFormat, Locale.getDefault());
	}

	public SetterSuccess setPersistentValue(String displayFormat, Locale locale) {
		final Long newValue;
		if (displayFormat == null || displayFormat.trim().length() == 0) {
			newValue = null;
		} else {
			// A null result from parse marks text that gives no date; it is refused and the held
			// value is left as it was.
			final Date date = DateFormatHelper.getDefault().parse(displayFormat, locale);
			if (date == null) {
				return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
			}
			newValue = Long.valueOf(date.getTime());
		}
		final Long oldValue = value.getValue();
		if (newValue == null ? oldValue == null : newValue.equals(oldValue)) {
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		value.setValue(newValue);
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		// Parses with the default locale only, so its verdict matches the one-argument setter; for
		// the setter taking another locale the two may disagree.
		if (displayFormat == null || displayFormat.trim().length() == 0 || DateFormatHelper.getDefault().parse(displayFormat, Locale.getDefault()) != null) {
			return null;
		}
		return "The value is no date."; //$NON-NLS-1$
	}
}
