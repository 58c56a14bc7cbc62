package com.velrevia.repository.interFace.declaration.type.object;

/**
 * Declares an object type that can be instantiated and whose objects are no children of other
 * objects.
 */
public interface IConcreteRepositoryObjectTypeDeclaration extends IRepositoryNoneBaseObjectTypeDeclaration {
}
