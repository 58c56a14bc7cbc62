package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import de.welreren.lib.util.valueranges.IValueRangeHelperText;

/**
 * Interface for all Module Data Attributes that are displayed as one line of
 * text.
 * 
 */
public interface IModuleDataAttributeText extends IModuleDataAttribute {

	/**
	 * Returns a Value Range Helper that allows access to special representation
	 * formats for this Module Data Attribute. These representations include
	 * formating of values according to different locales.
	 * 
	 * @return the Value Range Helper for this value range
	 */
	public abstract IValueRangeHelperText getValueRangeHelper();
}
