package com.velrevia.repository.interFace.declaration.type.object;

import com.velrevia.lib.java.collections.ICollection_;

/**
 * Declares an abstract object type whose objects are children of objects of the parent types
 * given by its parent relations.
 */
public interface IAbstractDerivedChildRepositoryObjectTypeDeclaration extends IAbstractDerivedRepositoryObjectTypeDeclaration {

	ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> getChildParentChildRepositoryRelationTypeDeclarations();
}
