/*
 * Queues for deletion the existing cross-link relations that an imported relation would clash
 * with. editImportJob walks each selected imported relation that has a target relation, and then
 * each of its roles. Where the role's contribution type allows at most one relation and the object
 * in that role already exists, findRelations asks the snapshot for relations of the same type in
 * which that object holds that role. Each one found that is not the imported relation itself is
 * passed to importJob.addRelationToDelete.
 */
package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedRelation;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the existing relations an imported relation cannot stand beside: those in which an
 * existing object takes a role it may take in one relation only.
 */
public class AIJEConflictingRelationDeletion implements IImportJobEditor {

	public AIJEConflictingRelationDeletion() {
	}

	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		for (final IImportedRelation relation : importJob.getImportedRelations()) {
			if (!relation.isSelected()) {
				continue;
			}
			// A null target means a linked object is neither imported nor found, so the relation
			// cannot conflict with anything.
			final ICrossLinkRepositoryRelationSample targetRelation = relation.getTargetRelationSample();
			if (targetRelation == null) {
				continue;
			}
			for (final IRepositoryRelationContributionRoleID roleID : targetRelation.getRelationContributionRoleIDs()) {
				final ICrossLinkRepositoryRelationContributionType contributionType = relation.getRelationType().findRelationContributionType(roleID);
				final IImportedObject importedObject = relation.getImportedObject(roleID);
				// An object counts as existing if the role is taken by an object outside the
				// import (null) or if the imported object is merged into a recognised one. A newly
				// created object has no relations yet.
				final boolean existingObject = importedObject == null || importedObject.getImportMode() == IImportedObject.ImportMode.MERGE;
				// Only a maximum of 1 can clash. For example, if object X already takes this role
				// in R1, importing R2 with X in the same role leads to R1 being queued.
				if (contributionType != null && contributionType.getCardinality().getMaximum() == 1 && existingObject) {
					for (final ICrossLinkRepositoryRelation existingRelation : findRelations(snapshot, relation, roleID, targetRelation.getObjectID(roleID))) {
						final ICrossLinkRepositoryRelationReference existingReference = new CrossLinkRepositoryRelationReference(existingRelation);
						// An existing relation equal to the target relation is the one being
						// imported again, so it is kept and not deleted.
						if (!ICrossLinkRepositoryRelationReference.REFERENCING_EQUAL_RELATIONS_HASHER.isEqual(existingReference, targetRelation)) {
							importJob.addRelationToDelete(existingReference);
						}
					}
				}
			}
		}
		// COMPLETED is returned in every case, whether or not anything was queued.
		return ResultCode.COMPLETED;
	}

	private static List<ICrossLinkRepositoryRelation> findRelations(final IRepositorySnapshotRO snapshot, final IImportedRelation relation, final IRepositoryRelationContributionRoleID roleID,
			final IRepositoryPropertySetSample objectID) throws EXNotReproducibleSnapshot {
		final List<ICrossLinkRepositoryRelation> relations = new ArrayList<ICrossLinkRepositoryRelation>();
		// The map holds one entry, from the role to the object ID. This asks the snapshot for
		// relations of this type in which the object takes that role.
		final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
				IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		roleID2ObjectID.put(roleID, objectID);
		try {
			for (final IRepositoryIterator_ICrossLinkRepositoryRelation i = snapshot.findCrossLinkRelations(relation.getRelationType(), roleID2ObjectID); i.hasNext();) {
				relations.add(i.nextIRepositoryRelation());
			}
		} catch (final EXMissingCrossLinkTarget e) {
			// the object is not there: nothing conflicts
		}
		return relations;
	}
}
