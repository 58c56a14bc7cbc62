/*
 * Plugs document-module details into the generic copy drag-and-drop support. The base class
 * receives the controller, a new DocumentsCopyManager and the module id. Its hooks are answered
 * with hierarchy link types from DCMLinkTypeHelper, the plugin's project manager and the
 * modify-items license.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.gui.DocumentsCopyManager;
import com.velrevia.cockpit.documentmodule.client.messages.DCMLinkTypeHelper;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractCopyDragNDropSupport;

public class DocumentsCopyDragNDropSupport extends AbstractCopyDragNDropSupport {

	public DocumentsCopyDragNDropSupport(final IModelController modelController) {
		// Each support instance gets its own DocumentsCopyManager.
		super(modelController, new DocumentsCopyManager(), ModuleIdentification.getModuleID());
	}

	@Override
	protected String getHierarchyLinkType(final String parentTypeID, final String childTypeID) {
		// The link type depends on the pair of parent and child type ids, so copying an item under
		// a different kind of parent can yield a different link type.
		return DCMLinkTypeHelper.getDefault().getHierarchyLinkTypeID(parentTypeID, childTypeID);
	}
	@Override
	protected IProjectAgentProvider getProjectManager() {
		// The same project manager object serves as both the project agent provider and the model
		// controller provider.
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Copying needs the modify-items license, the same as moving; reordering uses a separate
		// reorder license.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}
}
