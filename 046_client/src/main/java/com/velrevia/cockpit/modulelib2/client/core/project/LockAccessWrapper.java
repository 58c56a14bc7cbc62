/*
 * Mutable holder for one LockAccess; getLockAccess returns null until setLockAccess is called.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

public class LockAccessWrapper {

	private LockAccess lockAccess;

	public LockAccess getLockAccess() {
		return this.lockAccess;
	}

	public void setLockAccess(final LockAccess lockAccess) {
		this.lockAccess = lockAccess;
	}

}
