package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

/**
 * Elementary data type for 32 bit integers, written in decimal.
 */
public abstract class DTInteger32Bit extends AbstractElementaryDataType<Integer> {

	private static DTInteger32Bit instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTInteger32Bit getInstance() {
		if (instance == null) {
			instance = new DTInteger32Bit() {
				protected Integer convertDataToTypedData(Object data) {
					return (Integer) data;
				}

				protected Object convertTypedDataToData(Integer typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(Integer typedData) {
		return typedData.toString();
	}

	protected Integer convertStringToTypedData(String string) {
		return Integer.valueOf(string.trim());
	}
}
