package com.velrevia.repository.interFace.declaration.type.relationcontribution;

public enum RepositoryRelationContributionTypeCardinality {
}
