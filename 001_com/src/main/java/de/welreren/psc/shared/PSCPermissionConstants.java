/*
 * Builds the two fixed server-level permissions as new EOPermission objects and tells whether a
 * given permission is one of them. getMandatoryPermissions builds a fresh list on each call, so a
 * caller may change the objects without affecting later calls. isMandatoryPermission rebuilds that
 * list and compares only the permission UIDs.
 */
package de.welreren.psc.shared;

import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.IPermissionOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions every server has and keeps: the group "Administrators" administers the server
 * and may create projects.
 */
public class PSCPermissionConstants {

	/**
	 * Used for the subset type, the subset UID and the operand UID of both mandatory permissions.
	 */
	public static final String SUB_SET_SERVER = "SERVER";
	public static final String OPERATION_ADMIN_SERVER = "adminServer";
	public static final String OPERATION_CREATE_PROJECT = "createProject";

	private PSCPermissionConstants() {
	}

	public static List<EOPermission> getMandatoryPermissions() {
		List<EOPermission> permissions = new ArrayList<EOPermission>();
		// Order is adminServer, then createProject; these UIDs are the only thing
		// isMandatoryPermission compares.
		permissions.add(createServerPermission("psc.mandatory.adminServer", OPERATION_ADMIN_SERVER));
		permissions.add(createServerPermission("psc.mandatory.createProject", OPERATION_CREATE_PROJECT));
		return permissions;
	}

	/**
	 * The operation string also fills the operand type, so operandType and operation are equal in
	 * both permissions; the owner is the admins group, typed as a group owner.
	 */
	private static EOPermission createServerPermission(String permissionUID, String operation) {
		EOPermission permission = new EOPermission();
		permission.setPermissionUID(permissionUID);
		permission.setSubSetType(SUB_SET_SERVER);
		permission.setSubSetUID(SUB_SET_SERVER);
		permission.setOperandType(operation);
		permission.setOperandUID(SUB_SET_SERVER);
		permission.setOperation(operation);
		permission.setOwnerID(EOGroup.GROUP_NAME_ADMINS);
		permission.setOwnerType(IPermissionOwner.OWNER_TYPE_GROUP);
		return permission;
	}

	/**
	 * Matches by UID alone, so a permission with a mandatory UID counts as mandatory even if its
	 * operation or owner differ; a null argument throws NullPointerException, and a null UID gives
	 * false.
	 */
	public static boolean isMandatoryPermission(EOPermission permission) {
		for (EOPermission mandatory : getMandatoryPermissions()) {
			if (mandatory.getPermissionUID().equals(permission.getPermissionUID())) {
				return true;
			}
		}
		return false;
	}
}
