/*
 * Holds one role of a cross-link relation type: the object type and attribute set it binds and its
 * cardinality, all fixed at construction. Read-only accessors expose these values, and the owning
 * relation type reaches its roles by canonical role ID.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.RepositoryRelationContributionTypeCardinality;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * A role of a cross-link relation type.
 */
class CrossLinkRelationContributionType implements ICrossLinkRepositoryRelationContributionType {

	/**
	 * Constructing a role does not add it to this relation type; that takes a separate
	 * addRelationContributionType call.
	 */
	private final CrossLinkRelationType relationType;
	private final IRepositoryRelationContributionRoleID roleID;
	private final ObjectType objectType;
	private final AttributeSetType attributeSetType;
	private final RepositoryRelationContributionTypeCardinality cardinality;

	CrossLinkRelationContributionType(final CrossLinkRelationType relationType, final IRepositoryRelationContributionRoleID roleID, final ObjectType objectType, final AttributeSetType attributeSetType,
			final RepositoryRelationContributionTypeCardinality cardinality) {
		this.relationType = relationType;
		this.roleID = roleID;
		this.objectType = objectType;
		this.attributeSetType = attributeSetType;
		this.cardinality = cardinality;
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		// Built from the relation type and role only, so two roles with the same pair are equal
		// even if their object type, attribute set or cardinality differ; hashCode and toString
		// use the same string.
		return "relationcontributiontype:" + this.relationType.getRepositoryRelationTypeID().toCanonicalString() + "/" + this.roleID.toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		// Delegates to the relation type, so the role reports whichever manager that relation type
		// reports.
		return this.relationType.getRepositoryTypeManagerRO();
	}

	@Override
	public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
		return this.roleID;
	}

	@Override
	public ICrossLinkRepositoryRelationType getRelatedRelationType() {
		return this.relationType;
	}

	@Override
	public IRepositoryObjectType getRelatedObjectType() {
		return this.objectType;
	}

	@Override
	public IRepositoryAttributeSetType getRelatedAttributeSetType() {
		return this.attributeSetType;
	}

	@Override
	public RepositoryRelationContributionTypeCardinality getCardinality() {
		return this.cardinality;
	}

	@Override
	public int hashCode() {
		return getCanonicalDeclarationItemID().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof CrossLinkRelationContributionType && ((CrossLinkRelationContributionType) obj).getCanonicalDeclarationItemID().equals(getCanonicalDeclarationItemID());
	}

	@Override
	public String toString() {
		return getCanonicalDeclarationItemID();
	}
}
