package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.repository.interFace.declaration.IRepositoryDeclaration;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;

/**
 * Declares how the types of the module types of a repository are presented.
 */
public interface IFrontendDeclaration extends IRepositoryDeclaration {

	IMap_<IRepositoryModuleType, IFrontendNonLocalizedModuleTypeDeclaration> getNonLocalizedModuleTypeDeclarations();
}
