/*
 * Turns attribute values into quoted CSV fields and joins them into one line with a caller-chosen
 * separator. getCSVLine passes each value to getCSVStringForAttribute. That method flattens the
 * value with getStringForAttribute, which HTML-decodes strings and joins array or collection items
 * with newlines, and then quotes it with getCSVStringForString. setup keeps no state.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.ICSVHelper;

import de.welreren.lib.util.HTMLEncoder;

import java.util.Collection;
import java.util.Iterator;

public class CSVHelper implements IReportRelatedReportProvider, ICSVHelper {
	
	/**
	 * Joins the items of a multi-value attribute; because the field is quoted afterwards, the
	 * items stay in one CSV cell.
	 */
	private static final String LINE_DELIMITER = "\n";

	public void setup(IReportRelatedReportContext reportContext) {
	}
	


	public String getCSVStringForAttribute(Object attribute) {
		if (attribute == null) {
			return "";
		}
		
		String resultAsString = getStringForAttribute(attribute);
		return getCSVStringForString(resultAsString);
	}

	public String getCSVStringForString(String string) {
		if (string == null) {
			return "";
		}
		// Wraps the value in double quotes and doubles embedded quotes, e.g. say "hi" becomes "say
		// ""hi""". The quote character has no special meaning as a regular expression, so
		// replaceAll treats it literally.
		return new StringBuilder("\"").append(string.replaceAll("\"", "\"\"")).append("\"").toString();
	}

	
	
	/**
	 * Only String, String[] and Collection are handled. Any other type, such as a number, yields
	 * an empty string.
	 */
	public String getStringForAttribute(Object attribute) {
		if (attribute == null) {
			return "";
		}
				
		String result = null;
		if (attribute instanceof String) {
			result = HTMLEncoder.decode((String) attribute);
		} else if (attribute instanceof String[]) {					
			StringBuffer resultBuffer = new StringBuffer();
			String[] array = (String[]) attribute;
			for (int i = 0; i < array.length; i++) {
				if (i > 0) {
					resultBuffer.append(LINE_DELIMITER);
				}
				resultBuffer.append(HTMLEncoder.decode(array[i]));
			}
			result = resultBuffer.toString();			
		} else if (attribute instanceof Collection) {			
			StringBuffer resultBuffer = new StringBuffer();
			Collection coll = (Collection) attribute;
			
			boolean first = true;
			for (Iterator iter = coll.iterator(); iter.hasNext();) {
				if (first) {
					first = false;
				} else {
					resultBuffer.append(LINE_DELIMITER);
				}
				// Collection items go through toString, so a null element throws a
				// NullPointerException.
				String line = iter.next().toString();
				resultBuffer.append(HTMLEncoder.decode(line));
			}
			result = resultBuffer.toString();
		} else {
			result = "";
		}
		return result;		
	}
	
	

	/**
	 * A null attribute becomes an empty, unquoted field, e.g. ["a", null, "b"] with ";" gives
	 * "a";;"b".
	 */
	public String getCSVLine(Object[] attributes, String separator) {
		if (attributes == null || separator == null) {
			return "";
		}

		StringBuffer line = new StringBuffer();
		for (int i = 0; i < attributes.length; i++) {
			if (i > 0) {
				line.append(separator);
			}
			line.append(getCSVStringForAttribute(attributes[i]));
		}
		
		return line.toString();
	}
	
	public String getCSVLine(Collection attributes, String separator) {
		if (attributes == null || separator == null) {
			return "";
		}

		StringBuffer line = new StringBuffer();
		boolean first = true;
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			if (first) {
				first = false;
			} else {
				line.append(separator);
			}
			line.append(getCSVStringForAttribute(iter.next()));
		}
		
		return line.toString();
	}



}
