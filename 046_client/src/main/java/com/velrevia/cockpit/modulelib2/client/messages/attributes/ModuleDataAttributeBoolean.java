package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.IBoolean;
import de.welreren.lib.util.valueranges.IValueRangeHelperFlag;
import de.welreren.lib.util.valueranges.ValueRangeHelperBoolean;

import java.util.Locale;

/**
 *  ModuleDataAttributeBoolean represents a Boolean value that can either be true or false. 
 *  
 */
public class ModuleDataAttributeBoolean implements IModuleDataAttributeFlag, IBoolean {

	private final static String STRING_REPESENTATION_FOR_TRUE_KEY = "ModuleDataAttributeBoolean.true"; //$NON-NLS-1$
	private final static String STRING_REPESENTATION_FOR_FALSE_KEY = "ModuleDataAttributeBoolean.false"; //$NON-NLS-1$

	/**
	 * These labels are looked up once, when the class loads, in the default bundle. The locale
	 * overloads below look the keys up again on every call.
	 */
	private final static String STRING_REPESENTATION_FOR_TRUE = Messages.getString(STRING_REPESENTATION_FOR_TRUE_KEY);
	private final static String STRING_REPESENTATION_FOR_FALSE = Messages.getString(STRING_REPESENTATION_FOR_FALSE_KEY);

	private boolean value;
	
	/**
	 * Built around this instance. The canonical getter and setter, and the display getters, all go
	 * through this helper rather than reading the field.
	 */
	private final ValueRangeHelperBoolean valueRangeHelper;
	
	/**
	 * Creates a boolean Module Data Attribute and initializes it with FALSE.
	 * 
	 */	
	public ModuleDataAttributeBoolean() {
		this.value = false;
		this.valueRangeHelper = new ValueRangeHelperBoolean(this);
	}
	
	/**
	 * Creates a boolean Module Data Attribute and initializes it with the given value.
	 * 
	 * @param value initial value for this Module Data Attribute.
	 */	
	public ModuleDataAttributeBoolean(boolean value) {
		this.value = value;
		this.valueRangeHelper = new ValueRangeHelperBoolean(this);
		
	}

	
	public boolean getCanonicalDisplayRepresentation() {
		return this.valueRangeHelper.getDisplayFormat();
	}

	public SetterSuccess setValueViaCanonicalDisplayRepresentation(boolean displayRepresentation) {
		return this.valueRangeHelper.setPersistentValue(displayRepresentation);
	}

	public String getDisplayStringRepresentation() {		
		return this.valueRangeHelper.getDisplayFormat() ? getStringRepresentationForTrue() : getStringRepresentationForFalse();
	}

	public String getDisplayStringRepresentation(Locale locale) {
		return this.valueRangeHelper.getDisplayFormat() ? getStringRepresentationForTrue(locale) : getStringRepresentationForFalse(locale);
	}

	/**
	 * Only the exact cached default labels are accepted. Case, surrounding spaces and another
	 * locale's wording all fail, and null throws NullPointerException.
	 */
	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation) {
		if (displayRepresentation.equals(STRING_REPESENTATION_FOR_TRUE)) {
			return this.valueRangeHelper.setPersistentValue(true);
		} else if (displayRepresentation.equals(STRING_REPESENTATION_FOR_FALSE)) {
			return this.valueRangeHelper.setPersistentValue(false);
		} else {
			return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
		}
	}

	/**
	 * This method returns the given string that matches the current value of the module data attribute.
	 * 
	 * @param trueValue String value that represents the true value of the module data attribute.
	 * @param falseValue String value that represents the false value of the module data attribute.
	 * @return string representation of the value of the module data attribute.
	 */
	public String getDisplayStringRepresentation(String trueValue, String falseValue) {		
		// The caller supplies both labels. This lets a UI show its own wording without going
		// through the message bundle.
		return this.valueRangeHelper.getDisplayFormat() ? trueValue : falseValue;
	}

	public String getUniqueStringRepresentation() {
		return Boolean.toString(this.value);
	}

	/**
	 * Boolean.valueOf yields true only for "true", ignoring case. Any other text, including null,
	 * stores false instead of failing. The XOR reports true exactly when the stored value flipped.
	 */
	public boolean setValueViaUniqueStringRepresentation(String uniqueStringRepresentation) {
		final boolean oldValue = this.value;
		this.value = Boolean.valueOf(uniqueStringRepresentation).booleanValue();
		return oldValue ^ this.value;
	}

	/**
	 * Only the boolean is carried over. The copy builds its own helper.
	 */
	public IModuleDataAttribute copy() {
		return new ModuleDataAttributeBoolean(getValue());
	}

	public boolean getValue() {
		return (this.value);
	}

	/**
	 * Writes the field directly, bypassing the helper, and reports no SetterSuccess.
	 */
	public void setValue(boolean value) {
		this.value = value;
	}
		
	/**
	 * Returns a new helper on each call, not the field. Both wrap this same instance.
	 */
	public IValueRangeHelperFlag getValueRangeHelper() {
		return new ValueRangeHelperBoolean(this);
	}
		
	/**
	 * Returns the string representation of a boolean true value.
	 * 
	 * @return string representation of a boolean true value.
	 */	
	public static String getStringRepresentationForTrue() {
		return STRING_REPESENTATION_FOR_TRUE;
	}

	/**
	 * Returns the string representation of a boolean true value for a given
	 * locale.
	 * 
	 * @param locale -
	 *            the locale that is to be used for formatting the display
	 *            format.
	 * @return string representation of a boolean true value.
	 */	
	public static String getStringRepresentationForTrue(Locale locale) {
		return Messages.getString(STRING_REPESENTATION_FOR_TRUE_KEY, locale);
	}

	/**
	 * Returns the string representation of a boolean false value.
	 * 
	 * @return string representation of a boolean false value.
	 */
	public static String getStringRepresentationForFalse() {
		return STRING_REPESENTATION_FOR_FALSE;
	}

	/**
	 * Returns the string representation of a boolean false value for a given
	 * locale.
	 * 
	 * @param locale -
	 *            the locale that is to be used for formatting the display
	 *            format.
	 * @return string representation of a boolean false value.
	 */
	public static String getStringRepresentationForFalse(Locale locale) {
		return Messages.getString(STRING_REPESENTATION_FOR_FALSE_KEY, locale);
	}

}
