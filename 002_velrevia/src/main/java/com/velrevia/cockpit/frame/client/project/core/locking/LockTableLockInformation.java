package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;

import java.util.HashSet;

/**
 * Is used to store the uids which are currently in use together with the lock stored on the server.
 *
 */

public class LockTableLockInformation {
	
	private final HashSet<String> uidsInUse;
	private final EOLock realServerStoredLock;

	/**
	 * Both references are stored as given, without copying and without null checks.
	 */
	public LockTableLockInformation(HashSet<String> uidsInUse, EOLock realServerStoredLock) {
		this.uidsInUse = uidsInUse;
		this.realServerStoredLock = realServerStoredLock;
	}

	/**
	 * @return Returns the realServerStoredLock.
	 */
	public EOLock getRealServerStoredLock() {
		return realServerStoredLock;
	}

	/**
	 * @return Returns the uidsInUse.
	 */
	public HashSet<String> getUidsInUse() {
		// This returns the stored set itself, so changes by callers change this object.
		return uidsInUse;
	}

}
