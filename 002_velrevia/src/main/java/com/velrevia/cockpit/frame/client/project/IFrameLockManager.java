/*
 * Declares the frame's lock calls to the server. It covers asking whether another client holds a
 * lock on an item or on the project, checking the client's own locks, and setting single or
 * exclusive project locks. It also covers releasing locks and an atomic check-and-set over two
 * collections.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.locking.LockRequest;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;

/**
 * The frame's access to the locks of the project on the server.
 */
public interface IFrameLockManager {

	/**
	 * Returns the other client's lock. Server and login failures come back as the declared
	 * exceptions.
	 */
	public EOLock anotherClientHasLock(ILockable lockable, String lockType) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	public EOLock anotherClientHasProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	/**
	 * Declares no exceptions: the result comes back in a LockResult, and the flag decides whether
	 * a failure message is shown.
	 */
	public LockResult atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked, Collection<EOLock> locksToBeSet, boolean showErrorMessage);

	/**
	 * Reports through EXNoLock, not through a return value.
	 */
	public void checkIfClientAlreadyHasProjectLock() throws EXNoLock;

	public boolean clientAlreadyHasLock(ILockable lockable, String lockTypeID);

	public Collection<EOLock> findClientLocksByILockable(ILockable lockable, String lockTypeID);

	public void releaseLocks(Collection<EOLock> locksToBeReleased);

	public LockResult setExclusiveProjectLock();

	public LockResult setLock(LockRequest lockRequest, boolean isExclusive) throws ServerNotAvailableException, UnknownServerException, LoginCanceledException, EXServerException;
}
