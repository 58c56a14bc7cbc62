/*
 * Holds the lockable object and operation name passed at construction and exposes them through
 * ILockTypeProvider. It reports every request as a real lock rather than a check-only one.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.ILockable;

public class LockTypeProvider implements ILockTypeProvider {
	
	private final ILockable toLock;
	private final String operation;

	public LockTypeProvider(ILockable toLock, String operation) {
		this.toLock = toLock;
		this.operation = operation;
	}

	@Override
	public ILockable getLockableToLock() {
		return this.toLock;
	}

	@Override
	public String getOperation() {
		return this.operation;
	}

	@Override
	public boolean checkOnly() {
		return false;
	}

}
