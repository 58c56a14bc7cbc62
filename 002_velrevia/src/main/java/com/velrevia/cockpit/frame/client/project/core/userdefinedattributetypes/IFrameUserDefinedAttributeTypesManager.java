/*
 * Declares the frame-side operations on the project's user defined attribute types. These are
 * adding, deleting and changing them (which may throw EXNoPermission or EXNoLock), querying them
 * per cockpit type, and taking in EOUserDefinedAttributeTypesModification objects synchronously or
 * asynchronously. Permission requests take an ILocksAndPermissionsTransactionController, and
 * modificationFinished takes one together with a data type ID. The validity checks and permission
 * requests also take an IAttributeTypesModifier, so edits not yet committed are included;
 * IAttributeTypesModifier.DUMMY means there are none.
 */
package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.List;

/**
 * The frame's manager of the project's custom property types: defining, changing and deleting them, their permission
 * templates and the checks of changes being edited.
 */
public interface IFrameUserDefinedAttributeTypesManager {

	/**
	 * Adds several types in one call and returns a collection of types; the module interface adds
	 * only one at a time.
	 */
	public Collection<IAttributeType> addUserDefinedAttributeTypes(Collection<IAttributeType> types) throws EXNoPermission,EXNoLock;

	/**
	 * Takes in the same modification type that getUserDefinedAttributeTypesModification returns;
	 * the synchronous variant follows.
	 */
	public void applyAsynchronousModifications(EOUserDefinedAttributeTypesModification modification);

	public void applySynchronousModifications(EOUserDefinedAttributeTypesModification modification);

	/**
	 * Answers with an IModificationProblem for the whole cockpit data type, not for a single
	 * attribute type.
	 */
	public IModificationProblem checkAttributeTypesModificationPermission(ICockpitDataType cockpitDataType);

	/**
	 * Deletes by ID and returns a collection of IDs. This and setHumanReadableIDAndDisplayName
	 * have no counterpart on the module interface.
	 */
	public Collection<IAttributeTypeID> deleteUserDefinedAttributeTypes(Collection<IAttributeTypeID> attributeTypeIDs) throws EXNoPermission, EXNoLock;

	/**
	 * With a cockpit type ID the result is a List of IAttributeType. The overload without
	 * arguments returns a Collection of the concrete AttributeType.
	 */
	public List<IAttributeType> getAllUserDefinedAttributeTypes(String cockpitTypeID);

	public Collection<AttributeType> getAllUserDefinedAttributeTypes();

	/**
	 * The data types a custom property type may have.
	 */
	public Collection<IAttributeTypeDataType> getAvailableDataTypes();

	/**
	 * Looks up one of the data types by its string ID.
	 */
	public IAttributeTypeDataType getDataType(String dataTypeID);

	public String getHighestUsedSortString(String cockpitTypeID);

	/**
	 * Names the attribute type by its ID string plus a module data type description. The overload
	 * below takes the type object; both take the permission operand type ID.
	 */
	public AttributeModificationPermissionTemplate getPermissionsTemplate(String attributeTypeID, IModuleDataTypeDescriptionForFrame dataType, String permissionOperandTypeID);

	public AttributeModificationPermissionTemplate getPermissionsTemplate(IAttributeType attributeType, String permissionOperandTypeID);

	public List<IAttributeType> getSortedAttributeTypes(String cockpitTypeID);

	public IAttributeType getUserDefinedAttributeType(IAttributeTypeID attributeTypeID);

	public IAttributeType getUserDefinedAttributeType(String attributeTypeUID);

	public EOUserDefinedAttributeTypesModification getUserDefinedAttributeTypesModification();

	/**
	 * Lets a caller ask whether a cockpit data type has any types without fetching the list.
	 */
	public boolean hasUserDefinedAttributeTypes(String cockpitDataTypeID);

	/**
	 * Checks text against a cockpit data type. The overload below checks it against an existing
	 * type passed as originalType; both return a String.
	 */
	public String isValidIdOrDisplayName(String newText, boolean forID, IAttributeTypesModifier typesModifier, String cockpitDataTypeID);

	public String isValidIdOrDisplayName(String newText, boolean forID, IAttributeTypesModifier typesModifier, IAttributeType originalType);

	/**
	 * Ends a modification for one cockpit data type, with the same transaction controller the
	 * request methods receive.
	 */
	public void modificationFinished(String cockpitDataTypeID, ILocksAndPermissionsTransactionController transactionController);

	public void requestAddAttributeTypePermissions(IAttributeType attributeTypeToAdd, ILocksAndPermissionsTransactionController transactionController, IAttributeTypesModifier attributeTypesModifier);

	/**
	 * Unlike the add and modify requests, the delete request takes only an ID and no
	 * IAttributeTypesModifier.
	 */
	public void requestDeleteAttributeTypePermission(IAttributeTypeID attributeTypeID, ILocksAndPermissionsTransactionController transactionController);

	public void requestModifyAttributeTypePermissions(IAttributeType attributeTypeToModify, ILocksAndPermissionsTransactionController transactionController, IAttributeTypesModifier attributeTypesModifier);

	/**
	 * Changes both names in one call and may also throw ExInvalidAttributeType, besides the
	 * permission and lock exceptions.
	 */
	public IAttributeType setHumanReadableIDAndDisplayName(IAttributeTypeID attributeTypeID, String newHumanReadableID, String newDisplayName) throws ExInvalidAttributeType, EXNoPermission, EXNoLock;

	/**
	 * Declares no checked exception, unlike setValueRange and the name setter.
	 */
	public IAttributeType setSortCriterium(IAttributeTypeID attributeTypeID, IAttributeTypeSortCriterium newSortCriterium);

	public IAttributeType setValueRange(IAttributeTypeID attributeTypeID, IValueRange valueRange) throws EXNoPermission, EXNoLock;
}
