/*
 * Connects one concrete cockpit data type to the repository: it finds and lists data, exposes
 * layouts and properties, and creates, moves, modifies and deletes data. Each change has a
 * matching permission check that throws EXCockpitPermissionDenied and a lock getter that returns
 * an ILock or throws EXCockpitLockDenied, so a caller can test and reserve a change before making
 * it. The mutating methods declare both exceptions themselves. The isXxxGenerically flags report
 * which of these changes the type supports.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import java.util.Date;
import java.util.Locale;

public interface IDataManagerAdapter extends IObjectTypeDeclaration {

	/**
	 * Type ID shared by all data this adapter handles; it is the type part of their
	 * ICockpitDataID.
	 */
	String getCockpitDataTypeID();

	Editor getFormEditorLayoutSpecification();

	Sequence getSequentialLayoutSpecification(Locale locale);

	/**
	 * Looks data up by UID within this adapter's type.
	 */
	ICockpitProjectData findData(String uid);
	
	IAttributeOwnerRW getAttributeOwnerRW(ICockpitProjectData cockpitData);
	
	ICockpitProjectData[] getChildren(ICockpitProjectData cockpitData);

	/**
	 * Returns only the identity of the parent, which may belong to another adapter's type, rather
	 * than the parent object.
	 */
	ICockpitDataID getParentCockpitDataID(ICockpitProjectData childCockpitData);

	ObjectTypeCategory getObjectTypeCategory(ICockpitProjectData cockpitData);
	
	IProperty getCockpitDataProperty(ICockpitProjectData cockpitData, IRepositoryPropertyTypeID repositoryPropertyTypeID);
	
	void checkPermissionForCreateCockpitData(ICockpitProjectData parentCockpitData) throws EXCockpitPermissionDenied;

	void checkPermissionForMoveCockpitData(ICockpitProjectData cockpitData, ICockpitProjectData newParentCockpitData) throws EXCockpitPermissionDenied;
	
	void checkPermissionForModifyCockpitDataProperty(ICockpitProjectData cockpitData, IRepositoryPropertyTypeID cockpitPropertyTypeIDToModify) throws EXCockpitPermissionDenied;
	
	/**
	 * Same check as the overload above, but the property is named by the cockpit attribute type
	 * instead of the repository property type ID.
	 */
	void checkPermissionForModifyCockpitDataProperty(ICockpitProjectData cockpitData, IAttributeType cockpitPropertyTypeIDToModify) throws EXCockpitPermissionDenied;

	void checkPermissionForModifyCockpitDataObjectTypeCategory(ICockpitProjectData cockpitData) throws EXCockpitPermissionDenied;

	void checkPermissionForDeleteCockpitData(ICockpitProjectData cockpitData) throws EXCockpitPermissionDenied;

	/**
	 * Each returned ILock is to be released by the caller once the change is done or abandoned;
	 * releasing twice is allowed.
	 */
	ILock getLockForCreateCockpitData(ICockpitProjectData parent) throws EXCockpitLockDenied;

	ILock getLockForMoveCockpitData(ICockpitProjectData cockpitData, ICockpitProjectData newParent) throws EXCockpitLockDenied;
	
	ILock getLockForModifyCockpitData(ICockpitProjectData cockpitData) throws EXCockpitLockDenied;

	ILock getLockForDeleteCockpitData(ICockpitProjectData cockpitData) throws EXCockpitLockDenied;
	
	/**
	 * Reserves a unique ID value before it is written.
	 */
	ILock getLockForUniqueID(String uniqueID) throws EXCockpitLockDenied;

	/**
	 * The new data receives the given UID, category UID and initial properties under the given
	 * parent.
	 */
	ICockpitProjectData createCockpitData(ICockpitProjectData parent, String newCockpitDataUID, String newObjectTypeCategoryUID, IProperty[] properties) throws EXCockpitLockDenied, EXCockpitPermissionDenied;
	
	void moveCockpitData(ICockpitProjectData cockpitData, ICockpitProjectData newParent) throws EXCockpitLockDenied, EXCockpitPermissionDenied;
	
	/**
	 * Returns the data object after modification, which callers should use instead of the
	 * argument.
	 */
	ICockpitProjectData modifyCockpitData(ICockpitProjectData cockpitData, IProperty[] properties) throws EXCockpitLockDenied, EXCockpitPermissionDenied;
	
	ICockpitProjectData modifyCockpitDataObjectTypeCategory(ICockpitProjectData cockpitData, String newObjectTypeCategoryUID) throws EXCockpitLockDenied, EXCockpitPermissionDenied;

	void deleteCockpitData(ICockpitProjectData cockpitData) throws EXCockpitLockDenied, EXCockpitPermissionDenied;
	
	
	ICockpitProjectData[] getAllData();

	/**
	 * The name lookup is scoped to a parent, whereas the ID lookup below is not.
	 */
	ICockpitProjectData findDataByNameProperty(IProperty nameProperty, ICockpitProjectData parent);
	
	ICockpitProjectData findDataByIDProperty(IProperty idProperty);

	/**
	 * With keepSampleLocked set, the returned sample is held by a temporary lock that the caller
	 * must release if it does not use the ID.
	 */
	IIDSampleAndLock sampleNextFreeID(ICockpitProjectData parentCockpitData, boolean keepSampleLocked) throws EXCockpitLockDenied;
	
	String getAuthorOfObject(ICockpitProjectData cockpitData);
	
	Date getCreationDateOfObject(ICockpitProjectData cockpitData);
	
	String getLastModifierOfObject(ICockpitProjectData cockpitData);
	
	Date getDateOfLastModificationOfObject(ICockpitProjectData cockpitData);
	
	
	/**
	 * Reports whether the generic create, modify and delete operations apply to this type.
	 */
	boolean isCreatableGenerically();
	
	boolean isModifiableGenerically();
	
	boolean isDeletableGenerically();
	
}
