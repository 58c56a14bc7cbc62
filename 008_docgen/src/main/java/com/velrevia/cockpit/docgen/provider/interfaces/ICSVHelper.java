package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.Collection;

/**
 * Builds CSV text. The two getCSVLine overloads take the same values either as an array or as a
 * collection.
 */
public interface ICSVHelper {
	
	String getStringForAttribute(Object attribute);

	String getCSVStringForString(String string);
	
	/**
	 * Takes any attribute value, while getCSVStringForString only accepts a plain string.
	 */
	String getCSVStringForAttribute(Object attribute);
	
	/**
	 * @param values list of values to be used within one line. For individual values toString() is called. List must not contain null-values!
	 * @param columnSeparator string to be used as a delimiter between values, e.g. ; or tabulator
	 * @return a string representing a complete line
	 */
	String getCSVLine(Object[] values, String columnSeparator);

	/**
	 * @param values list of values to be used within one line. For individual values toString() is called. List must not contain null-values!
	 * @param columnSeparator string to be used as a delimiter between values, e.g. ; or tabulator
	 * @return a string representing a complete line
	 */
	String getCSVLine(Collection<Object> values, String columnSeparator);
}
