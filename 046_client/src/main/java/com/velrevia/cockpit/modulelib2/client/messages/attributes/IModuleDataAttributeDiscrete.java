package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import de.welreren.lib.util.valueranges.DiscreteValue;
import de.welreren.lib.util.valueranges.IValueRangeHelperList;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Module Data Attribute that has a list of discrete value associated with it.
 * Examples for discrete values are enumerations, or user-defined values that
 * need some meta data.
 * 
 */
public interface IModuleDataAttributeDiscrete extends IModuleDataAttribute {

	/**
	 * This method is used to update the value of the data object by assuming
	 * that the given string is in the display format.
	 * 
	 * @param displayRepresentation
	 *            a string that will be parsed to yield the new value
	 * @param locale -
	 *            the locale that is to be used to re-format the display
	 *            representation before it is parsed
	 */
	public abstract SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation, Locale locale);

	/**
	 * Return an imageDescriptor that serve as the icon for this object.
	 * 
	 * @return imageDescriptor
	 */
	public abstract ImageDescriptor getDisplayImageDescriptor();

	/**
	 * Return an imageDescriptor that serve as the icon for this object.
	 * 
	 * @param locale -
	 *            the locale for the image descriptor.
	 * @return imageDescriptor
	 */
	public abstract ImageDescriptor getDisplayImageDescriptor(Locale locale);

	/**
	 * The possible discrete values for this Module Data Attribute.
	 * 
	 * @return Array of DiscreteValues;
	 */
	public abstract DiscreteValue[] getValueRange();

	/**
	 * Returns a Value Range Helper that allows access to special representation
	 * formats for this Module Data Attribute. These representations include
	 * formating of values according to different locales.
	 * 
	 * @param locale -
	 *            the locale that is to be used for formatting the display
	 *            format.
	 * 
	 * @return the Value Range Helper for this value range
	 */
	public abstract IValueRangeHelperList getValueRangeHelper(Locale locale);
}
