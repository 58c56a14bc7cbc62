/*
 * Answers property tests made against a workbench window for the document module: whether sets may
 * be created and whether the license for modifying items is held. test finds the model controller
 * of the window's active project and returns false when there is none. Permission checks go to the
 * controller's PermissionMgr. The license check goes through hasLicense, which reaches the server
 * license manager through the controller's project agent.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchWindow;

public class PTGlobalPermissionsAndLicenses extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		// The receiver must be an IWorkbenchWindow; any other object throws ClassCastException
		// here instead of yielding false.
		IWorkbenchWindow workbenchWindow = (IWorkbenchWindow)receiver;
		IModelController modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelControllerOfActiveProjectForWorkbenchWindow(workbenchWindow);
		if(modelCtrl != null) {
			PermissionMgr permissionMgr = (PermissionMgr)modelCtrl.getPermissionMgr();

			if(property.equals("mayCreateSets")) {
				return permissionMgr.mayCreateCategories();
			} else if(property.equals("hasLicenseToCreateSets")) {
				return hasLicense(modelCtrl, ClientFunctionLicenseTypeDCMModifyItems.getInstance());
			}
		}

		return false;
	}

	/**
	 * The license counts as held unless the type judges the found license a denial. The agent is
	 * cast to ProjectAgent, which is needed to reach its server license manager.
	 */
	private boolean hasLicense(IModelController modelCtrl, IClientFunctionLicenseType2 licenseType) {
		ProjectAgent projectAgent = (ProjectAgent)modelCtrl.getProjectAgent();
		IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(licenseType);
		return !licenseType.isDenial(license);
	}

}
