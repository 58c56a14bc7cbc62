/*
 * Fits the generic move behaviour, for both drag-and-drop and clipboard, to one module. The base
 * class asks this class for the allowed parent types, the datatype to lock during a move,
 * hierarchy link types, providers and the required license. Each answer comes from a helper or
 * plugin lookup keyed by the module ID stored at construction.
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
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;

import java.util.Collection;

public class MoveDragNDropAndClipboardSupport extends AbstractMoveDragNDropAndClipboardSupport {
	private final String moduleID;

	private final GMLinkTypeHelper_Shared linkTypeHelper;

	public MoveDragNDropAndClipboardSupport(String moduleID, IModelController modelController, Channel channel) {
		super(modelController, channel);
		this.moduleID = moduleID;

		// Fetched once and reused for every hierarchy link lookup during moves.
		this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);

	}

	@Override
	protected Collection<String> getPossibleParentDataTypes(String typeID) {
		// The possible parent types for a type ID come from the module's data types helper.
		return GMDataTypesHelper.getDefault(moduleID).getParentTypeIDs(typeID);
	}

	@Override
	protected String getDatatypeForMoveLock() {
		// Locks on the full module ID, the same ID CopyDragNDropSupport passes to its base.
		return ModuleIdentification.getFullModuleID(moduleID);
	}

	@Override
	protected String getHierarchyLinkType(String parentTypeID, String childTypeID) {
		// The link that attaches a moved child to its new parent depends on both type IDs.
		return linkTypeHelper.getHierarchyLinkTypeID(parentTypeID, childTypeID);
	}

	@Override
	protected IProjectAgentProvider getProjectManager() {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		// The same project manager object serves as both providers, so its type must implement
		// both interfaces.
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Moving counts as modifying items and needs the modify-items license.
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
	}

}
