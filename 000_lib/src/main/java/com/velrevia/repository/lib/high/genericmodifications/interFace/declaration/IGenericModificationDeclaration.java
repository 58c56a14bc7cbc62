package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

import com.velrevia.repository.interFace.declaration.IRepositoryDeclaration;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

/**
 * Declares which changes of the types of the module types may be made generically, by tools that
 * know the types only from the repository (copy and paste, import).
 */
public interface IGenericModificationDeclaration extends IRepositoryDeclaration {

	IMap_<IRepositoryModuleTypeID, GenericModificationModuleTypeDeclaration> getModuleTypeDeclarations();
}
