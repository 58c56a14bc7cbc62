/*
 * Compares and hashes locks by their UID alone, so a hashed set using this hasher keeps one lock
 * per UID even when the lock type or item differ.
 */
package com.velrevia.cockpit.frame.client.project.core.locking.lockhasher;

import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.java.collections.IHasher_;

/**
 * Takes two locks as equal when they have the same UID.
 */
public final class LockHasherByUID implements IHasher_<EOLock> {

	public static final LockHasherByUID INSTANCE = new LockHasherByUID();

	private LockHasherByUID() {
	}

	@Override
	public boolean isEqual(final EOLock lock1, final EOLock lock2) {
		// A lock whose UID is null throws a NullPointerException here and in getHashCode.
		return lock1.getUID().equals(lock2.getUID());
	}

	@Override
	public int getHashCode(final EOLock lock) {
		return lock.getUID().hashCode();
	}
}
