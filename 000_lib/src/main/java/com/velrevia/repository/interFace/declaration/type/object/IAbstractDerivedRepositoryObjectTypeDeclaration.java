package com.velrevia.repository.interFace.declaration.type.object;

/**
 * Declares an abstract object type whose objects are no children of other objects.
 */
public interface IAbstractDerivedRepositoryObjectTypeDeclaration extends IRepositoryNoneBaseObjectTypeDeclaration {
}
