/*
 * Connects the shared cut action to this module. Copy managers are built the same way as for copy,
 * fresh on each request from the module ID and data specification. The two move clipboard support
 * objects are supplied by the caller and returned unchanged: one answers the base class when it
 * checks whether a cut can go ahead, the other when the move is performed. Model controllers are
 * looked up per project UID through the module's project manager, and cutting requires the
 * modify-items license.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.gui.CopyManager;
import com.velrevia.cockpit.genericmodule.client.gui.dnd.MoveDragNDropAndClipboardSupport;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.gui.actions.AbstractActionDelegateCut;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;

public class ActionDelegateCut extends AbstractActionDelegateCut {

    private final String moduleID;
    private final ModuleDataSpecification moduleDataSpecification;
    /**
     * Kept exactly as passed. The caller decides whether check and action use the same instance or
     * two different ones.
     */
    private final MoveDragNDropAndClipboardSupport moveClipboardSupportForCheck;
    private final MoveDragNDropAndClipboardSupport moveClipboardSupportForAction;

    public ActionDelegateCut(
    		String moduleID, 
    		ModuleDataSpecification moduleDataSpecification,
    		MoveDragNDropAndClipboardSupport moveClipboardSupportForCheck,
    		MoveDragNDropAndClipboardSupport moveClipboardSupportForAction) {
        this.moduleID = moduleID;
        this.moduleDataSpecification = moduleDataSpecification;
        this.moveClipboardSupportForCheck = moveClipboardSupportForCheck;
        this.moveClipboardSupportForAction = moveClipboardSupportForAction;
    }

    @Override
    protected AbstractCopyManager getCopyManager() {
        // A new CopyManager per call, so the link type maps are rebuilt from the specification
        // each time.
        return new CopyManager(moduleID, moduleDataSpecification);
    }

    @Override
    protected AbstractMoveDragNDropAndClipboardSupport getMoveClipboardSupportForCheck() {
        return moveClipboardSupportForCheck;
    }

    @Override
    protected AbstractMoveDragNDropAndClipboardSupport getMoveClipboardSupportForAction() {
        return moveClipboardSupportForAction;
    }

    @Override
    protected IModelController getModelController(String projectUID) {
        // May return null when the project manager has no controller for the given project.
        return GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
    }

    @Override
    protected IClientFunctionLicenseType2 getRequiredLicenseType() {
        return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
    }
}
