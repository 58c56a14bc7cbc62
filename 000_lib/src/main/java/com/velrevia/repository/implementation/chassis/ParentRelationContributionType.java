/*
 * Holds the parent side of a parent–child relation without change after construction: the parent
 * object type, the attribute set on the parent under which children are kept, the child object
 * type and the cardinality. The type manager builds one for each parent declaration of a child
 * object type and attaches it to the child type, and every answer comes from these four fields.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.repository.interFace.declaration.type.relationcontribution.RepositoryRelationContributionTypeCardinality;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IParentRepositoryRelationContributionType;

/**
 * The parent side of the relation between the objects of a parent type and their children of a
 * child type.
 */
class ParentRelationContributionType implements IParentRepositoryRelationContributionType {

	private final ObjectType parentObjectType;
	private final AttributeSetType attributeSetType;
	private final ObjectType childObjectType;
	private final RepositoryRelationContributionTypeCardinality cardinality;

	ParentRelationContributionType(final ObjectType parentObjectType, final AttributeSetType attributeSetType, final ObjectType childObjectType, final RepositoryRelationContributionTypeCardinality cardinality) {
		this.parentObjectType = parentObjectType;
		this.attributeSetType = attributeSetType;
		this.childObjectType = childObjectType;
		this.cardinality = cardinality;
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		// Example: parent P, attribute set S and child C give
		// "parentrelationcontributiontype:P/S/C", so one child type kept under two parent
		// attribute sets gets two distinct IDs.
		return "parentrelationcontributiontype:" + this.parentObjectType.getRepositoryObjectTypeID().toCanonicalString() + "/" + this.attributeSetType.getRepositoryAttributeSetTypeID().toCanonicalString()
				+ "/" + this.childObjectType.getRepositoryObjectTypeID().toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		// Taken from the parent object type, so the parent and this contribution answer with the
		// same type manager.
		return this.parentObjectType.getRepositoryTypeManagerRO();
	}

	@Override
	public IRepositoryObjectType getRelatedObjectType() {
		return this.parentObjectType;
	}

	@Override
	public IRepositoryAttributeSetType getRelatedAttributeSetType() {
		return this.attributeSetType;
	}

	@Override
	public IRepositoryObjectType getChildObjectType() {
		return this.childObjectType;
	}

	@Override
	public RepositoryRelationContributionTypeCardinality getCardinality() {
		return this.cardinality;
	}
}
