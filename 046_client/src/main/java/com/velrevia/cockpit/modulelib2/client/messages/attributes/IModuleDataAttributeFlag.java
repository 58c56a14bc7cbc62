package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.IValueRangeHelperFlag;

/**
 * Interface for all Module Data Attributes that represent a flag.
 * 
 */
public interface IModuleDataAttributeFlag extends IModuleDataAttribute {

	/**
	 * This is the method to be used if the display format is to be shown to the
	 * user. No special formatting takes place.
	 * 
	 * @return the boolean display representation
	 */
	public abstract boolean getCanonicalDisplayRepresentation();

	/**
	 * Sets the new value of the object via its canonical boolean display
	 * representation. This method does not format the display in any way.
	 * 
	 * @param displayRepresentation
	 *            the new value
	 * @return a return value that indicates if the new value of the object has
	 *         been applied successfully
	 */
	public abstract SetterSuccess setValueViaCanonicalDisplayRepresentation(boolean displayRepresentation);

	/**
	 * Unlike the discrete interface, this helper takes no locale. ModuleDataAttributeBoolean
	 * builds it around the attribute itself on every call.
	 */
	public abstract IValueRangeHelperFlag getValueRangeHelper();
}
