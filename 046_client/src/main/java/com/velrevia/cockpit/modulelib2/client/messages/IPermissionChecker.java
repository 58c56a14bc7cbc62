/*
 * Permission queries: access to one item, creation in general.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

public interface IPermissionChecker
{
	public boolean hasAccessPermission(IModuleData moduleData);

	public boolean hasCreatePermission();
}
