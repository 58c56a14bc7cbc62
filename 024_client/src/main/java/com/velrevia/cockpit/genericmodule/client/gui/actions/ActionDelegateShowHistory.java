/*
 * Connects the shared show-history action to a generic module. The module ID is taken from the
 * extension data in setInitializationData and then used to find the project's model controller and
 * the license the action requires.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMReadItemsShowHistory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.actions.AbstractActionDelegateShowHistory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Action delegate that shows the history of items of a generic module.
 */
public class ActionDelegateShowHistory extends AbstractActionDelegateShowHistory
		implements IExecutableExtension {

	private String moduleID;
	
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {

		// Must run before the overrides below, since both use moduleID, which is null until then.
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
	}


	@Override
	protected IModelController getModelController(String projectUID) {

		return GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUID);
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {

		// Requires the read-items-show-history license rather than the modify-items license of the
		// editing actions.
		return ClientFunctionLicenseTypeGMReadItemsShowHistory.getInstance(this.moduleID);
	}

}
