package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;

/**
 * The locks a client holds on the items of a project. A lock has a type such as "add",
 * "delete", "modify" or "move", and the names of the lock types are given here for the user.
 */
public interface ILockManager {

	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_ADD = Messages.getString("ILockManager.LockTypeAdd"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_DEL = Messages.getString("ILockManager.LockTypeDelete"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_MOD = Messages.getString("ILockManager.LockTypeModify"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_MOV = Messages.getString("ILockManager.LockTypeMove"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_UNIQUE_ID = Messages.getString("ILockManager.LockTypeUniqueID"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_UNIQUE_NAME = Messages.getString("ILockManager.LockTypeUniqueName"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_LINK_LOCK_LO = Messages.getString("ILockManager.LockTypeLinkLockLinkableObject"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_LINK_LOCK_MD = Messages.getString("ILockManager.LockTypeLinkLockModuleData"); //$NON-NLS-1$
	public static final String LOCALIZED_DESCRIPTION_LOCK_TYPE_STAKEHOLDER_ROLES = Messages.getString("ILockManager.LockTypeStakeholderRoles"); //$NON-NLS-1$

	/**
	 * Checks the locks to be checked against the locks of others and, if none conflicts, sets the locks to be set.
	 *
	 * @param showErrorMessage whether a refusal is shown to the user
	 */
	public LockResult atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked, Collection<EOLock> locksToBeSet, boolean showErrorMessage);

	public void releaseLocks(Collection<EOLock> locksToBeReleased);

	public void releaseCommitLocks(Collection<EOLock> commitLocksToBeReleased);

	/**
	 * Returns false when not all locks could be released.
	 */
	public boolean releaseAllLocks();

	public Collection<EOLock> getAllLocksCurrentlyAllocatedOnServer();

	/**
	 * A lock of another client on the project, or null.
	 */
	public EOLock anotherClientHasProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	public LockResult setBlockingProjectLock();

	public void releaseBlockingProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	/**
	 * Runs the runnable while the project cannot be taken into offline mode; returns false, without running it, when that is not possible.
	 */
	public boolean doWithBlockOfflineModeProjectLock(Runnable todo);
}
