package com.velrevia.cockpit.frame.client.project.core.locking.lockhasher;

import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.java.collections.IHasher_;

/**
 * Takes two locks as equal when they lock the same thing: the same project, lock type, item and
 * item type. UID, client, user and creation time do not count.
 */
public final class LockHasherByLockData implements IHasher_<EOLock> {

	public static final LockHasherByLockData INSTANCE = new LockHasherByLockData();

	private LockHasherByLockData() {
	}

	@Override
	public boolean isEqual(final EOLock lock1, final EOLock lock2) {
		return equals(lock1.getProjectUID(), lock2.getProjectUID()) && equals(lock1.getLockTypeID(), lock2.getLockTypeID())
				&& equals(lock1.getLockedItemUID(), lock2.getLockedItemUID()) && equals(lock1.getLockedItemType(), lock2.getLockedItemType());
	}

	@Override
	public int getHashCode(final EOLock lock) {
		int hashCode = hashCode(lock.getLockedItemUID());
		hashCode = 31 * hashCode + hashCode(lock.getLockTypeID());
		hashCode = 31 * hashCode + hashCode(lock.getLockedItemType());
		return 31 * hashCode + hashCode(lock.getProjectUID());
	}

	private static boolean equals(final String s1, final String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	private static int hashCode(final String s) {
		return s == null ? 0 : s.hashCode();
	}
}
