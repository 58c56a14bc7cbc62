package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;
import java.util.List;

/**
 * Allocates the locks of a project on the server.
 */
public interface ILockAllocator {

	/**
	 * Checks the locks to be checked against the locks of other clients and, if none conflicts,
	 * sets the locks to be set, all in one step.
	 *
	 * @param clientLocksNeededByServer locks this client already holds that the server needs to know for the check
	 * @return the conflicting locks first, the added locks second
	 */
	public List<Collection<EOLock>> atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked, Collection<EOLock> clientLocksNeededByServer,
			Collection<EOLock> locksToBeSet) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	public void releaseLocks(Collection<EOLock> locksToBeReleased) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	/**
	 * The locks of the project that other clients hold.
	 *
	 * @param clientLocksNeededByServer the locks this client holds
	 */
	public List<EOLock> getForeignLocks(Collection<EOLock> clientLocksNeededByServer, boolean considerCommitVersion) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;
}
