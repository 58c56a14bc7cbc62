/*
 * Adapts the shared paste action to a generic module by supplying the pieces it asks for: the move
 * and clipboard support given at construction, a copy manager, a project's model controller and
 * the required license. All fields are final and set in the constructor, so one instance serves
 * one module.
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
import com.velrevia.cockpit.modulelib2.client.gui.actions.AbstractActionDelegatePaste;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;

/**
 * Defines a ActionDelegate that pastes elements into the model
 * of a generic module.
 */
public class ActionDelegatePaste extends AbstractActionDelegatePaste {

	private final String moduleID;
	private final ModuleDataSpecification moduleDataSpecification;
	private final MoveDragNDropAndClipboardSupport moveClipboardSupport;

	public ActionDelegatePaste(final String moduleID, final ModuleDataSpecification moduleDataSpecification, final MoveDragNDropAndClipboardSupport moveClipboardSupport) {

		this.moduleID = moduleID;
		this.moduleDataSpecification = moduleDataSpecification;
		this.moveClipboardSupport = moveClipboardSupport;
	}

	@Override
	protected AbstractMoveDragNDropAndClipboardSupport getMoveClipboardSupport() {

		return this.moveClipboardSupport;
	}

	@Override
	protected AbstractCopyManager getCopyManager() {

		// Creates a new CopyManager from the module ID and data specification on every call; none
		// is cached.
		return new CopyManager(this.moduleID, this.moduleDataSpecification);
	}

	@Override
	protected IModelController 	getModelController(String projectUID) {

		// Resolves through the plugin's project manager for this module, the same lookup the other
		// actions use.
		return GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUID);
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {

		// Pasting needs the modify-items license, as creating and deleting items do.
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(this.moduleID);
	}
}
