package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Value range helper for durations held in milliseconds and shown in a unit (UNIT_SECONDS,
 * UNIT_HOURS, UNIT_MINUTES or UNIT_WORKING_DAYS) with up to two decimals. A working day has
 * hoursPerDay hours.
 */
public class ValueRangeHelperDuration implements IValueRangeHelperText {

	public static final int UNIT_SECONDS = 0;
	public static final int UNIT_HOURS = 1;
	public static final int UNIT_MINUTES = 2;
	public static final int UNIT_WORKING_DAYS = 3;

	private final ILong durationInMilliseconds;
	private int unit;
	private int secondsPerMinute = 60;
	private int minutesPerHour = 60;
	private int hoursPerDay = 8;

	public ValueRangeHelperDuration(int unit, ILong durationInMilliseconds) {
		this.unit = unit;
		this.durationInMilliseconds = durationInMilliseconds;
	}

	/**
	 * @return the symbol of the unit
	 */
	public static String getDisplayFormatForUnit(int unit) {
		switch (unit) {
		case UNIT_SECONDS:
			return "s"; //$NON-NLS-1$
		case UNIT_HOURS:
			return "h"; //$NON-NLS-1$
		case UNIT_MINUTES:
			return "min"; //$NON-NLS-1$
		case UNIT_WORKING_DAYS:
			return "d"; //$NON-NLS-1$
		default:
			throw new IllegalArgumentException("Unknown unit " + unit); //$NON-NLS-1$
		}
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	/**
	 * Changes the factors between the units; a factor of 0 keeps the one set.
	 */
	public void setConversionFactors(int secondsPerMinute, int minutesPerHour, int hoursPerDay) {
		if (secondsPerMinute > 0) {
			this.secondsPerMinute = secondsPerMinute;
		}
		if (minutesPerHour > 0) {
			this.minutesPerHour = minutesPerHour;
		}
		if (hoursPerDay > 0) {
			this.hoursPerDay = hoursPerDay;
		}
	}

	public int getHoursPerDay() {
		return hoursPerDay;
	}

	private long getMillisecondsPerUnit() {
		final long millisecondsPerSecond = 1000;
		switch (unit) {
		case UNIT_SECONDS:
			return millisecondsPerSecond;
		case UNIT_MINUTES:
			return millisecondsPerSecond * secondsPerMinute;
		case UNIT_HOURS:
			return millisecondsPerSecond * secondsPerMinute * minutesPerHour;
		case UNIT_WORKING_DAYS:
			return millisecondsPerSecond * secondsPerMinute * minutesPerHour * hoursPerDay;
		default:
			throw new IllegalArgumentException("Unknown unit " + unit); //$NON-NLS-1$
		}
	}

	private long getMilliseconds() {
		final Long value = durationInMilliseconds.getValue();
		return value == null ? 0 : value.longValue();
	}

	/**
	 * @return the duration in hundredths of the unit, the precision it is shown with
	 */
	public long getDurationAsValue() {
		return Math.round(getMilliseconds() * 100.0 / getMillisecondsPerUnit());
	}

	public String getDisplayFormat() {
		final DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.getDefault())); //$NON-NLS-1$
		return format.format((double) getMilliseconds() / getMillisecondsPerUnit());
	}

	public String getDisplayFormatWithUnit() {
		return getDisplayFormat() + " " + getDisplayFormatForUnit(unit); //$NON-NLS-1$
	}

	public SetterSuccess setPersistentValue(String displayFormat) {
		final Long newValue = parse(displayFormat);
		if (newValue == null) {
			return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
		}
		if (newValue.longValue() == getMilliseconds()) {
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		durationInMilliseconds.setValue(newValue);
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		if (parse(displayFormat) == null) {
			return "The value is no duration."; //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * @return the milliseconds the text gives, with the decimal separator of the default locale or
	 *         a point; null if it gives no duration
	 */
	private Long parse(String displayFormat) {
		if (displayFormat == null) {
			return null;
		}
		String number = displayFormat.trim();
		if (number.endsWith(getDisplayFormatForUnit(unit))) {
			number = number.substring(0, number.length() - getDisplayFormatForUnit(unit).length()).trim();
		}
		if (number.length() == 0) {
			return Long.valueOf(0);
		}
		number = number.replace(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator(), '.');
		final double value;
		try {
			value = Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return null;
		}
		if (value < 0 || Double.isNaN(value) || Double.isInfinite(value)) {
			return null;
		}
		return Long.valueOf(Math.round(value * getMillisecondsPerUnit()));
	}
}
