/*
 * Base handler for one attribute type on module items of one data type, adding permission and lock
 * checks to AbstractModuleHandler. The attribute type ID serves both as the handler ID and as the
 * key for per-attribute edit permission. registerFor limits the handler to items whose type ID
 * equals the configured data type ID. enableFor only checks permission, while canChangeValue also
 * takes the edit lock, so menu entries can be enabled without locking items.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractModuleAttributeHandler extends AbstractModuleHandler {

    private final String attributeTypeID;

    /**
     * Built once at class initialisation from the plugin bundle's symbolic name and localised
     * messages; canChangeValue returns these same instances.
     */
    private static final IStatus STATUS_NO_PERMISSION = new Status(IStatus.ERROR, ModuleLib2Plugin.getDefault().getBundle().getSymbolicName(), 0,
            Messages.getString("AbstractModuleAttributeHandler.ErrMsgPermission"), null);
    private static final IStatus STATUS_NO_LOCK = new Status(IStatus.ERROR, ModuleLib2Plugin.getDefault().getBundle().getSymbolicName(), 0,
            Messages.getString("AbstractModuleAttributeHandler.ErrMsgLock"), null);

    public AbstractModuleAttributeHandler(IModuleProjectSwitchListenerManager projectSwitchListenerManager,
            IModelControllerProvider modelControllerProvider, String attributeTypeID, String attributeName,
            String dataTypeID) {
        // Permission checks are on unless the longer constructor turns them off.
        this(projectSwitchListenerManager, modelControllerProvider, attributeTypeID, attributeName, dataTypeID, true);

    }

    public AbstractModuleAttributeHandler(IModuleProjectSwitchListenerManager projectSwitchListenerManager,
            IModelControllerProvider modelControllerProvider, String attributeTypeID, String attributeName,
            String dataTypeID, boolean checkAttributePermission) {
        super(projectSwitchListenerManager, modelControllerProvider, attributeName, dataTypeID, checkAttributePermission);

        this.attributeTypeID = attributeTypeID;
    }

    /**
     * Order matters: permission is tested first, so an item the user may not edit is rejected
     * without an edit lock being requested. Only then is the lock acquired, so passing this check
     * has a side effect, not just a query result. With checking off, only the lock decides.
     */
    public IStatus canChangeValue(Object domainItem, int index) {
        if (isCheckPermissions() && !getModelController().getPermissionMgr().mayEditAttribute((IModuleData) domainItem, attributeTypeID)) {
            return STATUS_NO_PERMISSION;
        } else if (!getModelController().getLockMgr().acquireEditLock((IModuleData) domainItem).hasLock()) {
            return STATUS_NO_LOCK;
        } else {
            return Status.OK_STATUS;
        }
    }

    public boolean enableFor(Object domainItem) {

        // Permission only, never the lock, so enabling an entry does not lock the item.
        if (isCheckPermissions() && !getModelController().getPermissionMgr().mayEditAttribute((IModuleData) domainItem, attributeTypeID)) {
            return false;
        } else {
            return true;
        }
    }

    public String getID() {
        return attributeTypeID;
    }

    /**
     * Any domain item that is not IModuleData fails the cast with ClassCastException.
     */
    public boolean registerFor(Object domainItem) {
        return ((IModuleData) domainItem).getTypeID().equals(getDataTypeID());
    }

    protected final String getAttributeID() {
        return attributeTypeID;
    }

}
