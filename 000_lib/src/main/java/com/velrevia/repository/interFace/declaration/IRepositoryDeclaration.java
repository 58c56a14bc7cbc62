package com.velrevia.repository.interFace.declaration;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryTypeDeclaration;

/**
 * The module type declarations a repository's types are made of: the root module type and the
 * module types depending on it. The frontend and the generic modifications declare their parts
 * for these module types.
 */
public interface IRepositoryDeclaration {

	IRepositoryTypeDeclaration getRootRepositoryModuleTypeDeclaration();

	ICollection_<IRepositoryModuleTypeDeclaration> getDependentRepositoryModuleTypeDeclarations();
}
