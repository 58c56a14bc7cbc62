package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

/**
 * The presentation of a role of a relation type, and of the attribute set holding its relations.
 */
public abstract class FrontendRelationContributionTypeDeclaration {

	private final IRepositoryRelationContributionRoleID roleID;
	private final FrontendLabel label;

	protected FrontendRelationContributionTypeDeclaration(final IRepositoryRelationContributionRoleID roleID, final FrontendLabel label) {
		this.roleID = roleID;
		this.label = label;
	}

	public IRepositoryRelationContributionRoleID getRoleID() {
		return this.roleID;
	}

	public FrontendLabel getLabel() {
		return this.label;
	}

	/**
	 * Null if the role has no attribute set of its own.
	 */
	public abstract FrontendAttributeSetTypeDeclaration getOptionalAttributeSetTypeDeclaration();
}
