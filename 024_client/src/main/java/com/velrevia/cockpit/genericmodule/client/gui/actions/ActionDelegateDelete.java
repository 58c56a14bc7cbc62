package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.lib.java.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * ActionDelegateDelete is a ActionDelegate that offers the ability to delete the
 * selected items. All descendants of the selected items are deleted as well.
 */
public class ActionDelegateDelete extends GenericModuleActionDelegate implements IExecutableExtension {

	private String moduleID;

	/**
	 * The currently selected elements that shall be deleted.
	 */
	private ArrayList<GenericModuleData> currentSelection = null;

	/**
	 * The model controller in whose context the items shall be deleted.
	 */
	private IModelController modelCtrl = null;

	/**
	 * Indicates if this action is currently enabled.
	 */
	private boolean enable = false;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {

		// The module ID comes from the extension's data. Every later lookup of the project
		// manager, model controller and license type depends on it.
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
	}

	/**
	 * Initializes this action with the given module ID.
	 * 
	 * @param moduleID
	 */
	public void setInitializationData(final String moduleID) {

		this.moduleID = moduleID;
	}

	/**
	 * Executable element that can be put into the transaction of the model controller.
	 */
	private final Runnable deletionRunnable = new Runnable() {

		public void run() {

			// Work on a copy so that adding descendants inside deleteItems leaves currentSelection
			// unchanged. The set also collapses duplicates, for example a descendant that was
			// itself selected.
			deleteItems(new HashSet<GenericModuleData>(currentSelection));
		}
	};

	/**
	 * Deletes the currently selected items within a transaction of the model controller.
	 * Permissions and locks are checked during the deletion itself.
	 */
	public void run(IAction action) {

		assert action != null;
		assert this.currentSelection != null;
		assert this.modelCtrl != null : "modelCtrl must not be null";

		this.modelCtrl.executeTransaction(this.deletionRunnable);
	}

	/**
	 * Deletes the items in a given execution context.
	 * This method assumes that there is a running and open transaction in its execution context.
	 * 
	 * @param items
	 *            The set of items that shall be deleted.
	 */
	private void deleteItems(final Set<GenericModuleData> items) {

		assert modelCtrl != null;

		final PermissionManager permissionMgr = (PermissionManager) modelCtrl.getPermissionMgr();
		// Permission is checked again for the whole set at run time, because the state computed
		// for enablement may be stale by now.
		final boolean hasPermission = permissionMgr.mayDelete(items);
		if (! hasPermission) {
			permissionMgr.showNoPermissionMsg(getIssuingShell());
			return;
		}

		final ModuleLockManager lockMgr = (ModuleLockManager) modelCtrl.getLockMgr();
		final Collection<LockAccess> aquiredLocks = new ArrayList<LockAccess>();
		// Remove locks are taken one item at a time. On the first item that cannot be locked,
		// every lock acquired so far is released and nothing is deleted. Only the selected items
		// are locked, not their descendants.
		for (final GenericModuleData item : items) {
			final LockAccess lock = lockMgr.acquireRemoveLock(item);
			if (! lock.hasLock()) {
				releaseLocks(aquiredLocks);
				return;
			}
			aquiredLocks.add(lock);
		}

		final ArrayList<GenericModuleData> subItemsToBeDeleted = new ArrayList<GenericModuleData>();
		// Descendants are gathered into a separate list and added afterwards. Adding to items
		// while iterating over it would throw a ConcurrentModificationException.
		for (final GenericModuleData toDelete: items) {
			subItemsToBeDeleted.addAll(CollectionUtils.getTypedCollection(modelCtrl.getAllDescendants(toDelete), GenericModuleData.class));
		}
		items.addAll(subItemsToBeDeleted);

		final MessageDialog messageDialog = new MessageDialog(
				ActionDelegateDelete.this.getIssuingShell(),
				Messages.getString("ActionDelegateDelete.Confirmation.Title"),
				null,
				Messages.getString("ActionDelegateDelete.Confirmation.Message"),
				MessageDialog.WARNING,
				new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);

		// Index 0 is the OK button, which is also the default. Any other result, including closing
		// the dialog, is treated as cancel and releases the locks.
		if (messageDialog.open() == 0) {
			modelCtrl.deleteItems(items);
		} else {
			releaseLocks(aquiredLocks);
		}
	}

	/**
	 * Releases all given locks.
	 * 
	 * @param aquiredLocks
	 */
	private void releaseLocks(final Collection<LockAccess> aquiredLocks) {

		for (final LockAccess currentLock: aquiredLocks) {
			currentLock.releaseLocks();
		}
	}

	/**
	 * Determines if this action is enabled.
	 */
	public boolean determineEnabledStatus(final ISelection selection) {

		// Reset first so that every early return below reports the action as disabled.
		this.enable = false;

		/*
		 * Following things need to be considered (in order of sequencing):
		 * 
		 * 1. Is the selection a valid instance of IStructuredSelection ?
		 * 2. Can a valid modelCtrl be found given the selection and non-null moduleID?
		 * 3. Have the selected items certain permissions?
		 * 4. Is the whole selection a valid set of GenericModuleData objects?
		 */

		if (selection == null || ! (selection instanceof IStructuredSelection)) {
			return this.enable;
		}

		/*
		 * Extract projectUID from ISelection
		 */
		final IStructuredSelection selectionContent = (IStructuredSelection) selection;
		final String projectUid = ProjectSelectionAnalyser.extractProjectUID(selectionContent);
		if (projectUid == null) {
			return this.enable;
		}

		final boolean projectIsClosed = ! ProjectMgr.getProjectMgr().getProjectAgent(projectUid).isOpened();
		if (projectIsClosed) {
			// Drop items that belong to a project which is now closed, so they are not kept as the
			// delete target.
			if (this.currentSelection != null) {
				this.currentSelection.clear();
			}
			return this.enable;
		}

		/*
		 * Following the selection we need a valid model controller for now.
		 */

		this.modelCtrl = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUid);

		if (this.modelCtrl == null) {
			return this.enable;
		}

		/*
		 * Now we have a modelCtrl. One more step to check: All selected items
		 * must be GenericModuleData Objects and all accessible for the current
		 * user.
		 */

		final PermissionManager permissionManager = (PermissionManager) this.modelCtrl.getPermissionMgr();
		// A single element that is not a GenericModuleData, or that may not be deleted, empties
		// the whole list. The action is enabled only if every element qualifies, and never for an
		// empty selection.
		this.currentSelection = new ArrayList<GenericModuleData>();
		for (final Object nextSelectionElement: selectionContent.toList()) {

			if (! (nextSelectionElement instanceof GenericModuleData)) {
				this.currentSelection.clear();
				break;
			}

			final GenericModuleData item = (GenericModuleData) nextSelectionElement;
			final boolean mayDelete = permissionManager.mayDelete(item);
			if (! mayDelete) {
				this.currentSelection.clear();
				break;
			}

			this.currentSelection.add(item);
		}

		/*
		 * As a result there should always be at least one accessible GenericModuleData item left in our selection.
		 */
		if (this.currentSelection.size() > 0) {
			this.enable = true;
		}

		return this.enable;
	}

	protected boolean determineEnabledStatus(final String newProjectUID) {

		// Only the model controller is refreshed for the new project; the enabled state is
		// returned unchanged.
		this.modelCtrl = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(newProjectUID);
		return this.enable;
	}

	protected <T> boolean determineEnabledStatus(final IPropertyChanges<T> changes, final Class<T> clazz) {

		if (this.currentSelection != null) {
			// Deleted elements are removed so run does not target them. The enabled state is not
			// recomputed, so it can stay true while the list is empty.
			this.currentSelection.removeAll(changes.getDeletedElements());
		}
		return this.enable;
	}

	@Override
	protected String getModuleID() {

		return this.moduleID;
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {

		return ClientFunctionLicenseTypeGMModifyItems.getInstance(this.moduleID);
	}
}
