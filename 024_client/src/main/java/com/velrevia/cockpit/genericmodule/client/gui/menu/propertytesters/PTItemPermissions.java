/*
 * Answers permission questions about one GenericModuleData item. The item's own module ID and
 * project UID locate its model controller. That controller's permission manager then decides
 * whether children of a given type may be created under the item, or whether the item may be
 * deleted.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.expressions.PropertyTester;

public class PTItemPermissions extends PropertyTester {
	/**
	 * @see PropertyTester#test(Object, String, Object[], Object)
	 */
	public boolean test(final Object receiver, final String property, final Object[] args,
			final java.lang.Object expectedValue) {
		
		final GenericModuleData item = (GenericModuleData) receiver;
		final String projectUID = item.getProjectUID();
		
		// The project comes from the item itself rather than from a workbench window, so items of
		// any open project can be tested.
		final IModelController modelController = GenericModulePlugin
				.getDefault().getProjectManager(item.getGenericModuleID()).getModelController(projectUID);
		
		if (modelController == null) {
			return false;
		}
		
		final PermissionManager permissionMgr = ((PermissionManager) modelController.getPermissionMgr());
		
		// For mayCreateChildItems args[0] is the child object type ID, while mayDeleteItem needs
		// no arguments.
		if (property.equals("mayCreateChildItems")) {
			final String childObjectTypeID = (String) args[0];
			return permissionMgr.mayCreateChildren(item, childObjectTypeID);
		} else if (property.equals("mayDeleteItem")) {
			return permissionMgr.mayDelete(item);
		}
		return false;
	}
}
