/*
 * Describes how one module type is presented in one locale. Its ID, locale and label are fixed at
 * construction. Subclasses supply its object type declarations and its cross-link relation type
 * declarations.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

import java.util.Locale;

/**
 * The presentation of a module type and its types in one language.
 */
public abstract class FrontendModuleTypeDeclaration {

	private final IRepositoryModuleTypeID moduleTypeID;
	private final Locale locale;
	private final FrontendLabel label;

	protected FrontendModuleTypeDeclaration(final IRepositoryModuleTypeID moduleTypeID, final Locale locale, final FrontendLabel label) {
		this.moduleTypeID = moduleTypeID;
		// Each instance holds exactly one locale, so its label and the declarations it returns
		// serve that language alone.
		this.locale = locale;
		this.label = label;
	}

	public IRepositoryModuleTypeID getModuleTypeID() {
		return this.moduleTypeID;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public FrontendLabel getLabel() {
		return this.label;
	}

	/**
	 * Subclasses decide how these collections are built. The base class holds no copy of them.
	 */
	public abstract ICollection_<FrontendObjectTypeDeclaration> getObjectTypeDeclarations();

	public abstract ICollection_<FrontendRelationTypeDeclaration> getCrossLinkRelationTypeDeclarations();
}
