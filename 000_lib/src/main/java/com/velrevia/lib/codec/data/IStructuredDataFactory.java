package com.velrevia.lib.codec.data;

/**
 * Makes one data element of a structured data type: it is given the flags, properties and
 * children read, and then asked for the element.
 */
public interface IStructuredDataFactory {

	void setFlag(IKey role);

	IDataType getDataTypeOfPropertyOrChildren(IKey role);

	/**
	 * Adds the value of a property, or one more child.
	 */
	void addPropertyOrChild(IKey role, Object propertyOrChild) throws EXDataAssemblingFailed;

	/**
	 * @return true if the flag, property or child that failed to load is to be left out instead
	 *         of failing the whole element
	 */
	boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception);

	Object createDataElement() throws EXDataCreationFailed;
}
