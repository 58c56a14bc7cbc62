/*
 * Declares the checks and locks that guard each kind of change to cockpit data. Create, move,
 * delete and cross links each have a check that throws EXPermissionDenied and a lock getter that
 * throws EXLockDenied, and modification has two checks and one lock getter. Occurrence relations
 * and unique IDs have lock getters only. A lock getter hands back an ILockDeprecated that the
 * caller holds until the change is done and then releases. Every method except
 * shallEditorsSupportViewMode and the four sample overloads at the end also declares
 * EXNotReproducibleSnapshot.
 */
package com.velrevia.repository.interFace.dataaccess.locksandpermissions;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;

import java.util.Date;

/**
 * Checks permissions and takes locks for changes of repository data before they are made, and
 * tells who made and changed an object when.
 */
public interface ILocksAndPermissionsManagerDeprecated {

	/**
	 * Create is checked against the parent and the type of the child, because the child has no
	 * object of its own yet.
	 */
	void checkPermissionForCreateCockpitData(IRepositoryObject parentRepositoryObject, IRepositoryObjectType childRepositoryObjectType) throws EXPermissionDenied, EXNotReproducibleSnapshot;

	/**
	 * Takes both the moved object and its new parent, so a check can look at the target as well as
	 * the source.
	 */
	void checkPermissionForMoveCockpitData(IRepositoryObject repositoryObject, IRepositoryObject newParentRepositoryObject) throws EXPermissionDenied, EXNotReproducibleSnapshot;

	/**
	 * Modification is checked per property here, and changes of the object type category are
	 * checked by the next method. The matching lock getter below instead covers the whole object.
	 */
	void checkPermissionForModifyCockpitDataProperty(IRepositoryProperty repositoryProperty) throws EXPermissionDenied, EXNotReproducibleSnapshot;

	void checkPermissionForModifyCockpitDataObjectTypeCategory(IRepositoryObject repositoryObject) throws EXPermissionDenied, EXNotReproducibleSnapshot;

	void checkPermissionForDeleteCockpitData(IRepositoryObject repositoryObject) throws EXPermissionDenied, EXNotReproducibleSnapshot;

	/**
	 * Takes a reference type made for permission checks, not the
	 * ICrossLinkRepositoryRelationsReference the lock getter takes, and a read-only snapshot to
	 * resolve it in.
	 */
	void checkPermissionForCreateOrDeleteLink(ICrossLinkRepositoryRelationsReferenceForPermissionCheck relationsReference, IRepositorySnapshotRO repositorySnapshot) throws EXPermissionDenied,
			EXNotReproducibleSnapshot;

	/**
	 * Each lock getter mirrors a check above with mostly the same arguments, but modification is
	 * locked per object, not per property.
	 */
	ILockDeprecated getLockForCreateCockpitData(IRepositoryObject parentRepositoryObject, IRepositoryObjectType childRepositoryObjectType) throws EXLockDenied, EXNotReproducibleSnapshot;

	ILockDeprecated getLockForMoveCockpitData(IRepositoryObject repositoryObject, IRepositoryObject newParentRepositoryObject) throws EXLockDenied, EXNotReproducibleSnapshot;

	ILockDeprecated getLockForModifyCockpitData(IRepositoryObject repositoryObject) throws EXLockDenied, EXNotReproducibleSnapshot;

	ILockDeprecated getLockForDeleteCockpitData(IRepositoryObject repositoryObject) throws EXLockDenied, EXNotReproducibleSnapshot;

	ILockDeprecated getLockForCreateOrDeleteLink(ICrossLinkRepositoryRelationsReference relationsReference, IRepositorySnapshotRO repositorySnapshot) throws EXLockDenied, EXNotReproducibleSnapshot;

	/**
	 * One lock covers a whole batch of occurrence relation changes for the given contribution:
	 * both the relations to delete and the samples to create, read against a read-only snapshot.
	 */
	ILockDeprecated getLockForOccurrenceRelations(OccurrenceRelationContribution occRelationContribution, ICollection_<IOccurrenceRepositoryRelationReference> occurenceRelationsToDelete,
			ICollection_<IOccurrenceRepositoryRelationSample> occurenceRelationsToCreate, IRepositorySnapshotRO repositorySnapshot) throws EXLockDenied, EXNotReproducibleSnapshot;

	/**
	 * Locks one ID value in the scope of a property type and an object type.
	 */
	ILockDeprecated getLockForUniqueID(IRepositoryData id, IRepositoryPropertyType propertyType, IRepositoryObjectType objectType) throws EXLockDenied, EXNotReproducibleSnapshot;

	boolean shallEditorsSupportViewMode();

	/**
	 * These four answer for a stored object and can fail with EXNotReproducibleSnapshot, unlike
	 * the sample overloads below.
	 */
	String getAuthorOfObject(IRepositoryObject object) throws EXNotReproducibleSnapshot;

	Date getCreationDateOfObject(IRepositoryObject object) throws EXNotReproducibleSnapshot;

	String getLastModifierOfObject(IRepositoryObject object) throws EXNotReproducibleSnapshot;

	Date getDateOfLastModificationOfObject(IRepositoryObject object) throws EXNotReproducibleSnapshot;

	/**
	 * The same four questions for an object sample. These overloads declare no checked exception.
	 */
	String getAuthorOfObject(IRepositoryObjectSample sample);

	Date getCreationDateOfObject(IRepositoryObjectSample sample);

	String getLastModifierOfObject(IRepositoryObjectSample sample);

	Date getDateOfLastModificationOfObject(IRepositoryObjectSample sample);
}
