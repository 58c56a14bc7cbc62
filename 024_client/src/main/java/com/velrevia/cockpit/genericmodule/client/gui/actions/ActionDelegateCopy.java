/*
 * Connects the shared copy action to this module. Each getCopyManager call builds a new
 * CopyManager, so the constructor's scan of the data specification runs again on every request.
 * Model controllers come from the module's project manager by project UID, and copying requires
 * the modify-items license.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.gui.CopyManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.gui.actions.AbstractActionDelegateCopy;

public class ActionDelegateCopy extends AbstractActionDelegateCopy {

    private final String moduleID;
    private final ModuleDataSpecification moduleDataSpecification;
    
    public ActionDelegateCopy(String moduleID, ModuleDataSpecification moduleDataSpecification) {
        this.moduleID = moduleID;
        this.moduleDataSpecification = moduleDataSpecification;
    }
    
    @Override
    protected AbstractCopyManager getCopyManager() {
        // No manager is cached; every call pays for a full rebuild of the link type maps.
        return new CopyManager(moduleID, moduleDataSpecification);
    }
    
    @Override
    protected IModelController getModelController(String projectUID) {
        return GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
    }
    
    @Override
    protected IClientFunctionLicenseType2 getRequiredLicenseType() {
        return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
    }
}
