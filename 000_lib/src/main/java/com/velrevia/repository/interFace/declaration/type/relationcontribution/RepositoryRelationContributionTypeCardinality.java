package com.velrevia.repository.interFace.declaration.type.relationcontribution;

/**
 * How many relations of one type an object may take part in under one role.
 */
public enum RepositoryRelationContributionTypeCardinality {
	C0_1, C0_n, C1_1, C1_n
}
