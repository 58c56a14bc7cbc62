/*
 * Fits the generic copy drag-and-drop behaviour to one module. The constructor gives the base a
 * CopyManager for the module's data specification and the module's full ID. The remaining methods
 * answer the base class's hooks through module-keyed helpers. Each of those hooks uses the module
 * ID stored at construction.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dnd;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.gui.CopyManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractCopyDragNDropSupport;

public class CopyDragNDropSupport extends AbstractCopyDragNDropSupport {
	/**
	 * The key used for every plugin lookup in the hooks below.
	 */
	final private String moduleID;
	final private GMLinkTypeHelper_Shared linkTypeHelper;

	public CopyDragNDropSupport(String moduleID, ModuleDataSpecification moduleDataSpecification, IModelController modelController) {
		super(modelController, new CopyManager(moduleID, moduleDataSpecification), ModuleIdentification.getFullModuleID(moduleID));
		
		this.moduleID = moduleID;
		// Fetched once and reused for every hierarchy link lookup.
		this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
	}

	@Override
	protected String getHierarchyLinkType(String parentTypeID, String childTypeID) {
		// The link type that joins a copied child under its new parent depends on both type IDs.
		return linkTypeHelper.getHierarchyLinkTypeID(parentTypeID, childTypeID);
	}

	@Override
	protected IProjectAgentProvider getProjectManager() {
		// The same project manager object is returned here and as the model controller provider,
		// so its type must implement both interfaces.
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Copying counts as modifying items and needs the modify-items license.
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
	}
}
