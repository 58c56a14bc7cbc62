/*
 * Tells Eclipse menu expressions whether the active project of a workbench window holds a license
 * for a module function. The module ID in args[0] selects the project manager, which yields the
 * model controller of the window's active project. The property name chooses a license type, and
 * the project agent's server license manager finds the matching license. When there is no active
 * project, or the property is unknown, the answer is false.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchWindow;

public class PTGlobalLicenses extends PropertyTester {
	/**
	 * @see PropertyTester#test(Object, String, Object[], Object)
	 */
	public boolean test(final Object receiver, final String property, final Object[] args,
			final java.lang.Object expectedValue) {
		if (!(receiver instanceof IWorkbenchWindow)) {
			return false;
		}
		final IWorkbenchWindow workbenchWindow = (IWorkbenchWindow) receiver;
		
		final String moduleID = (String) args[0];
		
		final ProjectMgr projectManager = GenericModulePlugin.getDefault().getProjectManager(moduleID);
		final IModelController modelController = projectManager
				.getModelControllerOfActiveProjectForWorkbenchWindow(workbenchWindow);
		
		// No model controller for the window's active project means there is nothing to check a
		// license against.
		if (modelController == null) {
			return false;
		}
		
		final IModuleProjectAgent projectAgent = modelController.getProjectAgent();
	
		IClientFunctionLicenseType2 licenseType = null;

		// Only this property maps to a license type; any other property leaves licenseType null
		// and falls through to false.
		if (property.equals("hasLicenseForModifyingItems")) {
			licenseType = ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
		}

		if (licenseType != null) {
			final IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(
					licenseType);
			// True exactly when the license type does not treat the found license as a denial.
			return (licenseType.isDenial(license) == false);
		}
		return false;
	}
}
