package com.velrevia.lib.codec.data.lib.generic;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.IElementaryDataType;

/**
 * Base of the elementary data types whose values are Java objects of type T written as one
 * string. The data the codecs see may be of another class: a subclass converts between its data
 * and the typed value, which is null exactly for null data.
 */
public abstract class AbstractElementaryDataType<T> implements IElementaryDataType {

	public Class<? extends IDataType> getStructureType() {
		return IElementaryDataType.class;
	}

	public IDataType getConcreteDataType() {
		return this;
	}

	public boolean isNull(Object data) {
		return convertDataToTypedData(data) == null;
	}

	public Object createNullDataElement() throws EXDataCreationFailed {
		return convertTypedDataToData(null);
	}

	public String getValueAsString(Object data) {
		return convertTypedDataToString(convertDataToTypedData(data));
	}

	public IElementaryDataFactory createDataFactory() {
		return new IElementaryDataFactory() {

			private String characters = ""; //$NON-NLS-1$

			public void setCharacters(String characters) {
				this.characters = characters == null ? "" : characters; //$NON-NLS-1$
			}

			public Object createDataElement() throws EXDataCreationFailed {
				final T typedData;
				try {
					typedData = convertStringToTypedData(characters);
				} catch (RuntimeException e) {
					throw new EXDataCreationFailed(e);
				}
				return convertTypedDataToData(typedData);
			}
		};
	}

	protected abstract T convertDataToTypedData(Object data);

	protected abstract Object convertTypedDataToData(T typedData) throws EXDataCreationFailed;

	/**
	 * @param typedData a value that is not null
	 */
	protected abstract String convertTypedDataToString(T typedData);

	/**
	 * @throws RuntimeException (e.g. NumberFormatException) if the string is no value of this
	 *             type
	 */
	protected abstract T convertStringToTypedData(String string) throws EXDataCreationFailed;
}
