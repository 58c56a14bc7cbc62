/*
 * Answers whether the user may create root items of an object type in the active project of a
 * workbench window. args[0] names the module and args[1] the object type. The module's project
 * manager supplies the window's active model controller, and that controller's permission manager
 * makes the decision.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchWindow;

public class PTGlobalPermissions extends PropertyTester {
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
		
		// A window with no active project for this module grants nothing.
		if (modelController == null) {
			return false;
		}
		
		// The cast gives access to the module-specific permission queries of PermissionManager.
		final PermissionManager permissionMgr = ((PermissionManager) modelController.getPermissionMgr());
		
		// args[1] is read only for this property, so any other property needs only the module ID.
		if (property.equals("mayCreateRootItems")) {
			final String objectTypeID = (String) args[1];
			return permissionMgr.mayCreateRootItemsOfType(objectTypeID);
		}
		
		return false;
	}
}
