package com.velrevia.lib.codec.data;

import com.velrevia.lib.java.collections.IList_;

/**
 * A data type whose data consists of flags, properties (one value each) and children (a list of
 * values each), every one of them under a role.
 */
public interface IStructuredDataType extends IDataType {

	/**
	 * @return the roles to be written for the data (not null), in the order to write them
	 */
	IList_<IKey> getFlagAndPropertyAndChildRoles(Object data);

	/**
	 * @return whether the role is a flag, a property or a child role; null for an unknown role
	 */
	SubDataType getSubDataType(IKey role);

	IDataType getDataTypeOfPropertyOrChildren(Object data, IKey role);

	boolean isSet(Object data, IKey role);

	Object getProperty(Object data, IKey role);

	IList_<? extends Object> getChildren(Object data, IKey role);

	IStructuredDataFactory createDataFactory();
}
