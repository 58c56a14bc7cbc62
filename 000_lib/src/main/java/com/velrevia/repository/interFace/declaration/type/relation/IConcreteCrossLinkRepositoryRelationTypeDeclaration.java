package com.velrevia.repository.interFace.declaration.type.relation;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IConcreteRepositoryRelationContributionTypeDeclaration;

/**
 * Declares a cross-link relation type that can be instantiated: one contribution per role, and
 * the attribute sets the related objects' types get for holding the relations.
 */
public interface IConcreteCrossLinkRepositoryRelationTypeDeclaration {

	IRepositoryRelationTypeID getRelationTypeID();

	IRepositoryRelationTypeID getSuperRelationTypeID();

	ICollection_<IRepositoryAttributeSetTypeDeclaration> getAdditionalAttributeSetTypeDeclarations();

	ICollection_<IConcreteRepositoryRelationContributionTypeDeclaration> getConcreteCrossLinkRelationContributionTypeDeclarations();
}
