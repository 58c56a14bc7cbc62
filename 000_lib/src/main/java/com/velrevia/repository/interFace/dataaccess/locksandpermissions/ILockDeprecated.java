package com.velrevia.repository.interFace.dataaccess.locksandpermissions;

/**
 * A lock held for a change; released once the change is done.
 */
public interface ILockDeprecated {

	void release();
}
