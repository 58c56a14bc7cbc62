/*
 * Extends the lock manager with a lookup of client locks by locked element type, lock data type
 * and lock data ID.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.shared.message.EOLock;

import java.util.Collection;

public interface IModuleLockManager extends ILockManager {

	Collection<EOLock> findClientLocksByLockData(String lockedElementTypeID, String lockDataTypeID, String lockDataID);

}
