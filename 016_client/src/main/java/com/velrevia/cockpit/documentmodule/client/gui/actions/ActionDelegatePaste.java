/*
 * Pastes in the document module by supplying module-specific parts to the generic paste logic of
 * its base class: a new DocumentsCopyManager, the model controller of the target project, and the
 * modify-items license type. Moving through the clipboard is not offered, so
 * getMoveClipboardSupport returns null.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.gui.DocumentsCopyManager;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.gui.actions.AbstractActionDelegatePaste;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractMoveDragNDropAndClipboardSupport;

public class ActionDelegatePaste extends AbstractActionDelegatePaste {
	
	@Override
	protected AbstractCopyManager getCopyManager() {
		// A new manager is created on every call, so this delegate keeps no copy state between
		// pastes.
		return new DocumentsCopyManager();
	}
	
	@Override
	protected AbstractMoveDragNDropAndClipboardSupport getMoveClipboardSupport() {
		// no move support
		return null;
	}
	
	@Override
	protected IModelController getModelController(String targetProjectUID) {
		// The controller is looked up by the UID of the paste target's project.
		return DocumentModulePlugin.getDefault().getProjectManager().getModelController(targetProjectUID);
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

}
