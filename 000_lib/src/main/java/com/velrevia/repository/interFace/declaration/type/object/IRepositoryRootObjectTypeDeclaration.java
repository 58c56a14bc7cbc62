package com.velrevia.repository.interFace.declaration.type.object;

/**
 * Declares the type of the root object of a repository, the ancestor of all child objects.
 */
public interface IRepositoryRootObjectTypeDeclaration extends IConcreteRepositoryObjectTypeDeclaration {
}
