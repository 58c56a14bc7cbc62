/*
 * Menu action that offers to create a new top-level item of one object type in a module. The
 * constructor builds the label, tooltip and decorated icon from the object type, and the action
 * starts disabled. On each project change it looks up that project's model controller and enables
 * itself only when the permission manager allows root items of the type; a model refresh repeats
 * this check for the stored controller. Running opens the item editor in creation mode for the
 * type and then notifies run listeners. The required license is the module's item-modification
 * license.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.ResourceConstants;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationLabelHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.actions.IActionRunNotifier;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.itemeditors.ItemEditorManager;

import java.util.Collections;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class ActionNewRootItem extends GenericModuleAction implements IActionRunNotifier {

    private final String moduleID;
    private final ObjectType objectType;
    /**
     * Controller of the last project seen by handleProjectChanged; null before that or when the
     * project has none.
     */
    private IModelController modelCtrl;

    public ActionNewRootItem(String moduleID, ObjectType objectType) {
        super();

        this.moduleID = moduleID;
        this.objectType = objectType;

        String label = SpecificationLabelHelper.getLabel(objectType.getObjectTypeName());
        // With a hierarchy type under two or more parent types, the root suffix is added, giving
        // the type label, the root text and "..."; with one parent type only "..." follows the
        // label.
        if (ClientDataFactory_TypesHelper.isHierarchyType(objectType) && objectType.getParentTypeList().size() > 1) {
            label += " " + Messages.getString("ActionNewRootItem.Label.Root");
        }
        label += "...";

        String tooltip = Messages.getString("ActionNewRootItem.Tooltip.Pre") + " "
                + SpecificationLabelHelper.getLabel(objectType.getObjectTypeName()) + " "
                + Messages.getString("ActionNewRootItem.Tooltip.Post");
        ImageDescriptor imageDescriptor = null;

        // The new-item overlay is applied only for a non-empty icon name; otherwise no image is
        // set.
        if (objectType.getObjectTypeIcon() != null && objectType.getObjectTypeIcon().length() > 0) {
            imageDescriptor = ResourceManager.getDefault().getImageDescriptor(moduleID,
                ResourceConstants.getDecoratedImageFilename(objectType.getObjectTypeIcon(), "new_decorator.gif", 1),
                true);
        }

        setText(label);
        setToolTipText(tooltip);
        if (imageDescriptor != null) {
            setImageDescriptor(imageDescriptor);
        }
        // Disabled until handleProjectChanged finds a controller whose permission manager allows
        // root items of this type.
        setEnabled(false);
    }

    @Override
    protected void handleProjectChanged(String projectUID) {

        boolean hasPermission = false;
        this.modelCtrl = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUID);
        if (this.modelCtrl != null) {
            // Cast to this module's PermissionManager, which offers the per-type root check.
            PermissionManager permissionMgr = (PermissionManager) this.modelCtrl.getPermissionMgr();
            if (permissionMgr.mayCreateRootItemsOfType(this.objectType.getObjectTypeID())) {
                hasPermission = true;
            } else {
                hasPermission = false;
            }
        }

        setEnabled(hasPermission);
    }

    @Override
    protected void handleSelectionChanged(IWorkbenchPart part, ISelection selection) {
        // this action does not react to selection changes
    }

    @Override
    public <T> void modelRefreshed(IPropertyChanges<T> changes, Class<T> clazz) {
        assert clazz != null;
        assert changes != null;

        // Repeats the permission check after a refresh by passing the stored project UID to the
        // inherited projectSwitched; does nothing before a project is known.
        if (this.modelCtrl != null) {
            this.projectSwitched(this.modelCtrl.getProjectUID());
        }
    }

    @Override
    public void run() {
        // The module ID is converted to its platform form and the object type ID to a data type ID
        // before the editor opens.
        ItemEditorManager.openEditorForCreatingRootItem(this.modelCtrl, ModuleIdentification.getModuleIDForPlatform(
            this.moduleID), ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, this.objectType.getObjectTypeID()), Collections.EMPTY_LIST);
        notifyRunListeners();
    }

    @Override
    protected IClientFunctionLicenseType2 getRequiredLicenseType() {
        return ClientFunctionLicenseTypeGMModifyItems.getInstance(this.moduleID);
    }

    @Override
    protected String getModuleID() {
        return this.moduleID;
    }
}
