package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

/**
 * Elementary data type for 64 bit floating point numbers, written so that they are read back unchanged.
 */
public abstract class DTFloat64BitIEEE745 extends AbstractElementaryDataType<Double> {

	private static DTFloat64BitIEEE745 instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTFloat64BitIEEE745 getInstance() {
		if (instance == null) {
			instance = new DTFloat64BitIEEE745() {
				protected Double convertDataToTypedData(Object data) {
					return (Double) data;
				}

				protected Object convertTypedDataToData(Double typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(Double typedData) {
		return typedData.toString();
	}

	protected Double convertStringToTypedData(String string) {
		return Double.valueOf(string.trim());
	}
}
