/*
 * Provides the document module's copy action by supplying the three hooks the generic copy action
 * needs: the document-specific copy manager, the project's model controller and the license type
 * required for modifying items.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.gui.DocumentsCopyManager;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.gui.actions.AbstractActionDelegateCopy;

public class ActionDelegateCopy extends AbstractActionDelegateCopy {

	protected AbstractCopyManager getCopyManager() {
		// A new copy manager is created on every call, so no copy state is kept between
		// invocations.
		return new DocumentsCopyManager();
	}

	protected IModelController getModelController(String projectUID) {
		return DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
	}

	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Copying requires the same modify-items license that the delete and create actions use.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

}
