package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.ILong;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperDuration;

import java.util.Locale;

/**
 * This class is used to represent timespans rather than just an absolute value.
 * The duration is stored in milliseconds; the display unit can be changed via
 * setUnit.
 * 
 */
public class ModuleDataAttributeDuration implements IModuleDataAttributeText, ILong {

	private long durationInMilliSecs;
	private final ValueRangeHelperDuration valueRangeHelper;

	/**
	 * Default contructor that creates a module data attribute with a value of 0.
	 */
	public ModuleDataAttributeDuration() {
		// Start 0 and end 0 give a duration of 0.
		this(0, 0);
	}

	/**
	 * Constructor that creates a module data attribute with the given duration
	 * value. Negative durations are replaced by 0.
	 * 
	 * @param duration
	 *            Duration in milliseconds.
	 */
	public ModuleDataAttributeDuration(long duration) {
		// A negative value is clamped before the call. Passing start 0 makes the stored duration
		// equal to end.
		this(0, (duration >= 0) ? duration : 0);
	}

	/**
	 * Copy Constructor
	 * 
	 * @param duration
	 *            Module Data Attribute Duration that is copied.
	 */
	public ModuleDataAttributeDuration(ModuleDataAttributeDuration duration) {
		// Carries only the milliseconds. Unit and hours per day start from the helper defaults,
		// unlike copy().
		this(duration.getValue().longValue());
	}

	/**
	 * Private constructor that creates a module data attribute from end time and
	 * start time.
	 * 
	 * @param start
	 *            Start Duration in milliseconds.
	 * @param end
	 *            End Duration in milliseconds.
	 */
	private ModuleDataAttributeDuration(long start, long end) {
		// For example, start 1000 and end 4000 store 3000. A start after the end stores 0.
		if (start <= end) {
			this.durationInMilliSecs = end - start;
		}
		else {
			this.durationInMilliSecs = 0;
		}
		// The initial unit is 3 in ValueRangeHelperDuration's numbering. copy() and the
		// add/subtract methods pass the current unit on.
		this.valueRangeHelper = new ValueRangeHelperDuration(3, this);
	}

	public String getDisplayStringRepresentation() {
		return getDisplayRepresentationWithUnit();
	}

	/**
	 * The locale is ignored; the output matches the locale-free form.
	 */
	public String getDisplayStringRepresentation(Locale locale) {
		return getDisplayStringRepresentation();
	}

	/**
	 * Returns the string representation of the MDA value including a unit.
	 * 
	 * @return string representation of the MDA value
	 */
	public String getDisplayRepresentationWithUnit() {
		return this.valueRangeHelper.getDisplayFormatWithUnit();
	}

	/**
	 * Returns the string representation of the MDA value without unit.
	 * 
	 * @return string representation of the MDA value without unit
	 */
	public String getDisplayStringRepresentationWithoutUnit() {
		return this.valueRangeHelper.getDisplayFormat();
	}

	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation) {
		return this.valueRangeHelper.setPersistentValue(displayRepresentation);
	}

	public String getUniqueStringRepresentation() {
		return String.valueOf(this.durationInMilliSecs);
	}

	/**
	 * Null or unparsable text stores 0. A negative number is stored as parsed, because only the
	 * constructors clamp.
	 */
	public boolean setValueViaUniqueStringRepresentation(String uniqueStringRepresentation) {
		final long oldValue = this.durationInMilliSecs;
		try {
			this.durationInMilliSecs = Long.parseLong(uniqueStringRepresentation);
		}
		catch (final NumberFormatException nfe) {
			this.durationInMilliSecs = 0;
		}

		if (oldValue != this.durationInMilliSecs) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Unit and hours per day are set after construction, because the constructor starts the new
	 * helper at its defaults.
	 */
	public IModuleDataAttribute copy() {
		final ModuleDataAttributeDuration copiedItem = new ModuleDataAttributeDuration(this.durationInMilliSecs);
		copiedItem.setUnit(getUnit());
		copiedItem.setHoursPerDay(getHoursPerDay());
		return copiedItem;
	}

	/**
	 * Returns the duration in milliseconds.
	 * 
	 * @return Duration in milliseconds.
	 */
	public Long getValue() {
		return new Long(this.durationInMilliSecs);
	}

	/**
	 * Updates the value of this module data attribute.
	 * 
	 * @param newValue
	 *            New Value of the attribute in milliseconds.
	 */
	public void setValue(Long newValue) {
		this.durationInMilliSecs = (newValue != null) ? newValue.longValue() : 0;
	}

	public void setValue(long newValue) {
		setValue(new Long(newValue));
	}

	/**
	 * 
	 * Returns the current display format/unit.
	 * 
	 * @return Unit value as used by ValueRangeHelperDuration.
	 */
	public int getUnit() {
		return this.valueRangeHelper.getUnit();
	}

	/**
	 * Changes the value of the current display format/unit of this MDA.
	 * 
	 * @param unit
	 *            Unit value as used by ValueRangeHelperDuration.
	 */
	public void setUnit(int unit) {
		this.valueRangeHelper.setUnit(unit);
	}

	/**
	 * Changes the number of hours per day of the MDA. This value is used when
	 * formatting the output as working days.
	 * 
	 * @param hoursPerDay
	 *            Number of hours per day.
	 */
	public void setHoursPerDay(int hoursPerDay) {
		this.valueRangeHelper.setConversionFactors(0, 0, hoursPerDay);
	}

	/**
	 * Returns the number of hours per day of this MDA. This value is used when
	 * formatting the output as working days.
	 * 
	 * @return Number of hours per day.
	 */
	public int getHoursPerDay() {
		return this.valueRangeHelper.getHoursPerDay();
	}

	/**
	 * Adds the given MDA duration to the current MDA duration. The display
	 * format is not changed in the new ModuleDataAttributeDuration object.
	 * 
	 * @param durationToAdd
	 *            MDA Duration to be added to the current MDA Duration
	 * 
	 * @return ModuleDataAttributeDuration sum of the current MDA Duration with
	 *         the given MDA Duration.
	 */
	public ModuleDataAttributeDuration addDuration(ModuleDataAttributeDuration durationToAdd) {
		// Goes through the clamping constructor, so a negative sum becomes 0. For example, 2000 +
		// 3000 gives 5000. Only the unit is passed on, not hours per day.
		final ModuleDataAttributeDuration newDuration = new ModuleDataAttributeDuration(getValue().longValue() + durationToAdd.getValue().longValue());
		newDuration.setUnit(getUnit());
		return newDuration;
	}

	/**
	 * Subtracts the given MDA duration from the current MDA duration. The
	 * display format is not changed in the new ModuleDataAttributeDuration
	 * object
	 * 
	 * @param durationToSubtract
	 *            MDA Duration to be subtracted from the current MDA Duration
	 * 
	 * @return ModuleDataAttributeDuration subtraction of the current MDA
	 *         Duration with the given MDA Duration.
	 */
	public ModuleDataAttributeDuration subtractDuration(ModuleDataAttributeDuration durationToSubtract) {
		// For example, 2000 - 5000 gives -3000, which Math.max turns into 0. Only the unit is
		// passed on.
		final ModuleDataAttributeDuration newDuration = new ModuleDataAttributeDuration(Math.max(getValue().longValue() - durationToSubtract.getValue().longValue(), 0));
		newDuration.setUnit(getUnit());
		return newDuration;
	}

	/**
	 * Checks if the current duration is shorter than the given MDA Duration.
	 * 
	 * @param durationToCompare
	 *            MDA Duration to which the current MDA Duration is compared.
	 * 
	 * @return boolean true is the current duration is shorter than the given
	 *         duration, false otherwise.
	 */
	public boolean isShorterThan(ModuleDataAttributeDuration durationToCompare) {
		// Decided by the sign of the unboxed difference. For example, 1000 against 3000 gives
		// -2000, which is true. Equal durations are neither shorter nor longer.
		if (getValue() - durationToCompare.getValue() < 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Checks if the current duration is longer than the given MDA Duration.
	 * 
	 * @param durationToCompare
	 *            MDA Duration to which the current MDA Duration is compared.
	 * 
	 * @return boolean true is the current duration is longer than the given
	 *         duration, false otherwise.
	 */
	public boolean isLongerThan(ModuleDataAttributeDuration durationToCompare) {
		if (getValue() - durationToCompare.getValue() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The new helper gets the current unit but no setConversionFactors call.
	 */
	public IValueRangeHelperText getValueRangeHelper() {
		return new ValueRangeHelperDuration(this.valueRangeHelper.getUnit(), this);
	}
}
