package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.java.collections.ISet_;

import java.util.Collection;

/**
 * The lock operations of the lock manager that the project lock fetcher builds on.
 */
public interface ILockOperationProvider {

	/**
	 * Sets the allocator that the lock manager sends its requests to.
	 */
	public void setupInternal(ILockAllocator lockAllocator);

	public LockResult atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked, Collection<EOLock> locksToBeSet, boolean showErrorMessage);

	public void releaseLocks(Collection<EOLock> locksToBeReleased);

	public ISet_<EOLock> getLocksCurrentlyAllocatedByLockAllocator();
}
