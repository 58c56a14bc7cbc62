/*
 * Lock sample for one cross-link relation whose equivalence rests entirely on
 * REFERENCING_EQUAL_RELATIONS_HASHER, so two samples are equivalent exactly when that hasher finds
 * their relations equal, and they then share a hash.
 */
package com.velrevia.repository.interFace.data.lock;

import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;

/**
 * A lock on a cross-link relation.
 */
public abstract class AbstractCrossLinkRepositoryRelationLockSample extends AbstractRepositoryLockSample {

	public abstract ICrossLinkRepositoryRelationReference getRelation();

	@Override
	protected int getEquivalenceHashCode() {
		return ICrossLinkRepositoryRelationReference.REFERENCING_EQUAL_RELATIONS_HASHER.getHashCode(getRelation());
	}

	@Override
	protected boolean isEquivalent(final AbstractRepositoryLockSample lockSample) {
		// The instanceof check keeps lock samples of any other kind from matching, whatever
		// relation they hold.
		return lockSample instanceof AbstractCrossLinkRepositoryRelationLockSample
				&& ICrossLinkRepositoryRelationReference.REFERENCING_EQUAL_RELATIONS_HASHER.isEqual(getRelation(), ((AbstractCrossLinkRepositoryRelationLockSample) lockSample).getRelation());
	}
}
