package com.velrevia.repository.interFace.declaration.type.module;

import com.velrevia.repository.interFace.declaration.type.object.IConcreteRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryRootObjectTypeDeclaration;

/**
 * Declares the root module type of a repository, which adds the types of the root object, the
 * snapshots and the workspaces.
 */
public interface IRepositoryTypeDeclaration extends IRepositoryModuleTypeDeclaration {

	IRepositoryRootObjectTypeDeclaration getRootObjectTypeDeclaration();

	IConcreteRepositoryObjectTypeDeclaration getSnapshotObjectTypeDeclaration();

	IConcreteRepositoryObjectTypeDeclaration getWorkspaceObjectTypeDeclaration();
}
