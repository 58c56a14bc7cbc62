package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;

/**
 * Keeps the locks that other clients held when the project went into offline mode, so that they
 * are respected while the server cannot be asked.
 */
public interface IForeignLockChecker {

	/**
	 * Fetches and keeps the locks of the other clients.
	 *
	 * @param locksOfThisClient the locks the client itself holds on the server
	 */
	public void populateForeignLocks(Collection<EOLock> locksOfThisClient) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	/**
	 * Forgets the kept locks.
	 */
	public void cleanUp();
}
