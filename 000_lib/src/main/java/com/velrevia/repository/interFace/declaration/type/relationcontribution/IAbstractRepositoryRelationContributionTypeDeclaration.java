package com.velrevia.repository.interFace.declaration.type.relationcontribution;

import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * Declares a role of an abstract relation type: the type of the objects that may take it and the
 * attribute set holding the relations.
 */
public interface IAbstractRepositoryRelationContributionTypeDeclaration {

	IRepositoryRelationContributionRoleID getRelationContributionRoleID();

	IRepositoryObjectTypeID getObjectTypeID();

	IRepositoryAttributeSetTypeID getAttributeSetTypeID();

	RepositoryRelationContributionTypeCardinality getCardinality();
}
