/*
 * Asks the snapshot repository's lock manager for the locks the import needs and adds each granted
 * lock to the job. Objects are visited parents first: a selected merged object locks its
 * recognised object, and a created one locks creation below its nearest existing parent. Selected
 * relations whose ends are all existing get a link lock for their target relation, and every
 * relation the job deletes gets one too. A denied lock is added to the messages and deselects the
 * object or relation, while a relation to delete is only reported.
 */
package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedRelation;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationsReference;

/**
 * Takes the locks the import needs on existing data: to add below existing objects, to change
 * the objects merged into, to create relations between existing objects and to delete relations.
 * What cannot be locked is left out and told.
 */
public class AIJELockFetcher implements IImportJobEditor {

	public AIJELockFetcher() {
	}

	/**
	 * Always returns COMPLETED; denials never stop the remaining lock requests.
	 */
	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		final ILocksAndPermissionsManagerDeprecated locksManager = snapshot.getRepositoryInterface().getLocksAndPermissionsManagerDeprecated();
		for (final IImportedObject object : ImportJobEditorHelper.getObjectsParentsFirst(importJob)) {
			if (!object.isSelected()) {
				continue;
			}
			try {
				if (object.getImportMode() == IImportedObject.ImportMode.MERGE) {
					importJob.addLock(locksManager.getLockForModifyCockpitData(object.getRecognisedObject()));
				} else {
					final IRepositoryObject parent = ImportJobEditorHelper.findExistingParent(object, snapshot);
					// No existing parent means no lock is taken for this object.
					if (parent != null) {
						importJob.addLock(locksManager.getLockForCreateCockpitData(parent, object.getObjectType()));
					}
				}
			} catch (final EXLockDenied e) {
				importJob.getMessages().add(e, object.getObjectSample());
				object.setSelected(false);
			}
		}
		for (final IImportedRelation relation : importJob.getImportedRelations()) {
			// Relations with any end created by the import are skipped here, as are relations
			// without a target sample below.
			if (relation.isSelected() && linksExistingObjectsOnly(relation)) {
				final ICrossLinkRepositoryRelationSample targetRelation = relation.getTargetRelationSample();
				if (targetRelation != null) {
					try {
						importJob.addLock(locksManager.getLockForCreateOrDeleteLink(createRelationsReference(targetRelation), snapshot));
					} catch (final EXLockDenied e) {
						importJob.getMessages().add(e);
						relation.setSelected(false);
					}
				}
			}
		}
		// Every deletion is locked, whatever is selected; a denied one is not deselected or
		// removed from the job, and only the message is added.
		for (final ICrossLinkRepositoryRelationReference relationToDelete : importJob.getRelationsToDelete()) {
			try {
				importJob.addLock(locksManager.getLockForCreateOrDeleteLink(createRelationsReference(relationToDelete), snapshot));
			} catch (final EXLockDenied e) {
				importJob.getMessages().add(e);
			}
		}
		return ResultCode.COMPLETED;
	}

	/**
	 * Looks at the roles of the relation's own sample. An end counts as existing unless its
	 * imported object is in CREATE mode, so an end with no imported object or a merged one keeps
	 * the result true.
	 */
	private static boolean linksExistingObjectsOnly(final IImportedRelation relation) {
		for (final IRepositoryRelationContributionRoleID roleID : relation.getRelationSample().getRelationContributionRoleIDs()) {
			final IImportedObject object = relation.getImportedObject(roleID);
			if (object != null && object.getImportMode() == IImportedObject.ImportMode.CREATE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies each role's object ID into a map keyed by role, built with the role-ID hasher, and
	 * wraps it with the relation type ID. It serves both the target samples and the relations to
	 * delete.
	 */
	private static CrossLinkRepositoryRelationsReference createRelationsReference(final ICrossLinkRepositoryRelationReference relation) {
		final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
				IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		for (final IRepositoryRelationContributionRoleID roleID : relation.getRelationContributionRoleIDs()) {
			roleID2ObjectID.put(roleID, relation.getObjectID(roleID));
		}
		return new CrossLinkRepositoryRelationsReference(relation.getRelationTypeID(), roleID2ObjectID);
	}
}
