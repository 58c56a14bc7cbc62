package com.velrevia.repository.lib.high.declaration.type.relation;

public class BaseOccurrenceRepositoryRelationTypeDeclaration {
}
