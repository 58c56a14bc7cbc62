/*
 * Splits a lock collection once, at construction, into locks whose type ID is "commit" and all
 * others, keeping input order within each list.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;

import java.util.ArrayList;
import java.util.Collection;

public class SplittedLockSet {

	final ArrayList<EOLock> commitLocks = new ArrayList<EOLock>(5);

	final ArrayList<EOLock> otherLocks;

	public SplittedLockSet(Collection<EOLock> allLocks) {
		otherLocks = new ArrayList<EOLock>(allLocks.size());
		for (EOLock lock : allLocks) {
			// A lock with a null type ID goes to otherLocks, because equals is called on the
			// literal.
			if ("commit".equals(lock.getLockTypeID())) {
				commitLocks.add(lock);
			} else {
				otherLocks.add(lock);
			}
		}
	}

	/**
	 * @return the commit locks
	 */
	public Collection<EOLock> getCommitLocks() {
		// Both getters return the internal lists themselves, so changes made by callers show up in
		// this object.
		return commitLocks;
	}

	/**
	 * @return the non-commit locks
	 */
	public Collection<EOLock> getOtherLocks() {
		return otherLocks;
	}
}
