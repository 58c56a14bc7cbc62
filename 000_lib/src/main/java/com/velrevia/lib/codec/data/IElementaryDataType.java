package com.velrevia.lib.codec.data;

/**
 * A data type whose data is written as one string.
 */
public interface IElementaryDataType extends IDataType {

	/**
	 * @param data data that is not null
	 */
	String getValueAsString(Object data);

	IElementaryDataFactory createDataFactory();
}
