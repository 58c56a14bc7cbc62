package com.velrevia.repository.interFace.declaration.type.object;

import com.velrevia.lib.java.collections.ICollection_;

/**
 * Declares an object type that can be instantiated and whose objects are children of objects of
 * the parent types given by its parent relations.
 */
public interface IConcreteChildRepositoryObjectTypeDeclaration extends IConcreteRepositoryObjectTypeDeclaration {

	ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> getChildParentChildRepositoryRelationTypeDeclarations();
}
