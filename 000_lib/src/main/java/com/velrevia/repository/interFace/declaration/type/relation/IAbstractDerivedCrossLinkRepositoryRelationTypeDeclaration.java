package com.velrevia.repository.interFace.declaration.type.relation;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IAbstractRepositoryRelationContributionTypeDeclaration;

/**
 * Declares an abstract cross-link relation type: its roles, which the concrete sub types
 * specialise.
 */
public interface IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration {

	IRepositoryRelationTypeID getRelationTypeID();

	IRepositoryRelationTypeID getSuperRelationTypeID();

	ICollection_<IAbstractRepositoryRelationContributionTypeDeclaration> getAbstractCrossLinkRelationContributionTypeDeclarations();
}
