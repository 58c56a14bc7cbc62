package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.java.collections.ISet_;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;

/**
 * While the client holds the blocking project lock (in offline mode), grants lock requests
 * locally instead of sending them to the server, and hands them to the server when the blocking
 * lock is given back.
 */
public interface ILockRequestSupressor {

	public LockResult setBlockingProjectLock(Collection<EOLock> projectLocksClientAlreadyOwns);

	public void releaseBlockingProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	/**
	 * The locks granted locally while the blocking lock is held.
	 */
	public ISet_<EOLock> getSupressedLocks();

	/**
	 * Null when the client does not hold the blocking project lock.
	 */
	public EOLock getBlockingProjectLock();
}
