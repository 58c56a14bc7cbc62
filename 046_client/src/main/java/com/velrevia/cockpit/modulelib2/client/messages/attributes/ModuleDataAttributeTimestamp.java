/*
 * Holds a nullable Long timestamp in milliseconds. When the helper is created without time, every
 * value passes through normalizeDateTimeStamp, so only the day is kept. In the unique string, "0"
 * stands for null and ZERO_NON_NULL stands for a stored zero, so both survive a round trip.
 * Display strings, with or without a locale, go through ValueRangeHelperTimestamp.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.ILong;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperTimestamp;

import java.sql.Timestamp;
import java.util.Locale;

public class ModuleDataAttributeTimestamp implements IModuleDataAttributeText, ILong {

    /**
     * Unique-string marker for a real zero value, needed because "0" is already taken to mean
     * null.
     */
    private static final String ZERO_NON_NULL = "zero-non-null";
    private Long value;
    private final ValueRangeHelperTimestamp valueRangeHelper;

    public ModuleDataAttributeTimestamp() {
        this(true);
    }

    public ModuleDataAttributeTimestamp(final boolean includeTime) {
        this(null, includeTime);
    }

    public ModuleDataAttributeTimestamp(final Long value, final boolean includeTime  ) {
        // The helper must be assigned before setValue runs, since setValue reads its includeTime
        // flag; in the reverse order it would dereference a null field.
        this.valueRangeHelper = new ValueRangeHelperTimestamp(this, includeTime);
        setValue(value);
    }

	public Long getValue() {
        return this.value;
    }

	public void setValue(final Long newValue) {
        // In date-only mode the value is snapped to the fixed time of its day, so two moments on
        // the same day store the same number.
        if (this.valueRangeHelper.getIncludeTime())
            this.value = newValue;
        else
            this.value = normalizeDateTimeStamp(newValue);
    }

    public void setValue(final long newValue) {
        setValue(new Long(newValue));
    }

    public boolean isTimeIncluded() {
        return this.valueRangeHelper.getIncludeTime();
    }

    @Override
	public IModuleDataAttribute copy() {
        return new ModuleDataAttributeTimestamp(getValue(), this.valueRangeHelper.getIncludeTime());
    }

    @Override
	public String getDisplayStringRepresentation() {
        return this.valueRangeHelper.getDisplayFormat();
    }

    @Override
	public String getDisplayStringRepresentation(final Locale locale) {
        return this.valueRangeHelper.getDisplayFormat(locale);
    }

    public SetterSuccess setValueViaDisplayStringRepresentation(final String displayRepresentation, final Locale locale) {
        return this.valueRangeHelper.setPersistentValue(displayRepresentation, locale);
    }

    @Override
	public SetterSuccess setValueViaDisplayStringRepresentation(final String displayRepresentation) {
        return this.valueRangeHelper.setPersistentValue(displayRepresentation);
    }

    /**
     * Maps null to "0", zero to ZERO_NON_NULL, and any other value to its decimal text.
     */
    @Override
	public String getUniqueStringRepresentation() {
        if(this.value != null){
            if(this.value.longValue() == 0){
                return ZERO_NON_NULL;
            }else{
                return this.value.toString();
            }
        }else{
            return "0";
        }
        
    }

    @Override
	public boolean setValueViaUniqueStringRepresentation(final String uniqueStringRepresentation) {
        // Inverse of getUniqueStringRepresentation. A null input, "0" or unparsable text such as
        // "abc" all set null, while the marker sets zero. Each branch goes through setValue, so
        // date-only normalization applies before the change check.
        final Long oldValue = this.value;
        if(uniqueStringRepresentation == null ){
            setValue(null);
        }else if(uniqueStringRepresentation.equals("0") ){
            setValue(null);
        }else if(uniqueStringRepresentation.equals( ZERO_NON_NULL)){
            setValue(new Long(0));
        }else{
            try{
                setValue(new Long( Long.parseLong(uniqueStringRepresentation) ));
            }catch(final NumberFormatException e){
                setValue(null);
            }
        }
        // Returns true when the value went from non-null to null, or when a non-null result
        // differs by equals from the old value.
        if ((this.value == null && oldValue != null) || (this.value != null && !this.value.equals(oldValue))){
        	return true;
        }
        return false;
    }

    @Override
	public IValueRangeHelperText getValueRangeHelper() {
        // Builds a new helper that keeps the same includeTime setting.
        return new ValueRangeHelperTimestamp(this, this.valueRangeHelper.getIncludeTime());
    }
    
    public Timestamp getValueAsTimeStamp() {
    	return this.valueRangeHelper.getValue();
    }
    
    /**
     * Moves the time to noon GMT+2 of its day, that is 10:00 UTC. Trace for 0: adding 7,200,000
     * gives 7,200,000, its remainder modulo 86,400,000 is 7,200,000, and subtracting that gives 0.
     * Adding 43,200,000 then subtracting 7,200,000 gives 36,000,000. A null input returns null.
     */
    public static Long normalizeDateTimeStamp(final Long timestamp) {
        if (timestamp != null) {
            long normalisedTimestamp = timestamp.longValue();
            // Normalize to noon GMT+2
            normalisedTimestamp += 2 * 60 * 60 * 1000;  //GMT+2
            // Uses modulo rather than % so negative times floor to the earlier day. For
            // -10,000,000, the shift gives -2,800,000, modulo gives 83,600,000, and the result is
            // -86,400,000.
            normalisedTimestamp -= modulo(normalisedTimestamp, 24 * 60 * 60 * 1000);    //subtract multiple of days
            normalisedTimestamp += 12 * 60 * 60 * 1000; //add half of a day
            normalisedTimestamp -= 2 * 60 * 60 * 1000;  //GMT+2
            return new Long(normalisedTimestamp);
        }
        
        return  null;
    }

    /**
     * Modulo operation, taking care of negative values.<br>
     * Example: -1000 % 400 = -200. mod(-1000, 400) = 200
     */
    private static long modulo(long i, long j) {
        long result = i % j;
        // Java's % keeps the sign of i, so a negative remainder is moved into the range 0 to j-1
        // by adding j once; every caller passes a positive j.
        if (result < 0) {
            result += j;
        }
        return result;
    }

}
