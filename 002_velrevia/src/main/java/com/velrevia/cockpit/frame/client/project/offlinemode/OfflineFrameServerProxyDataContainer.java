/*
 * Holds a backup of the suppressed-permissions file content produced by
 * OfflineFrameServerProxy.cleanUpWithBackup, and picks its role-tagged inner lists out again.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.shared.message.EOPermission;

public class OfflineFrameServerProxyDataContainer {

	private final EOList<EOList<EOPermission>> supressedPermissions;

	public OfflineFrameServerProxyDataContainer(final EOList<EOList<EOPermission>> supressedPermissions){
		this.supressedPermissions = supressedPermissions;
	}

	public EOList<EOList<EOPermission>> getSupressedPermissions() {
		return supressedPermissions;
	}

	/**
	 * Returns the last inner list tagged addedpermissions. When no list matches it returns a new
	 * empty list, so a non-null backup never yields null.
	 */
	public EOList<EOPermission> getAddedPermissions() {
		EOList<EOPermission> result = new EOList<EOPermission>();
		for (final EOList<EOPermission> permissions : supressedPermissions) {
			if(permissions.getRole().equals(OfflineFrameServerProxy.ROLE_ADDED_PERMISSIONS)){
				result = permissions;
			}
		}
		return result;
	}

	/**
	 * Does the same lookup for the removedpermissions role; with several matches the last one
	 * wins.
	 */
	public EOList<EOPermission> getRemovedPermissions() {
		EOList<EOPermission> result = new EOList<EOPermission>();
		for (final EOList<EOPermission> permissions : supressedPermissions) {
			if(permissions.getRole().equals(OfflineFrameServerProxy.ROLE_REMOVED_PERMISSIONS)){
				result = permissions;
			}
		}
		return result;
	}
}
