package com.velrevia.lib.codec.data;

/**
 * Describes how data of one kind is taken apart and put together again, so that codecs can
 * write it into and read it from any format. A data type is either elementary (its data is one
 * string) or structured (its data has flags, properties and children, each under a role).
 */
public interface IDataType {

	/**
	 * @return IElementaryDataType.class or IStructuredDataType.class (or a subinterface): tells
	 *         which of the two the concrete data type is
	 */
	Class<? extends IDataType> getStructureType();

	/**
	 * @return the data type that does the work; a type that only stands in for another returns
	 *         that one
	 */
	IDataType getConcreteDataType();

	boolean isNull(Object data);

	Object createNullDataElement() throws EXDataCreationFailed;
}
