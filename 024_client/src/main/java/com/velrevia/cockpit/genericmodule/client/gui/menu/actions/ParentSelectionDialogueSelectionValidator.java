/*
 * Checks the selection in a parent selection dialog and returns an IStatus whose code is one of
 * the STATUS_ constants, with severity and message looked up by that code. A root selection passes
 * if the object type accepts "hierarchyroot" as a parent type and root items of the type may be
 * created. A data item passes if its short type ID is an accepted parent type, children may be
 * created under it and an insert lock on it can be obtained. The lock field carries state between
 * calls, so at most one parent lock is held at a time.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.actions;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Validator for the parent selection dialog. When a non-root parent is valid, it keeps an insert
 * lock on that parent until the next validate call or releaseLock.
 */
class ParentSelectionDialogueSelectionValidator implements ISelectionStatusValidator {
	/**
	 * Each status code is also the index into SEVERITIES and STATUS_MESSAGES, so the codes must
	 * stay 0 to 5 and both arrays must keep this order.
	 */
	private static final int STATUS_UNKNOWN = 0;
	private static final int STATUS_OK = 1;
	private static final int STATUS_NO_SELECTION = 2;
	private static final int STATUS_NOT_A_VALID_PARENT = 3;
	private static final int STATUS_LOCKED = 4;	
	private static final int STATUS_NO_PERMISSION = 5;

	/**
	 * Only index 1 (STATUS_OK) maps to IStatus.OK, so STATUS_UNKNOWN also ends as an error if no
	 * branch sets a status.
	 */
	private static final int SEVERITIES[] = { 
		IStatus.ERROR, IStatus.OK, IStatus.ERROR, IStatus.ERROR, IStatus.ERROR, IStatus.ERROR};
	
	/**
	 * The unknown and OK entries have no message text.
	 */
	private static final String[] STATUS_MESSAGES = { 
		"",
		"",
		Messages.getString("ActionDelegateNewItemViaModelElement.StatusNoSelection"),
		Messages.getString("ActionDelegateNewItemViaModelElement.StatusNotAValidParent"),
		Messages.getString("ActionDelegateNewItemViaModelElement.StatusLocked"),
		Messages.getString("ActionDelegateNewItemViaModelElement.StatusNoPermission")};
	
	private final ObjectType objectType;
	private final ModuleLockManager lockManager;
	private final PermissionManager permissionManager;
	/**
	 * Non-null only after validate accepted a non-root parent and obtained its lock.
	 */
	private LockAccess lock;
	
	public ParentSelectionDialogueSelectionValidator(ObjectType objectType, ModuleLockManager lockManager, PermissionManager permissionMgr) {
		this.objectType = objectType;
		this.lockManager = lockManager;
		this.permissionManager = permissionMgr;		
		this.lock = null;
	}
	
	public IStatus validate(Object[] selection)
	{
		// Releasing first means that changing the selection in the dialog never leaves the
		// previously chosen parent locked.
		if(lock != null) {
			lock.releaseLocks();
			lock = null;
		}
		
		int status = STATUS_UNKNOWN;
		
		// Only selection[0] is checked below, and any further selected elements are ignored.
		if(selection.length == 0) {
			status = STATUS_NO_SELECTION;
		}
		else {
			// The ROOT sentinel is matched by identity, not by equals.
			if(selection[0] == ParentSelectionDialogueContentProvider.ROOT) {
				String parentTypeID = "hierarchyroot";
				if(objectType.getParentType(parentTypeID) == null) {
					status = STATUS_NOT_A_VALID_PARENT;
				}
				else {
					if(!permissionManager.mayCreateRootItemsOfType(objectType.getObjectTypeID())) {
						status = STATUS_NO_PERMISSION;
					}					
					else {
						status = STATUS_OK;
					}
				}
			}
			else {
				// Any element that is not ROOT is cast to GenericModuleData, so another element
				// type throws ClassCastException here.
				GenericModuleData item = (GenericModuleData)selection[0];
				// Parent types are keyed by the short type ID, so the item's full type ID is
				// shortened before the lookup.
				String parentTypeID = ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID());
				if(objectType.getParentType(parentTypeID) == null) {
					status = STATUS_NOT_A_VALID_PARENT;
				}
				else {
					if(!permissionManager.mayCreateChildren(item, objectType.getObjectTypeID())) {
						status = STATUS_NO_PERMISSION;
					}
					else {
						// On success the lock stays in the field until the next validate call or
						// releaseLock. A lock that was not obtained is released at once, so the
						// field is null again.
						lock = lockManager.acquireInsertLock(item, false);
						if(!lock.hasLock()) {
							lock.releaseLocks();
							lock = null;
							status = STATUS_LOCKED;
						}
						else {
							status = STATUS_OK;
						}
					}
				}							
			}			
		}
				
		// For example, a valid parent without permission yields code 5, ERROR severity and the
		// StatusNoPermission message, tagged with the plugin ID.
		return new Status(SEVERITIES[status], GenericModulePlugin.getDefault().getPluginID(), status, STATUS_MESSAGES[status], null);
	}
	
	/**
	 * Releases the insert lock of the last valid parent, once the dialog has been cancelled.
	 */
	public void releaseLock() {
		if(lock != null) {
			lock.releaseLocks();
			lock = null;
		}
	}
}
