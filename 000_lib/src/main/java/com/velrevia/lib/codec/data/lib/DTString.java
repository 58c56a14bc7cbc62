/*
 * Passes strings through unchanged in both directions. A lazily made shared instance keeps data as
 * String objects, and writing and parsing return the string as given.
 */
package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

/**
 * Elementary data type for strings.
 */
public abstract class DTString extends AbstractElementaryDataType<String> {

	private static DTString instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTString getInstance() {
		if (instance == null) {
			instance = new DTString() {
				protected String convertDataToTypedData(Object data) {
					return (String) data;
				}

				protected Object convertTypedDataToData(String typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(String typedData) {
		return typedData;
	}

	/**
	 * There is no trimming, unlike the numeric and Boolean types, so "  a " reads back as "  a ".
	 */
	protected String convertStringToTypedData(String string) {
		return string;
	}
}
