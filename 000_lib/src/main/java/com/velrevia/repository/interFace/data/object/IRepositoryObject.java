package com.velrevia.repository.interFace.data.object;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.data.IRepositoryDataItem;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.RepositoryObjectLockType;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurrenceRepositoryRelationContributionType;

/**
 * An object in one snapshot of a repository. Its data is held in attribute sets: the ID
 * attribute set, the properties, the parent link of a child object and the sets of relations.
 */
public interface IRepositoryObject extends IRepositoryDataItem {

	IRepositoryItemType getItemType();

	IRepositoryObjectType getObjectType();

	IRepositoryTypeManagerRO getTypeManager();

	IRepositoryObjectTypeCategory getObjectTypeCategory();

	/**
	 * The attribute set of the parent object that holds this object, or null for an object that
	 * is no child.
	 */
	IRepositoryAttributeSet getParentAttributeSet() throws EXNotReproducibleSnapshot;

	IRepositoryAttributeSet getAttributeSet(IRepositoryAttributeSetType repositoryAttributeSetType) throws EXNotReproducibleSnapshot;

	IRepositoryObjectSample sample() throws EXNotReproducibleSnapshot;

	ICollection_<? extends IOccurrenceRepositoryRelation> getOccurrenceRelations(IOccurrenceRepositoryRelationContributionType occurenceRelationContributionType) throws EXNotReproducibleSnapshot;

	void modifyObjectTypeCategory(IRepositoryObjectTypeCategoryID newCategoryID) throws EXLockDenied, EXPermissionDenied;

	void delete() throws EXLockDenied, EXPermissionDenied;

	/**
	 * The snapshot ID of the last commit that changed what a lock of the given type on this
	 * object covers, or null if there was none.
	 */
	IRepositoryPropertySetSample getSnapshotIDOfLastModification(RepositoryObjectLockType lockType);

	IRepositoryPropertySetSample getSnapshotIDOfLastIDModification(IRepositoryPropertyType propertyType, IRepositoryPropertySample id);
}
