/*
 * Reports whether the project behind a structured selection holds a license for a module function.
 * The project UID is extracted from the selection. Together with the module ID in args[0], that
 * UID gives the model controller, whose project agent's server license manager finds the license
 * for the type the property chooses. Two properties are recognised here, one for modifying items
 * and one for showing history. Each missing step yields false.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMReadItemsShowHistory;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;

public class PTLicenses extends PropertyTester {
	/**
	 * @see PropertyTester#test(Object, String, Object[], Object)
	 */
	public boolean test(final Object receiver, final String property, final Object[] args,
			final java.lang.Object expectedValue) {
		
		if (!(receiver instanceof IStructuredSelection)) {
			return false;
		}
		final IStructuredSelection selection = (IStructuredSelection) receiver;
		
		final String moduleID = (String) args[0];
		
		// The selection must resolve to a project UID; when the analyser returns null, the test
		// fails before any manager is consulted.
		final String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);

		if (projectUID == null) {
			return false;
		}

		// The module ID picks the project manager and the UID picks the controller; a null
		// controller also ends with false.
		final IModelController modelController = GenericModulePlugin.getDefault()
				.getProjectManager(moduleID).getModelController(projectUID);

		if (modelController == null) {
			return false;
		}

		final IModuleProjectAgent projectAgent = modelController.getProjectAgent();
	
		IClientFunctionLicenseType2 licenseType = null;

		// Each property maps to a license type built for the module ID; any other property leaves
		// licenseType null, and the test then returns false.
		if (property.equals("hasLicenseForModifyingItems")) {
			licenseType = ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
		} else if (property.equals("hasLicenseForShowingHistory")) {
			licenseType = ClientFunctionLicenseTypeGMReadItemsShowHistory.getInstance(moduleID);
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
