/*
 * Immutable record of a lock held on one occurrence relation reference within the snapshot it is
 * based on. The constructor stores both values as given, with no checks, and each getter returns
 * the stored reference unchanged.
 */
package com.velrevia.repository.implementation.lock;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.AbstractOccurrenceRepositoryRelationLockSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;

/**
 * A lock on an occurrence relation, taken on a snapshot.
 */
public class OccurrenceRepositoryRelationLockSample extends AbstractOccurrenceRepositoryRelationLockSample {

	private final IOccurrenceRepositoryRelationReference relation;
	/**
	 * The snapshot the lock was taken on, held as a property set sample like the object IDs
	 * elsewhere.
	 */
	private final IRepositoryPropertySetSample basedSnapshotID;

	public OccurrenceRepositoryRelationLockSample(final IOccurrenceRepositoryRelationReference relation, final IRepositoryPropertySetSample basedSnapshotID) {
		this.relation = relation;
		this.basedSnapshotID = basedSnapshotID;
	}

	@Override
	public IOccurrenceRepositoryRelationReference getRelation() {
		return this.relation;
	}

	@Override
	public IRepositoryPropertySetSample getBasedSnapshotID() {
		return this.basedSnapshotID;
	}
}
