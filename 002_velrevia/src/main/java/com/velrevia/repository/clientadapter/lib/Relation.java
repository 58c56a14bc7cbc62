/*
 * Immutable holder of a relation's contributions. It splits them into those whose related object
 * is known and those given only by role ID and data UID.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.repository.clientadapter.interFace.IRelation;
import com.velrevia.repository.clientadapter.interFace.IRelationContribution;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionWithRelatedObject;

public class Relation implements IRelation {
	private final IRelationContributionWithRelatedObject[] knownRelationContributions;
	private final IRelationContribution[] unknownRelationContributions;
	
	public Relation(final IRelationContributionWithRelatedObject[] knownRelationContributions, final IRelationContribution[] unknownRelationContributions) {
		this.knownRelationContributions = knownRelationContributions;
		this.unknownRelationContributions = unknownRelationContributions;
	}
	
	/**
	 * Returns the array as stored. The constructor does not copy it, so changes through either
	 * reference are shared.
	 */
	public IRelationContributionWithRelatedObject[] getKnownRelationContributions() {
		return knownRelationContributions;
	}

	public IRelationContribution[] getUnknownRelationContributions() {
		return unknownRelationContributions;
	}
}
