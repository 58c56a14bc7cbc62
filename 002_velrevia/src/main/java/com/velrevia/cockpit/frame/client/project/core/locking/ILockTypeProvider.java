package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.ILockable;

/**
 * A lock that an operation needs: the item to lock and the lock type.
 */
public interface ILockTypeProvider {

	public ILockable getLockableToLock();

	public String getOperation();

	/**
	 * Whether the lock is only checked and not taken.
	 */
	public boolean checkOnly();
}
