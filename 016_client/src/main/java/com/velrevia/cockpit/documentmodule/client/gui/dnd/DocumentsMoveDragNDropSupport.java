/*
 * Supplies document-module details to the generic move support, fixed to the drag-and-drop
 * channel. Allowed parent types come from DCMDataTypesHelper. The move lock uses the module id as
 * its data type. Hierarchy link types come from DCMLinkTypeHelper. The project manager and the
 * modify-items license complete the hooks.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMLinkTypeHelper;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;

import java.util.Collection;

public class DocumentsMoveDragNDropSupport extends AbstractMoveDragNDropAndClipboardSupport {

	public DocumentsMoveDragNDropSupport(final IModelController modelController) {
		// The channel is fixed to Channel.DND here; callers cannot choose another one.
		super(modelController, Channel.DND);
	}

	@Override
	protected Collection getPossibleParentDataTypes (final String typeID) {
		// For a given type id, the helper lists the type ids it may sit under, which bounds where
		// an item can be dropped.
		return DCMDataTypesHelper.getDefault().getParentTypeIDs (typeID);
	}
	@Override
	protected String getDatatypeForMoveLock() {
		// The move lock is taken on the module id as a whole, not on the type of the moved item.
		return ModuleIdentification.getModuleID();
	}
	@Override
	protected String getHierarchyLinkType(final String parentTypeID, final String childTypeID) {
		// Uses the same helper as the copy support, so a moved item gets the same kind of
		// hierarchy link as a copied one for the same parent and child types.
		return DCMLinkTypeHelper.getDefault().getHierarchyLinkTypeID(parentTypeID, childTypeID);
	}

	@Override
	protected IProjectAgentProvider getProjectManager() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}
	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Same license as copying; changing one without the other would let users copy but not
		// move, or the reverse.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}
}
