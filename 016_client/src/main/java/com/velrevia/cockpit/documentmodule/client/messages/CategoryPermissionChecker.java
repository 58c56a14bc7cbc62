/*
 * Answers access and create questions for categories by delegating every decision to the
 * PermissionMgr passed in at construction.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IPermissionChecker;

public class CategoryPermissionChecker implements IPermissionChecker {

	private final PermissionMgr	permissionManager;

	public CategoryPermissionChecker(PermissionMgr permissionManager) {
		this.permissionManager = permissionManager;
	}

	/**
	 * Grants access when the manager allows editing this particular category or allows editing all
	 * categories; a non-Category item trips the assert when assertions are enabled, and otherwise
	 * the cast throws ClassCastException.
	 */
	public boolean hasAccessPermission(IModuleData item) {
		assert (item instanceof Category) : "item not of type Category";
		boolean hasPermission = false;
		if (this.permissionManager.mayEditCategory((Category) item)
				|| this.permissionManager.mayEditAllCategories()) {
			hasPermission = true;
		}
		return hasPermission;
	}

	public boolean hasCreatePermission() {
		return this.permissionManager.mayCreateCategories();
	}

}
