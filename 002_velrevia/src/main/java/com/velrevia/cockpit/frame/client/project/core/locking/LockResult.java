/*
 * Records the outcome of a lock request: a success flag, the conflicting and newly added locks,
 * the locks the client already held, and any exception the server call threw.
 * setBlockingProjectLock builds one, and the collections are kept as given, not copied.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;

import java.util.ArrayList;
import java.util.Collection;

public class LockResult {
	private final boolean successful;
	private final Collection<EOLock> conflictingLocks;
	private final Collection<EOLock> newlyAddedLocks;
	private final Collection<EOLock> locksClientAlreadyHave;
	private final Exception possibleServerException;
	
	public LockResult(
			boolean successful, 
			Collection<EOLock> conflictingLocks, 
			Collection<EOLock> newlyAddedLocks,
			Collection<EOLock> locksClientAlreadyHave,
			Exception possibleServerException
	) {
		super();
		this.successful = successful;
		this.conflictingLocks = conflictingLocks;
		this.newlyAddedLocks = newlyAddedLocks;
		this.possibleServerException = possibleServerException;
		this.locksClientAlreadyHave = locksClientAlreadyHave;
	}

	/**
	 * @return Returns the successful.
	 */
	public boolean wasSuccessful() {
		return successful;
	}

	/**
	 * @return Returns the conflictingLocks.
	 */
	public Collection<EOLock> getConflictingLocks() {
		return conflictingLocks;
	}
	
	/**
	 * Looks for a conflict of type "project_lock_exclusive", the type setBlockingProjectLock
	 * requests; no conflicts gives false.
	 */
	public boolean isExclusiveProjectLockConflicting() {
		for(EOLock lock : conflictingLocks) {
			if(lock.getLockTypeID().equals("project_lock_exclusive")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Returns the newlyAddedLocks.
	 */
	public Collection<EOLock> getNewlyAddedLocks() {
		return newlyAddedLocks;
	}
	
	/**
	 * @return Returns the locksClientAlreadyHave.
	 */
	public Collection<EOLock> getLocksClientAlreadyHave() {
		return locksClientAlreadyHave;
	}
	
	/**
	 * @return Returns the union of locksClientAlreadyHave and newlyAddedLocks
	 */
	public Collection<EOLock> getAllRequestedLocks() {
		// New list with the added locks first, then those already held; duplicates are kept, and a
		// null collection makes addAll throw.
		Collection<EOLock> allRequestedLocks = new ArrayList<EOLock>();
		allRequestedLocks.addAll(newlyAddedLocks);
		allRequestedLocks.addAll(locksClientAlreadyHave);
		return allRequestedLocks;
	}

	
	
	/**
	 * @return Returns the possibleServerException.
	 */
	public Exception getPossibleServerException() {
		return possibleServerException;
	}

	
}
