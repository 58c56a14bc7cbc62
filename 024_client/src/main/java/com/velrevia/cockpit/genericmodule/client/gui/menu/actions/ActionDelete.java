/*
 * Deletes a selection of module items from one project as a menu action. run hands the work to the
 * project's model controller as a transaction. deleteItems then checks delete permission, takes a
 * remove lock per item, adds all descendants to the set, asks the user to confirm and deletes. The
 * model controller is found once in the constructor from the module ID and the first item's
 * project, so every item is assumed to belong to that project. The locks taken so far are released
 * when a lock is refused or the user cancels.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.actions;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ActionDelete extends Action {

	private final Shell activeShell;
	private final IModelController modelCtrl;
	private final ArrayList<IModuleData> toBeDeleted;

	public ActionDelete(Shell activeShell, String moduleID, ArrayList<IModuleData> toBeDeleted) {
		this.activeShell = activeShell;

		// The list must hold at least one item, since get(0) throws on an empty list. Only this
		// first item's project picks the controller.
		String projectUID = toBeDeleted.get(0).getProjectUID();
		modelCtrl = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
		this.toBeDeleted = toBeDeleted;
	}

	@Override
	public void run() {
		assert (toBeDeleted != null);
		assert (modelCtrl != null) : "modelCtrl must not be null";

		modelCtrl.executeTransaction(delete);
	}

	/**
	 * Wrapper so the deletion runs inside the controller's transaction; it always works on the
	 * list given to the constructor.
	 */
	private final Runnable delete = new Runnable() {
		public void run() {
			deleteItems(toBeDeleted);
		}
	};

	public void deleteItems(List<IModuleData> itemsToDelete) {
		assert (modelCtrl != null);

		// Copying into a set drops duplicate entries, so each item is checked, locked and deleted
		// once, and descendants added later cannot repeat.
		Set<IModuleData> items = new HashSet<>(itemsToDelete);

		// check permissions
		PermissionManager permissionMgr = (PermissionManager) modelCtrl.getPermissionMgr();
		boolean hasPermission = permissionMgr.mayDelete(items);

		if (!hasPermission) {
			permissionMgr.showNoPermissionMsg(activeShell);
			return;
		}

		// try locking all subitems which should be deleted
		ModuleLockManager lockMgr = (ModuleLockManager) modelCtrl.getLockMgr();
		Collection<LockAccess> aquiredLocks = new ArrayList<LockAccess>();
		// Locks are taken only for the selected items, not for the descendants found later. If,
		// say, the second of three items cannot be locked, the one lock already held is released
		// and nothing is asked or deleted.
		for (IModuleData item : items) {
			LockAccess lock = lockMgr.acquireRemoveLock(item);
			if (!lock.hasLock()) {
				// could not get the lock, abort deletion
				releaseLocks(aquiredLocks);
				return;
			} else {
				aquiredLocks.add(lock);
			}
		}
		// we have all locks, let's go

		ArrayList<IModuleData> subItemsToBeDeleted = new ArrayList<IModuleData>();

		for (IModuleData toDelete : items) {
			subItemsToBeDeleted.addAll(modelCtrl.getAllDescendants(toDelete));
		}

		// Descendants are added after locking, so the confirmation and the delete cover whole
		// subtrees; a descendant that was also selected stays in the set only once.
		items.addAll(subItemsToBeDeleted);

		MessageDialog messageDialog = new MessageDialog(activeShell, Messages.getString("ActionDelegateDelete.Confirmation.Title"), null, //$NON-NLS-1$
				Messages.getString("ActionDelegateDelete.Confirmation.Message"), MessageDialog.WARNING, //$NON-NLS-1$
				new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);

		// ask user
		if (messageDialog.open() == 0) {
			modelCtrl.deleteItems(items);
		} else {
			releaseLocks(aquiredLocks);
		}
	}

	private void releaseLocks(Collection<LockAccess> aquiredLocks) {
		for (final Iterator<LockAccess> iterator = aquiredLocks.iterator(); iterator.hasNext();) {
			final LockAccess currentLock = iterator.next();
			currentLock.releaseLocks();
		}
	}
}
