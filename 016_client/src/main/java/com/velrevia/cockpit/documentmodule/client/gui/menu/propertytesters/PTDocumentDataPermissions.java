/*
 * Answers property tests about what the user may do with one document module item. test takes the
 * project UID from the item and fetches that project's model controller from the document plugin's
 * project manager. It then hands the check to the controller's PermissionMgr. Three properties ask
 * whether a child of a given module data type may be created under the item, and one asks whether
 * the item may be deleted. Other receivers, a missing controller or an unknown property give
 * false.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.core.expressions.PropertyTester;

public class PTDocumentDataPermissions extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if(receiver instanceof IModuleData) {
			IModuleData moduleData = (IModuleData)receiver;
			String projectUID = moduleData.getProjectUID();
			IModelController modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
			if(modelCtrl != null) {
				// The cast requires the controller's permission manager to be the document
				// module's PermissionMgr; any other kind throws ClassCastException here.
				PermissionMgr permissionMgr = (PermissionMgr)modelCtrl.getPermissionMgr();

				if(property.equals("mayCreateWebLink")) {
					return permissionMgr.mayCreateChildren(moduleData, "dcm.weblink");
				} else if(property.equals("mayCreateFileSystemLink")) {
					return permissionMgr.mayCreateChildren(moduleData, "dcm.filesystemlink");
				} else if(property.equals("mayCreateContainer")) {
					return permissionMgr.mayCreateChildren(moduleData, "dcm.documentcontainer");
				} else if(property.equals("mayDeleteDocumentData")) {
					return permissionMgr.mayDeleteItem(moduleData);
				}
			}
		}

		return false;
	}

}
