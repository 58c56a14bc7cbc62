/*
 * Immutable record of a lock on a whole object within a based snapshot, carrying a lock type
 * alongside the object's type ID and ID sample. The constructor stores the four values as given
 * without checks, and the getters return them unchanged.
 */
package com.velrevia.repository.implementation.lock;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryObjectLockSample;
import com.velrevia.repository.interFace.data.lock.RepositoryObjectLockType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * A lock on an object, taken on a snapshot.
 */
public class RepositoryObjectLockSample extends AbstractRepositoryObjectLockSample {

	/**
	 * The kind of lock taken on the object; the other three fields only locate the object and the
	 * snapshot.
	 */
	private final RepositoryObjectLockType lockType;
	private final IRepositoryObjectTypeID objectTypeID;
	private final IRepositoryPropertySetSample objectID;
	private final IRepositoryPropertySetSample basedSnapshotID;

	public RepositoryObjectLockSample(final RepositoryObjectLockType lockType, final IRepositoryObjectTypeID objectTypeID, final IRepositoryPropertySetSample objectID,
			final IRepositoryPropertySetSample basedSnapshotID) {
		this.lockType = lockType;
		this.objectTypeID = objectTypeID;
		this.objectID = objectID;
		this.basedSnapshotID = basedSnapshotID;
	}

	@Override
	public RepositoryObjectLockType getLockType() {
		return this.lockType;
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	@Override
	public IRepositoryPropertySetSample getObjectID() {
		return this.objectID;
	}

	@Override
	public IRepositoryPropertySetSample getBasedSnapshotID() {
		return this.basedSnapshotID;
	}
}
