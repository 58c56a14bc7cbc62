/*
 * Declares what modules may do with user defined attribute types. Most members repeat the frame
 * interface's signatures, while adding works on one type at a time and
 * getAttributeTypesForModuleData is added. There is no deletion, renaming, sort change or taking
 * in of modifications here. Modules may request add and modify permissions, set value ranges and
 * check new names.
 */
package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.List;

/**
 * The custom property types of the project as the modules see them.
 */
public interface IModuleUserDefinedAttributeTypesManager {

	/**
	 * Adds a single type and returns an IAttributeType, where the frame interface adds a
	 * collection.
	 */
	public IAttributeType addUserDefinedAttributeType(IAttributeType type) throws EXNoPermission,EXNoLock;

	/**
	 * Same signature as on the frame interface: one IModificationProblem for the whole cockpit
	 * data type.
	 */
	public IModificationProblem checkAttributeTypesModificationPermission(ICockpitDataType cockpitDataType);

	public List<IAttributeType> getAllUserDefinedAttributeTypes(String cockpitTypeID);

	public Collection<AttributeType> getAllUserDefinedAttributeTypes();

	/**
	 * The only query here that the frame interface does not declare.
	 */
	public Collection<IAttributeType> getAttributeTypesForModuleData(String cockpitTypeID);

	public String getHighestUsedSortString(String cockpitTypeID);

	/**
	 * Same two overloads as the frame interface: by ID string plus module data type description,
	 * or by the type object.
	 */
	public AttributeModificationPermissionTemplate getPermissionsTemplate(String attributeTypeID, IModuleDataTypeDescriptionForFrame dataType, String permissionOperandTypeID);

	public AttributeModificationPermissionTemplate getPermissionsTemplate(IAttributeType attributeType, String permissionOperandTypeID);

	public List<IAttributeType> getSortedAttributeTypes(String cockpitTypeID);

	public IAttributeType getUserDefinedAttributeType(IAttributeTypeID attributeTypeID);

	public IAttributeType getUserDefinedAttributeType(String attributeTypeUID);

	/**
	 * Only add and modify permissions can be requested here; both take the modifier so pending
	 * edits are included.
	 */
	public void requestAddAttributeTypePermissions(IAttributeType attributeTypeToAdd, ILocksAndPermissionsTransactionController transactionController, IAttributeTypesModifier attributeTypesModifier);

	public void requestModifyAttributeTypePermissions(IAttributeType attributeTypeToModify, ILocksAndPermissionsTransactionController transactionController, IAttributeTypesModifier attributeTypesModifier);

	/**
	 * The only setter declared here; it may throw EXNoPermission or EXNoLock.
	 */
	public IAttributeType setValueRange(IAttributeTypeID attributeTypeID, IValueRange valueRange) throws EXNoPermission, EXNoLock;

	/**
	 * Null when the text may be the ID (forID true) or the display name of a new custom property type of the data type, else why not.
	 */
	public String isValidIdOrDisplayName(String newText, boolean forID, IAttributeTypesModifier typesModifier, String cockpitDataTypeID);
}
