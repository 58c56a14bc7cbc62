package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLockManager;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Each acquire method builds two lock lists and passes them to one atomic check-and-set call:
 * locks in the checked list must not conflict, and locks in the set list are taken. Subclasses
 * supply how to walk the hierarchy and whether an item still exists.
 */
public abstract class AbstractLockManager {

	private static final ILogger logger = Logger.getLogger(AbstractLockManager.class);

	private static final String MOV_LOCK_ITEM_UID = "mov"; //$NON-NLS-1$

	/**
	 * The length of the "tail" of the id that will be used as locked item uid of a unique id lock.<br>
	 * This is used to restrict the length of ids.
	 */
	public static final int ID_TAIL_LENGTH = 252;

	private IModuleLockManager lockManager;

	private IModelController modelCtrl;

	private String projectUID;

	/**
	 * Must be called before any acquire or release, because the lock manager, model controller and
	 * project UID are used without null checks.
	 */
	public void construct(final IModuleLockManager p_lockManager, final IModelController modelController, final String p_projectUID) {

		this.lockManager = p_lockManager;
		this.modelCtrl = modelController;
		this.projectUID = p_projectUID;
	}

	public LockAccess acquireInsertLock(final ICockpitProjectData data) {
		return acquireInsertLock(data, true);
	}

	/**
	 * Acquires an insert lock. This lock is needed to insert an item (child element) into the hierarchy.
	 *
	 * @param parent
	 *            the parent of the inserted item. In case of a root item pass <code>null</code>.
	 * @return lock access to the inserted item; check the returned <code>lockAccess</code> for success or error
	 *         details.
	 */
	public LockAccess acquireInsertLock(final ICockpitProjectData parent, final boolean showErrorMessage) {

		// A root insert (null parent) and an insert under a new parent take no locks and get an
		// empty affirmative lock.
		if (parent == null) {
			return LockAccess.getEmptyAffirmativeLock(lockManager);
		}

		if (modelCtrl.isNew(parent)) {
			return LockAccess.getEmptyAffirmativeLock(lockManager);
		}

		// All locks of one request share this timestamp.
		final long currentTimeMillis = System.currentTimeMillis();

		final ArrayList<EOLock> toBeSetList = new ArrayList<>();
		final ArrayList<EOLock> toBeCheckedList = new ArrayList<>();

		// Sets "add" on the parent and checks "delete" on the parent and every ascendant, so the
		// branch cannot be deleted while the insert runs.
		EOLock addLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "add", parent.getUID(), parent.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeSetList.add(addLock);

		EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", parent.getUID(), parent.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeCheckedList.add(delLock);

		for (final ICockpitProjectData ascendant : getParents(parent)) {
			delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", ascendant.getUID(), ascendant.getTypeID(), null, null, //$NON-NLS-1$
					new Timestamp(currentTimeMillis));
			toBeCheckedList.add(delLock);
		}

		return internalAcquireLock(parent, toBeCheckedList, toBeSetList, showErrorMessage);

	}

	public LockAccess acquireMoveLockBeforeMoving(final ICockpitProjectData data, final String dataTypeID) {
		return acquireMoveLockBeforeMoving(data, dataTypeID, true);
	}

	/**
	 * @param data
	 *            the item to be moved
	 * @param moduleID
	 *            the type id of the move lock
	 */
	public LockAccess acquireMoveLockBeforeMoving(final ICockpitProjectData data, final String moduleID, final boolean showErrorMessage) {

		final long currentTimeMillis = System.currentTimeMillis();

		// The assert is only active when assertions are enabled; otherwise a null data fails later
		// at data.getUID().
		assert data != null : "data must not be null"; //$NON-NLS-1$

		final ArrayList<EOLock> toBeSetList = new ArrayList<>();
		final ArrayList<EOLock> toBeCheckedList = new ArrayList<>();

		// The locked item UID is always "mov" and the type is the module ID, so every move in the
		// same module competes for the same lock.
		EOLock movLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "move", AbstractLockManager.MOV_LOCK_ITEM_UID, //$NON-NLS-1$
				moduleID, null, null, new Timestamp(currentTimeMillis));
		toBeSetList.add(movLock);
		toBeCheckedList.add(movLock);
		EOLock modLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "modify", data.getUID(), data.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeSetList.add(modLock);
		toBeCheckedList.add(modLock);

		// check delete locks for all ascendants
		for (final ICockpitProjectData parent : getParents(data)) {
			EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", parent.getUID(), parent.getTypeID(), null, null, //$NON-NLS-1$
					new Timestamp(currentTimeMillis));
			toBeCheckedList.add(delLock);
		}
		// The "delete" check on the item itself follows the checks on its ascendants.
		EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", data.getUID(), data.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeCheckedList.add(delLock);

		return internalAcquireLock(data, toBeCheckedList, toBeSetList, showErrorMessage);
	}

	/**
	 * Acquires a move lock for a given new parent.<br />
	 * Only to be called by operations which do not acquire a delete lock on the item to move.
	 *
	 * @param newParent
	 *            the new parent of the moved item
	 * @return a LockAccess object; check it for success or error details
	 */
	public LockAccess acquireMoveLock(final ICockpitProjectData newParent) {
		return acquireMoveLock(newParent, true);
	}

	/**
	 * Unlike acquireInsertLock, this has no null or isNew shortcut, so newParent must be an
	 * existing item.
	 */
	public LockAccess acquireMoveLock(final ICockpitProjectData newParent, final boolean showErrorMessage) {
		final long currentTimeMillis = System.currentTimeMillis();

		final ArrayList<EOLock> toBeSetList = new ArrayList<>();
		final ArrayList<EOLock> toBeCheckedList = new ArrayList<>();

		// Add lock on the new parent item
		final EOLock addLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "add", newParent.getUID(), newParent.getTypeID(), //$NON-NLS-1$
				null, null, new Timestamp(currentTimeMillis));
		toBeSetList.add(addLock);

		// Check delete locks on the new parent item and all its ascendants
		final ArrayList<ICockpitProjectData> parents = new ArrayList<>();
		parents.add(newParent);
		parents.addAll(getParents(newParent));

		for (final ICockpitProjectData element : parents) {
			final EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", element.getUID(), element.getTypeID(), //$NON-NLS-1$
					null, null, new Timestamp(currentTimeMillis));
			toBeCheckedList.add(delLock);
		}

		return internalAcquireLock(newParent, toBeCheckedList, toBeSetList, showErrorMessage);
	}

	public LockAccess acquireEditLock(final ICockpitProjectData data) {
		return acquireEditLock(data, true);
	}

	/**
	 * Acquires an edit lock. This lock is needed to edit a given item.
	 *
	 * @param data
	 *            the item to be modified.
	 * @return lock access to the modified item; check the returned <code>lockAccess</code> for success or error
	 *         details.
	 */
	public LockAccess acquireEditLock(final ICockpitProjectData data, final boolean showErrorMessage) {

		// An item that is still new needs no edit lock.
		if (modelCtrl.isNew(data)) {
			return LockAccess.getEmptyAffirmativeLock(lockManager);
		}

		final long currentTimeMillis = System.currentTimeMillis();

		final ArrayList<EOLock> toBeSetList = new ArrayList<>();
		final ArrayList<EOLock> toBeCheckedList = new ArrayList<>();

		EOLock LockM = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "modify", data.getUID(), data.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeSetList.add(LockM);
		toBeCheckedList.add(LockM);
		EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", data.getUID(), data.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeCheckedList.add(delLock);

		for (final ICockpitProjectData parent : getParents(data)) {
			delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", parent.getUID(), parent.getTypeID(), null, null, //$NON-NLS-1$
					new Timestamp(currentTimeMillis));
			toBeCheckedList.add(delLock);
		}

		return internalAcquireLock(data, toBeCheckedList, toBeSetList, showErrorMessage);

	}

	public LockAccess acquireRemoveLock(final ICockpitProjectData data) {
		return acquireRemoveLock(data, true);
	}

	public LockAccess acquireRemoveLock(final ICockpitProjectData data, final boolean showErrorMessage) {

		final long currentTimeMillis = System.currentTimeMillis();

		final ArrayList<EOLock> toBeSetList = new ArrayList<>();
		final ArrayList<EOLock> toBeCheckedList = new ArrayList<>();

		// Removal sets "delete" and "modify" on the item. It checks "add", "modify" and "delete"
		// on the item, "modify" and "add" on each direct child, and "delete" on each ascendant.
		EOLock delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", data.getUID(), data.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeSetList.add(delLock);

		EOLock modLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "modify", data.getUID(), data.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeSetList.add(modLock);

		EOLock addLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "add", data.getUID(), data.getTypeID(), null, null, //$NON-NLS-1$
				new Timestamp(currentTimeMillis));
		toBeCheckedList.add(addLock);

		// These are the same instances that are in the set list, as with the modify lock in
		// acquireEditLock.
		toBeCheckedList.add(modLock);
		toBeCheckedList.add(delLock);

		// modLock and addLock are reassigned here. The item's locks were already added above, so
		// the lists are not affected.
		for (final ICockpitProjectData child : getChildren(data)) {
			modLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "modify", child.getUID(), child.getTypeID(), null, null, //$NON-NLS-1$
					new Timestamp(currentTimeMillis));
			toBeCheckedList.add(modLock);
			addLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "add", child.getUID(), child.getTypeID(), null, null, //$NON-NLS-1$
					new Timestamp(currentTimeMillis));
			toBeCheckedList.add(addLock);
		}

		for (final ICockpitProjectData parent : getParents(data)) {
			delLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "delete", parent.getUID(), parent.getTypeID(), null, //$NON-NLS-1$
					null, new Timestamp(currentTimeMillis));
			toBeCheckedList.add(delLock);
		}

		return internalAcquireLock(data, toBeCheckedList, toBeSetList, showErrorMessage);
	}

	/**
	 * Not tied to an item, so there is no existence check, and it never shows an error message.
	 */
	public LockAccess acquireUniqueIDLock(final String id, final String cockpitTypeID) {

		final String lockedItemUID = getLockedItemUIDForUniqueIDLock(id);

		final String lockedItemTypeID = getLockedItemTypeIDForUniqueIDLock(cockpitTypeID);

		final EOLock lock = new EOLock(UUIDGenerator.getUniqueID(), getProjectUID(), "uniqueID", lockedItemUID, lockedItemTypeID, null, null, //$NON-NLS-1$
				new Timestamp(System.currentTimeMillis()));

		final List<EOLock> toBeSetList = new ArrayList<>();
		final List<EOLock> toBeCheckedList = new ArrayList<>();

		toBeCheckedList.add(lock);
		toBeSetList.add(lock);

		final LockAccess la = new LockAccess(getLockManager(), getLockManager().atomicCheckAndSetLocks(toBeCheckedList, toBeSetList, false));

		return la;
	}

	private String getLockedItemUIDForUniqueIDLock(final String id) {
		// Keeps at most the last ID_TAIL_LENGTH characters; for example, a 300-character id keeps
		// characters 48 to 299, and a shorter id is kept whole.
		final String lockedItemUID = id.substring(Math.max(0, id.length() - AbstractLockManager.ID_TAIL_LENGTH));
		return lockedItemUID;
	}

	private String getLockedItemTypeIDForUniqueIDLock(final String cockpitTypeID) {
		// The "-ID" suffix keeps unique-ID locks apart from unique-name locks of the same type.
		final String lockedItemTypeID = cockpitTypeID + "-ID";
		return lockedItemTypeID;
	}

	public LockAccess acquireUniqueNameLock(final String name, final String cockpitTypeID, final String parentUID) {

		// The name is the locked item. The type joins cockpitTypeID, "-Name-" and the parent UID,
		// or "root" when there is no parent, so a name is locked only within one parent; for
		// example, "T-Name-root".
		final EOLock lock = new EOLock(UUIDGenerator.getUniqueID(), getProjectUID(), "uniqueName", name, cockpitTypeID + "-Name-" //$NON-NLS-1$
				+ (parentUID != null ? parentUID : "root"), null, null, new Timestamp(System.currentTimeMillis()));
		final List<EOLock> toBeSetList = new ArrayList<>();
		final List<EOLock> toBeCheckedList = new ArrayList<>();

		toBeCheckedList.add(lock);
		toBeSetList.add(lock);

		final LockAccess la = new LockAccess(getLockManager(), getLockManager().atomicCheckAndSetLocks(toBeCheckedList, toBeSetList, false));

		return la;
	}

	/**
	 * Does most of the work around acquiring.
	 */
	private LockAccess internalAcquireLock(final ICockpitProjectData item, final List<EOLock> toBeCheckedList, final List<EOLock> toBeSetList, final boolean showErrorMessage) {

		// Even after a successful lock, the item may have been deleted meanwhile, so its existence
		// is checked only after the locks are held.
		final LockResult lockResult = lockManager.atomicCheckAndSetLocks(toBeCheckedList, toBeSetList, showErrorMessage);

		if (!lockResult.wasSuccessful()) {
			return new LockAccess(lockManager, lockResult);
		}

		if (itemExists(item)) {
			// item is still alive
			return new LockAccess(lockManager, lockResult);
		}
		else {
			// item does not exist anymore => notify the user

			// release all locks, which are locked in this method
			final Collection<EOLock> addedLocks = lockResult.getNewlyAddedLocks();
			// Only the locks newly added by this call are released; locks the client already held
			// stay in place.
			lockManager.releaseLocks(addedLocks);

			if (showErrorMessage) {
				final MessageDialog errorDialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages
						.getString("AbstractLockMgr.ItemDeletedByAsynchronousUpdate.Title"), //$NON-NLS-1$
						null, Messages.getString("AbstractLockMgr.ItemDeletedByAsynchronousUpdate.Message"), //$NON-NLS-1$
						MessageDialog.INFORMATION,
						new String[] { Messages.getString("AbstractLockMgr.ItemDeletedByAsynchronousUpdate.ButtonOk") }, //$NON-NLS-1$
						0);

				errorDialog.open();
			}

			// Reports failure but keeps the conflicting locks and any server exception; both lock
			// lists are empty because nothing is still held.
			return new LockAccess(lockManager, new LockResult(false, lockResult.getConflictingLocks(), Collections.emptyList(),
					Collections.emptyList(), lockResult.getPossibleServerException()));
		}
	}

	public void releaseUniqueIdLock(final String cockpitTypeId, final String id) {

		// Rebuilds the same UID and type as acquireUniqueIDLock, so it must be given the same id
		// and type. Note that the type comes first here.
		final String lockedItemUID = getLockedItemUIDForUniqueIDLock(id);

		final String lockedItemTypeID = getLockedItemTypeIDForUniqueIDLock(cockpitTypeId);

		final Collection<EOLock> locksToRelease = lockManager.findClientLocksByLockData("uniqueID", lockedItemTypeID, lockedItemUID); //$NON-NLS-1$

		// A missing lock is only logged, not treated as an error.
		if (locksToRelease != null) {
			lockManager.releaseLocks(locksToRelease);
		}
		else {
			logger.warn("Lock to be released not found."); //$NON-NLS-1$
		}

	}

	/**
	 * @param data
	 * @return parents of the given item
	 */
	protected abstract Collection<ICockpitProjectData> getParents(ICockpitProjectData data);

	/**
	 * @param data
	 * @return children of the given item
	 */
	protected abstract Collection<ICockpitProjectData> getChildren(ICockpitProjectData data);

	/**
	 * @param data
	 * @return parent of the given item
	 */
	protected abstract ICockpitProjectData getParent(final ICockpitProjectData data);

	/**
	 * @param item
	 * @return <code>true</code> if the <code>item</code> exists so far, <code>false</code> otherwise (e.g. it was
	 *         deleted)
	 */
	protected abstract boolean itemExists(ICockpitProjectData item);

	protected IModuleLockManager getLockManager() {
		return lockManager;
	}

	protected String getProjectUID() {
		return projectUID;
	}

	protected void setProjectUID(final String projectUID) {
		this.projectUID = projectUID;
	}
}
