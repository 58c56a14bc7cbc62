package com.velrevia.repository.interFace.declaration.type.attributeset;

import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * Declares an attribute set of an object type.
 */
public interface IRepositoryAttributeSetTypeDeclaration {

	IRepositoryObjectTypeID getObjectTypeID();

	IRepositoryAttributeSetTypeID getAttributeSetTypeID();

	RepositoryAttributeSetTypeConflictType getConflictType();
}
