package com.velrevia.lib.codec.data.lib;

import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;

import java.io.File;

/**
 * Elementary data type for files, written as their path.
 */
public abstract class DTFile extends AbstractElementaryDataType<File> {

	private static DTFile instance = null;

	/**
	 * @return the data type whose data are the values themselves
	 */
	public static synchronized DTFile getInstance() {
		if (instance == null) {
			instance = new DTFile() {
				protected File convertDataToTypedData(Object data) {
					return (File) data;
				}

				protected Object convertTypedDataToData(File typedData) {
					return typedData;
				}
			};
		}
		return instance;
	}

	protected String convertTypedDataToString(File typedData) {
		return typedData.getPath();
	}

	protected File convertStringToTypedData(String string) {
		return new File(string);
	}
}
