package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;

/**
 * Takes and gives back the locks on the project as a whole.
 */
public interface IProjectLockFetcher {

	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_PROJECT_LOCK_EXCLUSIVE = Messages.getString("IProjectLockFetcher.LockTypeProjectLockExclusive"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_PROJECT_LOCK_SHARED = Messages.getString("IProjectLockFetcher.LockTypeProjectLockShared"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_PROJECT_LOCK_BLOCK_OFFLINE_MODE = Messages.getString("IProjectLockFetcher.LockTypeProjectLockBlockOfflineMode"); //$NON-NLS-1$

	public LockResult setExclusiveProjectLock();

	/**
	 * Takes the lock that lets the client work on the project without the server.
	 */
	public LockResult setBlockingProjectLock(Collection<EOLock> projectLocksClientAlreadyOwns);

	public void releaseBlockingProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	/**
	 * Runs the runnable while the project cannot be taken into offline mode; returns false, without running it, when that lock is not granted.
	 */
	public boolean doWithBlockOfflineModeProjectLock(Runnable todo);

	/**
	 * A new lock of one of the project lock types ("project_lock_shared", "project_lock_exclusive", "project_lock_block_offline").
	 */
	public EOLock generateProjectLock(String projectLockType);

	public Collection<EOLock> getLocksCurrentlyAllocatedOnServer();
}
