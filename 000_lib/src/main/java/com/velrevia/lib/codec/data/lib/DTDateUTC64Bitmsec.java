package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

import java.util.Date;

/**
 * Elementary data type for points in time, written as milliseconds since 1970-01-01 00:00 UTC.
 */
public abstract class DTDateUTC64Bitmsec extends AbstractElementaryDataType<Date> {

	private static DTDateUTC64Bitmsec instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTDateUTC64Bitmsec getInstance() {
		if (instance == null) {
			instance = new DTDateUTC64Bitmsec() {
				protected Date convertDataToTypedData(Object data) {
					return (Date) data;
				}

				protected Object convertTypedDataToData(Date typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(Date typedData) {
		return Long.toString(typedData.getTime());
	}

	protected Date convertStringToTypedData(String string) {
		return new Date(Long.parseLong(string.trim()));
	}
}
