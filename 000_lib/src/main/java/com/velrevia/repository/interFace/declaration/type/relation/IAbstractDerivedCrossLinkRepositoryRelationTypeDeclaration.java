package com.velrevia.repository.interFace.declaration.type.relation;

public interface IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration {
}
