/*
 * Thrown when a lock request is refused because other workspaces hold conflicting locks. The
 * exception carries those locks, while its message gives only their count.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.locks;

import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import java.util.Collection;

/**
 * Other workspaces hold locks that conflict with the locks asked for.
 */
public class EXConcurrentLocks extends Exception {

	private static final long serialVersionUID = 1L;

	private final Collection<EOPlatformLock> conflictingLocks;

	public EXConcurrentLocks(final Collection<EOPlatformLock> conflictingLocks) {
		// conflictingLocks must be non-null, because its size is read here.
		super("conflicting locks: " + conflictingLocks.size());
		this.conflictingLocks = conflictingLocks;
	}

	public Collection<EOPlatformLock> getConflictingLocks() {
		return this.conflictingLocks;
	}
}
