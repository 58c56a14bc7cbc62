package com.velrevia.repository.interFace.declaration.type.property;

import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.property.RepositoryPropertyTypeIDType;

/**
 * Declares a property type in an attribute set of an object type.
 */
public interface IRepositoryPropertyTypeDeclaration {

	IRepositoryPropertyTypeID getPropertyTypeID();

	/**
	 * The ID the user knows the property by; null for the fix properties.
	 */
	IRepositoryPropertyTypeUserID getPropertyTypeUserID();

	IRepositoryAttributeSetTypeID getAttributeSetTypeID();

	RepositoryPropertyTypeIDType getIDType();

	IRepositoryDataTypeID getDataTypeID();

	IRepositoryDataTypeParameters getDataTypeParameters();

	/**
	 * True for a property every object of the type has, whatever its category.
	 */
	boolean isCategoryIndependentlyFixProperty();

	/**
	 * The type of the objects that occur in the values of this property; null if none do.
	 */
	IRepositoryObjectTypeID getOccuringObjectTypeID();
}
