package com.velrevia.repository.interFace.data.lock;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;

/**
 * A lock on repository data, taken on the state of a snapshot.
 */
public abstract class AbstractRepositoryLockSample {

	/**
	 * Two lock samples are equivalent when they lock the same data in the same way, whatever
	 * snapshot they were taken on.
	 */
	public static final IHasher_<AbstractRepositoryLockSample> IS_EQUIVALENT_LOCK_HASHER = new IHasher_<AbstractRepositoryLockSample>() {
		@Override
		public int getHashCode(final AbstractRepositoryLockSample lockSample) {
			return lockSample.getEquivalenceHashCode();
		}

		@Override
		public boolean isEqual(final AbstractRepositoryLockSample lockSample1, final AbstractRepositoryLockSample lockSample2) {
			return lockSample1.isEquivalent(lockSample2);
		}
	};

	/**
	 * The ID of the snapshot the lock was taken on.
	 */
	public abstract IRepositoryPropertySetSample getBasedSnapshotID();

	protected abstract int getEquivalenceHashCode();

	protected abstract boolean isEquivalent(AbstractRepositoryLockSample lockSample);

	protected static boolean isEqualID(final IRepositoryPropertySetSample objectID1, final IRepositoryPropertySetSample objectID2) {
		return IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.isEqual(objectID1, objectID2);
	}

	protected static int getIDHashCode(final IRepositoryPropertySetSample objectID) {
		return IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.getHashCode(objectID);
	}
}
