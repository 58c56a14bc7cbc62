package com.velrevia.repository.clientadapter.implementation.adapter.locks;

import com.velrevia.lib.java.EXConnectionLost;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import java.util.Collection;

/**
 * The platform locks of the workspaces of a project, as the client knows them from the server.
 */
public interface ILockManager {

	/**
	 * The commit that last changed what the lock covers; null if none is known.
	 */
	String getCommitUID(EOPlatformLock lock);

	Collection<String> getLockingWorkspaceUIDs(EOPlatformLock lock);

	Collection<EOPlatformLock> getLocks(String workspaceUID);

	/**
	 * Checks, releases and takes locks on the server in one step.
	 */
	void allocateLocks(Collection<EOPlatformLock> locksToCheck, Collection<EOPlatformLock> locksToRelease, Collection<EOPlatformLock> locksToAllocate) throws EXConnectionLost,
			EXConcurrentCommit, EXConcurrentLocks;
}
