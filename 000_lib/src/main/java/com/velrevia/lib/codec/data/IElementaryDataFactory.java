package com.velrevia.lib.codec.data;

/**
 * Makes one data element of an elementary data type from its string.
 */
public interface IElementaryDataFactory {

	void setCharacters(String characters);

	Object createDataElement() throws EXDataCreationFailed;
}
