/*
 * Holds the result of one lock acquisition together with the lock manager that can undo it.
 * Callers can release either only the locks this acquisition added, or those plus the locks the
 * client already held. Callbacks registered with addOperationOnRelease run after each release, in
 * the order they were added.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLockManager;
import com.velrevia.cockpit.frame.shared.message.EOLock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class LockAccess {

	private final ILockManager lockManager;
	private final LockResult lockResult;
	/**
	 * Null until a callback is given; each addOperationOnRelease call wraps it, so this one field
	 * holds the whole chain.
	 */
	private Runnable operationOnRelease;
	private final boolean hasLock;
	private final boolean isExclusiveProjectLockConflicting;

	public LockAccess(final ILockManager lockManager, final LockResult lockResult) {
		this(lockManager, lockResult, null);
	}

	public LockAccess(final ILockManager lockManager, final LockResult lockResult, final Runnable operationOnRelease) {
		assert lockResult != null;
		assert lockManager != null;

		this.lockResult = lockResult;
		this.lockManager = lockManager;
		this.operationOnRelease = operationOnRelease;

		this.hasLock = lockResult.wasSuccessful();
		// The conflict flag is read only from a failed result; a successful result always reports
		// no conflict.
		this.isExclusiveProjectLockConflicting = this.hasLock ? false : lockResult.isExclusiveProjectLockConflicting();

	}

	public boolean hasLock() {
		return this.hasLock;
	}

	public boolean isExclusiveProjectLockConflicting() {
		return this.isExclusiveProjectLockConflicting;
	}

	public void releaseLocks() {
		// Only locks newly added by this acquisition are released, so locks the client held before
		// stay in place; a null or empty list skips the manager call.
		final Collection<EOLock> newLocks = this.lockResult.getNewlyAddedLocks();
		if (newLocks != null && ! newLocks.isEmpty()) {
			this.lockManager.releaseLocks(newLocks);
		}

		if (this.operationOnRelease != null) {
			this.operationOnRelease.run();
		}
	}

	public void releaseAllLocks() {

		// Both lists are copied into one collection so the manager is called once; when both are
		// empty nothing is released, but the callback still runs.
		final Collection<EOLock> allLocks = new ArrayList<EOLock>();
		allLocks.addAll(this.lockResult.getNewlyAddedLocks());
		allLocks.addAll(this.lockResult.getLocksClientAlreadyHave());
		if (allLocks.size() > 0) {
			this.lockManager.releaseLocks(allLocks);
		}

		if (this.operationOnRelease != null) {
			this.operationOnRelease.run();
		}
	}

	public Collection<EOLock> getConflictingLocks() {
		return this.lockResult.getConflictingLocks();
	}

	public void addOperationOnRelease(final Runnable newOperation) {

		assert newOperation != null;

		// Chaining example: with A set and B added, the new Runnable runs A then B; adding C wraps
		// that again, giving A, B, C.
		if (this.operationOnRelease == null) {
			this.operationOnRelease = newOperation;
		} else {
			final Runnable currentOperation = this.operationOnRelease;
			this.operationOnRelease = new Runnable() {
				@Override
				public void run() {
					currentOperation.run();
					newOperation.run();
				}
			};

		}

	}

	/**
	 * A successful result with empty lock lists, so release calls only run the registered
	 * callbacks.
	 */
	public static LockAccess getEmptyAffirmativeLock(final IModuleLockManager lockManager) {
		return new LockAccess(lockManager, new LockResult(true,
				Collections.emptyList(),
				Collections.<EOLock> emptyList(),
				Collections.<EOLock> emptyList(),
				null));
	}

}
