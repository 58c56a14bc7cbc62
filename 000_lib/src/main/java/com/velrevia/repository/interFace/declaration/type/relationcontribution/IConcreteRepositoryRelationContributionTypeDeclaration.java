package com.velrevia.repository.interFace.declaration.type.relationcontribution;

/**
 * Declares the contribution of the objects of one type to a relation under a role.
 */
public interface IConcreteRepositoryRelationContributionTypeDeclaration extends IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole {

	IRepositoryRelationContributionRoleID getRelationContributionRoleID();
}
