/*
 * Describes how a cross-link relation type is presented. Its ID and label are fixed at
 * construction, and subclasses supply the declarations of its roles.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

/**
 * The presentation of a cross-link relation type and its roles.
 */
public abstract class FrontendRelationTypeDeclaration {

	private final IRepositoryRelationTypeID relationTypeID;
	private final FrontendLabel label;

	protected FrontendRelationTypeDeclaration(final IRepositoryRelationTypeID relationTypeID, final FrontendLabel label) {
		this.relationTypeID = relationTypeID;
		this.label = label;
	}

	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}

	public FrontendLabel getLabel() {
		return this.label;
	}

	/**
	 * Subclasses provide the roles, each a FrontendRelationContributionTypeDeclaration with its
	 * own label and an optional attribute set.
	 */
	public abstract ICollection_<FrontendRelationContributionTypeDeclaration> getRelationContributionTypeDeclarations();
}
