/*
 * Pairs a stable ID with a name shown to the user, to group permission templates.
 */
package com.velrevia.cockpit.frame.client.project.modules.permissionproviders;

import com.velrevia.cockpit.frame.client.project.Messages;

public interface IPermissionTemplateCategory {

	/**
	 * Built-in category that stands for all permissions; its name is read from the message bundle
	 * on each call.
	 */
	public static IPermissionTemplateCategory CATEGORY_ALL = new IPermissionTemplateCategory() {

		public String getID() {
			return "all_permissions"; //$NON-NLS-1$
		}
		

		public String getDisplayName() {
			return Messages.getString("IPermissionTemplateCategory.all"); //$NON-NLS-1$
		}
	};

	String getID();
	
	String getDisplayName();
}
