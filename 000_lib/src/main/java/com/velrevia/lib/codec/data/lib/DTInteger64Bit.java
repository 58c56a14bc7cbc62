package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

/**
 * Elementary data type for 64 bit integers, written in decimal.
 */
public abstract class DTInteger64Bit extends AbstractElementaryDataType<Long> {

	private static DTInteger64Bit instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTInteger64Bit getInstance() {
		if (instance == null) {
			instance = new DTInteger64Bit() {
				protected Long convertDataToTypedData(Object data) {
					return (Long) data;
				}

				protected Object convertTypedDataToData(Long typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(Long typedData) {
		return typedData.toString();
	}

	protected Long convertStringToTypedData(String string) {
		return Long.valueOf(string.trim());
	}
}
