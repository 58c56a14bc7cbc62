package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;

import java.util.Locale;

/**
 * This is the interface that all Module Data Attributes have to implement They
 * basically serve as wrappers for values that are associated with a Module
 * Data.
 * 
 */
public interface IModuleDataAttribute {

	/**
	 * Data type keys for module data attributes. They are matched as exact strings, and the
	 * NON-NLS markers keep them out of translation. Changing a value breaks every comparison made
	 * against the old string.
	 */
	public static final String DATATYPE_MDA_STRING_SINGLE = "datatype_mda_string_single"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_STRING_MULTI = "datatype_mda_string_multi"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_INTEGER = "datatype_mda_integer"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_LONG = "datatype_mda_long"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_USER = "datatype_mda_user"; //$NON-NLS-1$
	/**
	 * Each timestamp variant gets its own key, as does each duration variant below. Callers
	 * therefore pick a format by key rather than by a flag on one shared type.
	 */
	public static final String DATATYPE_MDA_TIMESTAMP_DATEANDTIME = "datatype_mda_timestamp_dateandtime"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_TIMESTAMP_DATEONLY = "datatype_mda_timestamp_dateonly"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_DURATION_MINUTES = "datatype_mda_duration_minutes"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_DURATION_HOURS = "datatype_mda_duration_hours"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_DURATION_WORKINGDAYS = "datatype_mda_duration_workingdays"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_PATH = "datatype_mda_path"; //$NON-NLS-1$
	public static final String DATATYPE_MDA_BOOLEAN = "datatype_mda_boolean"; //$NON-NLS-1$
	/**
	 * The META keys use a different prefix from the MDA keys above. A new key should follow the
	 * prefix of the group it joins, so both groups stay distinguishable by prefix.
	 */
	public static final String DATATYPE_META_ENUMERATION = "datatype_meta_enumeration"; //$NON-NLS-1$
	public static final String DATATYPE_META_LINKEDMODULEDATA = "datatype_meta_linkedmoduledata"; //$NON-NLS-1$

	/**
	 * This is the method to be used if the value is to be stored
	 * persistently.
	 * 
	 * @return the unique String Representation of the value
	 */
	public abstract String getUniqueStringRepresentation();

	/**
	 * This method is used to update the value of the data object by assuming
	 * that the given string is in the string format that is used for being
	 * persistently stored.
	 * 
	 * @param uniqueStringRepresentation
	 *            the new value is applied by parsing the given String
	 * @return a return value that indicates if the value of the object has
	 *         changed
	 */
	public abstract boolean setValueViaUniqueStringRepresentation(String uniqueStringRepresentation);

	/**
	 * This method is used to obtain a string representation of the module data
	 * that can readily be used in a UI control.
	 * 
	 * @return a String representation of the value of this MDA.
	 */
	public abstract String getDisplayStringRepresentation();

	/**
	 * This method is used to obtain a string representation of the module data
	 * that can readily be used in a UI control.
	 * 
	 * @param locale -
	 *            the locale that is to be used for formatting the display
	 * @return a String representation of the value of this MDA.
	 */
	public abstract String getDisplayStringRepresentation(Locale locale);

	/**
	 * This method must be used if the new value of the object is to be set via
	 * a string representation that stems from a UI Element.
	 * 
	 * @param displayRepresentation
	 *            the new value is applied by parsing the given String
	 * @return a return value that indicates if the new value of the object has
	 *         been applied successfully
	 */
	public abstract SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation);

	/**
	 * Returns a copy of this Module Data Attribute
	 * 
	 * @return copy of this Module Data Attribute
	 */
	public abstract IModuleDataAttribute copy();

}
