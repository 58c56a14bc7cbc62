/*
 * Fits the shared move drag-and-drop behaviour to one generic module by answering each base-class
 * hook with that module's data: allowed parent types, hierarchy link types, the lock datatype, the
 * project manager and the required license. Every answer is keyed by the module ID given at
 * construction.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dnd;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropSupport;

import java.util.Collection;

public class MoveDragNDropSupport extends AbstractMoveDragNDropSupport {

    private final String moduleID;
    /**
     * Looked up once in the constructor for this module, then reused for every hierarchy link
     * query.
     */
    private final GMLinkTypeHelper_Shared linkTypeHelper;

    public MoveDragNDropSupport(final String moduleID, final IModelController modelController) {
        super(modelController);

        this.moduleID = moduleID;
        this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
    }


    @Override
    protected Collection<String> getPossibleParentDataTypes(final String typeID) {
        // Lists the type IDs that an item of typeID may be placed under, per this module's data
        // type definitions.
        return GMDataTypesHelper.getDefault(this.moduleID).getParentTypeIDs(typeID);
    }


    @Override
    protected String getDatatypeForMoveLock() {
        // The move lock is keyed by the full module ID, not by item type.
        return ModuleIdentification.getFullModuleID(this.moduleID);
    }


    @Override
    protected String getHierarchyLinkType(String parentTypeID, String childTypeID) {
        return linkTypeHelper.getHierarchyLinkTypeID(parentTypeID, childTypeID);
    }


    @Override
    protected IProjectAgentProvider getProjectManager() {
        // This hook and the next use the same per-module project manager lookup, which must serve
        // as both agent provider and model controller provider.
        return GenericModulePlugin.getDefault().getProjectManager(this.moduleID);
    }


    @Override
    protected IModelControllerProvider getModelControllerProvider() {
        return GenericModulePlugin.getDefault().getProjectManager(this.moduleID);
    }


    @Override
    protected IClientFunctionLicenseType2 getRequiredLicenseType() {
        // Moving items requires this module's item-modification license.
        return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
    }

}
