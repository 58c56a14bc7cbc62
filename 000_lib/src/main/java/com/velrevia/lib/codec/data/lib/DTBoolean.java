/*
 * Converts Booleans to and from text for the codecs. A lazily made shared instance keeps data as
 * Boolean objects unchanged and writes them with toString. Parsing accepts "true" or "false" in
 * any letter case after trimming, and wraps anything else in EXDataCreationFailed.
 */
package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

/**
 * Elementary data type for Booleans, written as "true" or "false".
 */
public abstract class DTBoolean extends AbstractElementaryDataType<Boolean> {

	/**
	 * Made on the first call to getInstance. The method is synchronized, so concurrent first calls
	 * still share one instance.
	 */
	private static DTBoolean instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTBoolean getInstance() {
		if (instance == null) {
			instance = new DTBoolean() {
				protected Boolean convertDataToTypedData(Object data) {
					return (Boolean) data;
				}

				protected Object convertTypedDataToData(Boolean typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(Boolean typedData) {
		return typedData.toString();
	}

	protected Boolean convertStringToTypedData(String string) throws EXDataCreationFailed {
		return parseBoolean(string);
	}

	private static Boolean parseBoolean(String string) throws EXDataCreationFailed {
		// For example, " TRUE " trims to "TRUE" and gives Boolean.TRUE, while "yes" matches
		// neither branch and throws.
		final String trimmed = string.trim();
		if ("true".equalsIgnoreCase(trimmed)) { //$NON-NLS-1$
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(trimmed)) { //$NON-NLS-1$
			return Boolean.FALSE;
		}
		throw new EXDataCreationFailed(new IllegalArgumentException("No Boolean: " + string)); //$NON-NLS-1$
	}
}
