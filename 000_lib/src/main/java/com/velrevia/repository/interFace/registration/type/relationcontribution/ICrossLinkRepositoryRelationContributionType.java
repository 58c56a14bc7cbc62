/*
 * Describes one role of a cross-link relation type. It points back to the relation type and on to
 * the object type taking the role and the attribute set holding the relations.
 */
package com.velrevia.repository.interFace.registration.type.relationcontribution;

import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.RepositoryRelationContributionTypeCardinality;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;

/**
 * A role of a cross-link relation type: the type of the objects taking it and their attribute
 * set that holds the relations.
 */
public interface ICrossLinkRepositoryRelationContributionType extends IRepositoryDeclarationItem {

	/**
	 * The key that ICrossLinkRepositoryRelationType.getRelationContributionType and
	 * findRelationContributionType use to pick this role.
	 */
	IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID();

	ICrossLinkRepositoryRelationType getRelatedRelationType();

	IRepositoryObjectType getRelatedObjectType();

	IRepositoryAttributeSetType getRelatedAttributeSetType();

	/**
	 * The cardinality declared for this role.
	 */
	RepositoryRelationContributionTypeCardinality getCardinality();
}
