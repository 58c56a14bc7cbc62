/*
 * Checks each selection in the parent-selection dialog and turns it into a status whose code
 * indexes both SEVERITIES and STATUS_MESSAGES. Selecting ROOT requires the object type to allow
 * the hierarchy root as parent and permission to create root items. Selecting an item requires the
 * item's type among the parent types, permission to create children under it and an insert lock on
 * it. The lock from a successful check is kept for the chosen parent and released at the start of
 * the next validate call or by releaseLock.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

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

class ParentSelectionDialogueSelectionValidator implements ISelectionStatusValidator {

    /**
     * The codes double as array indices, so their order must match SEVERITIES and STATUS_MESSAGES;
     * for example STATUS_LOCKED is 4, giving SEVERITIES[4], ERROR, and the locked message.
     */
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_OK = 1;
    private static final int STATUS_NO_SELECTION = 2;
    private static final int STATUS_NOT_A_VALID_PARENT = 3;
    private static final int STATUS_LOCKED = 4;
    private static final int STATUS_NO_PERMISSION = 5;

    /**
     * Only STATUS_OK maps to OK; every other code, including STATUS_UNKNOWN, is an error.
     */
    private static final int[] SEVERITIES = new int[] { IStatus.ERROR, IStatus.OK, IStatus.ERROR, IStatus.ERROR, IStatus.ERROR, IStatus.ERROR };

    private static final String[] STATUS_MESSAGES = new String[] { "",
            "", Messages.getString("ActionDelegateNewItemViaModelElement.StatusNoSelection"),
            Messages.getString("ActionDelegateNewItemViaModelElement.StatusNotAValidParent"),
            Messages.getString("ActionDelegateNewItemViaModelElement.StatusLocked"),
            Messages.getString("ActionDelegateNewItemViaModelElement.StatusNoPermission") };

    private final ObjectType objectType;
    private final ModuleLockManager lockManager;
    private final PermissionManager permissionManager;

    /**
     * Insert lock held on the last accepted parent item; null when no lock is held.
     */
    private LockAccess lock;

    public ParentSelectionDialogueSelectionValidator(ObjectType objectType, ModuleLockManager lockManager, PermissionManager permissionMgr) {
        this.objectType = objectType;
        this.lockManager = lockManager;
        this.permissionManager = permissionMgr;

        this.lock = null;
    }

    @Override
    public IStatus validate(Object[] selection) {

        // Drops the lock from the previous selection first, so at most one parent is locked at a
        // time.
        if (this.lock != null) {
            this.lock.releaseLocks();
            this.lock = null;
        }

        int status = STATUS_UNKNOWN;

        // Only the first selected element is examined.
        if (selection.length == 0) {
            status = STATUS_NO_SELECTION;
        } else if (selection[0] == ParentSelectionDialogueContentProvider.ROOT) {
            String parentTypeID = "hierarchyroot";
            if (this.objectType.getParentType(parentTypeID) == null) {
                status = STATUS_NOT_A_VALID_PARENT;
            } else {
                if (this.permissionManager.mayCreateRootItemsOfType(this.objectType.getObjectTypeID())) {
                    status = STATUS_OK;
                } else {
                    status = STATUS_NO_PERMISSION;
                }
            }
        } else {
            GenericModuleData item = (GenericModuleData) selection[0];
            String parentTypeID = ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID());
            if (this.objectType.getParentType(parentTypeID) == null) {
                status = STATUS_NOT_A_VALID_PARENT;
            } else {
                if (this.permissionManager.mayCreateChildren(item, this.objectType.getObjectTypeID())) {
                    // On success this lock stays held after returning, until the next validate
                    // call or releaseLock releases it.
                    this.lock = this.lockManager.acquireInsertLock(item, false);

                    // acquireInsertLock may return an access without the lock; it is released at
                    // once and the selection is reported as locked, so no lock lingers.
                    if (!this.lock.hasLock()) {
                        this.lock.releaseLocks();
                        this.lock = null;
                        status = STATUS_LOCKED;
                    } else {
                        status = STATUS_OK;
                    }
                } else {
                    status = STATUS_NO_PERMISSION;
                }
            }
        }
        // The status code also becomes the code of the Status, under this plugin's ID.
        return new Status(SEVERITIES[status], GenericModulePlugin.getDefault().getPluginID(), status, STATUS_MESSAGES[status], null);
    }

    /**
     * Releases the insert lock of the last valid parent, once the dialog has been cancelled.
     */
    public void releaseLock() {
        // Does nothing when no lock is held, so repeated calls have no effect.
        if (this.lock != null) {
            this.lock.releaseLocks();
            this.lock = null;
        }
    }
}
