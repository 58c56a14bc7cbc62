package com.velrevia.repository.interFace.registration.type.relationcontribution;

import com.velrevia.repository.interFace.declaration.type.relationcontribution.RepositoryRelationContributionTypeCardinality;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

/**
 * The parent side of the relation between parent and child objects: the parent type and its
 * attribute set holding the children of one child type.
 */
public interface IParentRepositoryRelationContributionType extends IRepositoryDeclarationItem {

	IRepositoryObjectType getRelatedObjectType();

	IRepositoryAttributeSetType getRelatedAttributeSetType();

	IRepositoryObjectType getChildObjectType();

	RepositoryRelationContributionTypeCardinality getCardinality();
}
