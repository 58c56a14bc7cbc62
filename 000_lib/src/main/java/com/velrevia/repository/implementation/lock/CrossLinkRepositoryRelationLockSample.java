/*
 * Immutable record of a lock held on one cross-link relation reference within the snapshot it is
 * based on. The constructor stores both values as given, with no checks, and each getter returns
 * the stored reference unchanged.
 */
package com.velrevia.repository.implementation.lock;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.AbstractCrossLinkRepositoryRelationLockSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;

/**
 * A lock on a cross-link relation, taken on a snapshot.
 */
public class CrossLinkRepositoryRelationLockSample extends AbstractCrossLinkRepositoryRelationLockSample {

	private final ICrossLinkRepositoryRelationReference relation;
	/**
	 * The snapshot the lock was taken on, held as a property set sample rather than a plain
	 * number.
	 */
	private final IRepositoryPropertySetSample basedSnapshotID;

	public CrossLinkRepositoryRelationLockSample(final ICrossLinkRepositoryRelationReference relation, final IRepositoryPropertySetSample basedSnapshotID) {
		this.relation = relation;
		this.basedSnapshotID = basedSnapshotID;
	}

	@Override
	public ICrossLinkRepositoryRelationReference getRelation() {
		return this.relation;
	}

	@Override
	public IRepositoryPropertySetSample getBasedSnapshotID() {
		return this.basedSnapshotID;
	}
}
