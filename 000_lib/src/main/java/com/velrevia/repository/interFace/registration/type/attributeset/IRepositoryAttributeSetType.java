package com.velrevia.repository.interFace.registration.type.attributeset;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.attributeset.RepositoryAttributeSetTypeConflictType;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * A registered attribute set type of an object type: its property types, the child objects and
 * the relations it holds.
 */
public interface IRepositoryAttributeSetType extends IRepositoryDeclarationItem {

	IRepositoryAttributeSetTypeID getRepositoryAttributeSetTypeID();

	/**
	 * The type that declares the attribute set.
	 */
	IRepositoryObjectType getObjectType();

	RepositoryAttributeSetTypeConflictType getConflictType();

	ICollection_<? extends IRepositoryPropertyType> getPropertyTypes();

	IRepositoryPropertyType getPropertyType(IRepositoryPropertyTypeID propertyTypeID);

	IRepositoryPropertyType findPropertyType(IRepositoryPropertyTypeID propertyTypeID);
}
