package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOString;

/**
 * Singleton filter for string attribute values: an attribute is selected when its value contains
 * the filter string, ignoring case.
 */
public class StringAttributeFilter implements IAttributeFilter {

	private static StringAttributeFilter instance;

	private StringAttributeFilter() {
		// Singleton class
	}

	public static StringAttributeFilter getInstance() {
		if (instance == null) {
			instance = new StringAttributeFilter();
		}
		return instance;
	}

	/**
	 * A null or empty filter value selects every attribute. Otherwise the filter value must be an
	 * EOString, and attributes without a value are rejected.
	 */
	public boolean select(final EOEncodableObject filterValue, final IAttribute attribute) {
		if (filterValue == null) {
			return true;
		}
		final String substring = ((EOString) filterValue).getString();
		if (substring == null || substring.length() == 0) {
			return true;
		}
		final Object value = attribute.getAttributeValue();
		return value != null && StringUtil.containsSubstring(value.toString(), substring);
	}

	/**
	 * The empty string, which selects every attribute.
	 */
	public EOEncodableObject getStandardFilterValue() {
		return new EOString(""); //$NON-NLS-1$
	}
}
