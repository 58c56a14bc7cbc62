/*
 * Answers permission questions for a person and an operand, given either as a parent operand tree
 * or as a permission operand, and for attribute changes, using either an attribute type or a
 * permission key with a module data type. It also reports whether the current user is an admin.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionChecker;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

public interface IPermissionChecker {

	public boolean hasPermission(String permissionID, String personUID, IParentOperandTree parentOperandTree);

	public boolean hasPermission(String permission, String personUID, IPermissionOperand permissionOperand);

	public boolean hasPermission(CockpitPermissionTemplate permission, IPermissionOperand operand);

	public boolean hasAttributeModificationPermission(IAttributeType attributeType, IParentOperandTree parent, boolean attributeIsNew);

	public abstract boolean hasAttributeModificationPermission(String attributeTypePermissionKey, IParentOperandTree parentOperand,
			IModuleDataTypeDescriptionForFrame moduleDataType);

	public abstract boolean isAdmin();

	public ProjectPermissionChecker.CurrentUserInfo getCurrentUserInfoForComplexPermissionCheck();

	/**
	 * Takes the user info returned by getCurrentUserInfoForComplexPermissionCheck, so a caller can
	 * obtain it once and pass it to several checks.
	 */
	public boolean hasPermission_adv(String permission, String personUID, IPermissionOperand operand,
			ProjectPermissionChecker.CurrentUserInfo currentUserInfoForComplexPermissionCheck);

}
