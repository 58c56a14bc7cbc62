package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

/**
 * A change was refused because the client does not hold the lock it needs.
 */
public class EXNoLock extends Exception {

	/**
	 * The message names the lock type, the type of the item and its UID.
	 */
	public EXNoLock(final ICockpitProjectData lockedItem, final String lockType) {
		this(lockedItem.getUID(), lockedItem.getTypeID(), lockType);
	}

	public EXNoLock(final String itemUID, final String itemTypeID, final String lockType) {
		super("no lock of type " + lockType + " on " + itemTypeID + " with UID " + itemUID); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
