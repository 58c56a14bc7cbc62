package com.velrevia.repository.interFace.declaration.type.relationcontribution;

import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * Declares the contribution of the objects of one type to a relation: the type, the attribute
 * set holding the relations and the cardinality. The role is given by where it is declared.
 */
public interface IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole {

	IRepositoryObjectTypeID getObjectTypeID();

	IRepositoryAttributeSetTypeID getAttributeSetTypeID();

	RepositoryRelationContributionTypeCardinality getCardinality();
}
