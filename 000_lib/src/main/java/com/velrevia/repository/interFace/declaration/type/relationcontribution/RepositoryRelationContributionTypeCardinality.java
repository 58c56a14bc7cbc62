package com.velrevia.repository.interFace.declaration.type.relationcontribution;

/**
 * How many relations of one type an object may take part in under one role: the minimum and the
 * maximum (Integer.MAX_VALUE for any number).
 */
public enum RepositoryRelationContributionTypeCardinality {
	C0_1(0, 1), C0_n(0, Integer.MAX_VALUE), C1_1(1, 1), C1_n(1, Integer.MAX_VALUE);

	private final int minimum;
	private final int maximum;

	RepositoryRelationContributionTypeCardinality(final int minimum, final int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public int getMinimum() {
		return this.minimum;
	}

	public int getMaximum() {
		return this.maximum;
	}
}
