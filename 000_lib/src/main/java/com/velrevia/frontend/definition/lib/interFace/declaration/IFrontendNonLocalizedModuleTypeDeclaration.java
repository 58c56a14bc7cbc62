package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.lib.java.collections.ICollection_;

/**
 * The presentations of a module type, one per language.
 */
public interface IFrontendNonLocalizedModuleTypeDeclaration {

	ICollection_<FrontendModuleTypeDeclaration> getFrontendModuleTypeDeclarations();
}
