/*
 * Module facade that exposes the permission template provider only when it defines permissions for
 * the given project, and returns null otherwise.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionTemplateProvider;

public class ModuleFacade extends com.velrevia.cockpit.modulelib2.client.core.project.ModuleFacade {

	@Override
	public IProjectPermissionsGroup getPermissionTemplateProvider(IModuleProjectAgent projectAgent) {
		// The cast expects the superclass to return this module's PermissionTemplateProvider.
		PermissionTemplateProvider permissionTemplateProvider = (PermissionTemplateProvider) super.getPermissionTemplateProvider(projectAgent);
		if (permissionTemplateProvider.areAnyPermissionsDefined(projectAgent)) {
			return permissionTemplateProvider;
		} else {
			return null;
		}
	}
	
}
