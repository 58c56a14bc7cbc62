/*
 * Extends snapshot reads with changes to the current snapshot of a workspace: creating, moving and
 * deleting objects, changing categories and attribute sets, creating and deleting cross-link
 * relations, and editing occurrences. Each change can be refused by EXLockDenied or
 * EXPermissionDenied. consistentStateReached marks a consistent point, and abortSnapshot closes
 * the snapshot without one.
 */
package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;

/**
 * Read and write access to the current snapshot of a workspace. Each change makes a new snapshot
 * current; the objects read before stay valid for further changes.
 */
public interface IRepositorySnapshotRW extends IRepositorySnapshotRO {

	IRepositoryWorkspaceRW getRepositoryWorkspace();

	/**
	 * The parent is passed as a live object, while the type, category and property values of the
	 * new object come from a sample. The created object is returned.
	 */
	IRepositoryObject createObject(IRepositoryObject parentObject, IRepositoryObjectSample objectToCreate) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied;

	/**
	 * Makes the same change as IRepositoryObject.modifyObjectTypeCategory, but this form also
	 * declares EXNotReproducibleSnapshot.
	 */
	void modifyObjectTypeCategory(IRepositoryObject objectToModify, IRepositoryObjectTypeCategoryID newCategoryID) throws EXNotReproducibleSnapshot, EXPermissionDenied, EXLockDenied;

	/**
	 * Sets the attribute set to the values of the given property set sample.
	 */
	void modifyAttributeSet(IRepositoryAttributeSet attributeSetToModify, IRepositoryPropertySetSample newAttributeSetValue) throws EXNotReproducibleSnapshot, EXPermissionDenied, EXLockDenied;

	void deleteObject(IRepositoryObject objectToDelete) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied;

	void moveObject(IRepositoryObject objectToMove, IRepositoryObject newParentObject) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied;

	/**
	 * Takes a sample rather than a live relation, since the relation does not exist yet. Its type
	 * and the object ID of each role name what to create.
	 */
	void createRelation(ICrossLinkRepositoryRelationSample relationSample) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied;

	/**
	 * Deletion, in contrast, takes the live relation read from this snapshot.
	 */
	void deleteRelation(ICrossLinkRepositoryRelation relation) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied;

	/**
	 * Deletions are given as references and creations as samples, which add the ID of the
	 * occurring object that a reference lacks.
	 */
	void modifyOccurrences(OccurrenceRelationContribution occRelationContribution, ICollection_<IOccurrenceRepositoryRelationReference> occurenceRelationsToDelete,
			ICollection_<IOccurrenceRepositoryRelationSample> occurenceRelationsToCreate) throws EXLockDenied, EXPermissionDenied, EXNotReproducibleSnapshot;

	/**
	 * Tells that the changes made so far leave the data consistent.
	 */
	void consistentStateReached();

	/**
	 * Closes the snapshot without a consistent state being reached.
	 */
	void abortSnapshot();
}
