/*
 * Applies complex generic modifications to a writable snapshot opened from a repository interface.
 * openTransaction opens the snapshot for a given based snapshot ID and wraps it in a Transaction,
 * which owns it until closeTransaction closes it. Each appendAction call replays one modification
 * as a fixed sequence of snapshot calls: relation deletions, object deletions, object creations,
 * relation creations, moves, property changes, category changes and occurrence replacements,
 * followed by consistentStateReached. References in the action are resolved to live objects in the
 * same snapshot just before each call, and reference or cross-link failures are rethrown as
 * EXTransactionExecution.
 */
package com.velrevia.repository.implementation.transactions;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.RepositoryReferences;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertyReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRW;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.transactions.IRepositoryTransaction;
import com.velrevia.repository.interFace.transactions.IRepositoryTransactionManager;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.interFace.transactions.exceptions.EXObjectReferenceCannotBeResolved;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries out transactions on the writable snapshots of a repository interface.
 */
public class RepositoryTransactionManager implements IRepositoryTransactionManager {

	/**
	 * Source of snapshots; each transaction opens its own snapshot from it.
	 */
	private final IRepositoryInterfaceRO repositoryInterface;

	public RepositoryTransactionManager(final IRepositoryInterfaceRO repositoryInterface) {
		Assert.checkArgumentBeeingNotNull(repositoryInterface);
		this.repositoryInterface = repositoryInterface;
	}

	@Override
	public IRepositoryTransaction openTransaction(final IRepositoryPropertySetSample basedSnapshotID) throws EXNotReproducibleSnapshot {
		final IRepositorySnapshotRO snapshot = this.repositoryInterface.openSnapshot(basedSnapshotID);
		// A read-only snapshot is closed before the support check, so it is not left open if the
		// check refuses the operation.
		if (!(snapshot instanceof IRepositorySnapshotRW)) {
			snapshot.closeSnapshot();
		}
		Assert.checkOperationSupport(snapshot instanceof IRepositorySnapshotRW);
		// The new transaction takes over the snapshot; the caller must call closeTransaction to
		// release it.
		return new Transaction((IRepositorySnapshotRW) snapshot);
	}

	/**
	 * Holds one writable snapshot and an open flag; actions may be appended repeatedly while open,
	 * and after closeTransaction every appendAction is refused by the state check.
	 */
	private static class Transaction implements IRepositoryTransaction {

		private final IRepositorySnapshotRW snapshot;
		/**
		 * Starts true and only closeTransaction clears it; it guards both appendAction and a
		 * second close.
		 */
		private boolean open = true;

		Transaction(final IRepositorySnapshotRW snapshot) {
			this.snapshot = snapshot;
		}

		@Override
		public void appendAction(final RSAComplexGenericModification action) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied, EXTransactionExecution {
			Assert.checkState(this.open);
			// Objects are created before cross-link relations, so a new relation may name an
			// object this same action creates; a null collection skips its step.
			try {
				deleteRelations(action.getRelationsToDelete());
				if (action.getObjectsToDelete() != null) {
					for (final IRepositoryObjectReference objectReference : action.getObjectsToDelete()) {
						this.snapshot.deleteObject(RepositoryReferences.getObjectFromReference(objectReference, this.snapshot));
					}
				}
				if (action.getObjectsToCreate() != null) {
					createObjects(action.getObjectsToCreate());
				}
				if (action.getRelationsToCreate() != null) {
					for (final ICrossLinkRepositoryRelationSample relationSample : action.getRelationsToCreate()) {
						this.snapshot.createRelation(relationSample);
					}
				}
				if (action.getObjectsToMove() != null) {
					for (final IEntry_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectReference> entry : action.getObjectsToMove()) {
						// Both the key and the value are resolved in the current snapshot after
						// the creation step has run.
						this.snapshot.moveObject(RepositoryReferences.getObjectFromReference(entry.getKey(), this.snapshot), RepositoryReferences.getObjectFromReference(entry.getValue(), this.snapshot));
					}
				}
				if (action.getPropertiesToModify() != null) {
					modifyProperties(action.getPropertiesToModify());
				}
				if (action.getCategoriesToModify() != null) {
					for (final IEntry_<? extends IRepositoryObjectReference, ? extends IRepositoryObjectTypeCategoryID> entry : action.getCategoriesToModify()) {
						this.snapshot.modifyObjectTypeCategory(RepositoryReferences.getObjectFromReference(entry.getKey(), this.snapshot), entry.getValue());
					}
				}
				if (action.getOccurrencesToSet() != null) {
					setOccurrences(action.getOccurrencesToSet());
				}
				// Reached only when every step succeeded; if any step throws, the steps before it
				// stay applied to the snapshot and this call is skipped.
				this.snapshot.consistentStateReached();
			} catch (final EXObjectReferenceCannotBeResolved e) {
				throw new EXTransactionExecution(e.getMessage(), e);
			} catch (final EXMissingCrossLinkTarget e) {
				throw new EXTransactionExecution(e.getMessage(), e);
			}
		}

		/**
		 * Treats each reference as a search pattern: its role-to-object-ID pairs and relation type
		 * select the matching cross-link relations, and every match is deleted. A null collection
		 * does nothing.
		 */
		private void deleteRelations(final ICollection_<? extends ICrossLinkRepositoryRelationReference> relationReferences) throws EXNotReproducibleSnapshot, EXMissingCrossLinkTarget,
				EXLockDenied, EXPermissionDenied {
			if (relationReferences != null) {
				for (final ICrossLinkRepositoryRelationReference relationReference : relationReferences) {
					final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
							IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
					for (final IRepositoryRelationContributionRoleID roleID : relationReference.getRelationContributionRoleIDs()) {
						roleID2ObjectID.put(roleID, relationReference.getObjectID(roleID));
					}
					final ICrossLinkRepositoryRelationType relationType = this.snapshot.getTypeManager().getCrossLinkRelationType(relationReference.getRelationTypeID());
					// Matches are collected into a list first, so the snapshot's iterator is
					// exhausted before any relation is deleted from that snapshot.
					final List<ICrossLinkRepositoryRelation> relations = new ArrayList<ICrossLinkRepositoryRelation>();
					for (final IRepositoryIterator_ICrossLinkRepositoryRelation i = this.snapshot.findCrossLinkRelations(relationType, roleID2ObjectID); i.hasNext();) {
						relations.add(i.nextIRepositoryRelation());
					}
					for (final ICrossLinkRepositoryRelation relation : relations) {
						this.snapshot.deleteRelation(relation);
					}
				}
			}
		}

		/**
		 * Creates parents before their children: an object whose parent is created by the same
		 * action waits until the parent exists.
		 */
		private void createObjects(final ICollection_<? extends RepositoryObjectSampleWithParentObjectReference> objectsToCreate) throws EXNotReproducibleSnapshot, EXLockDenied,
				EXPermissionDenied, EXObjectReferenceCannotBeResolved {
			// Objects are copied into a mutable list so created ones can be removed while passes
			// repeat.
			final List<RepositoryObjectSampleWithParentObjectReference> remaining = new ArrayList<RepositoryObjectSampleWithParentObjectReference>();
			for (final RepositoryObjectSampleWithParentObjectReference objectToCreate : objectsToCreate) {
				remaining.add(objectToCreate);
			}
			// Each pass creates every object whose parent is absent or already in the snapshot;
			// the loop stops when the list is empty or a pass creates nothing. For the list [A
			// child of B, B at top level] the first pass skips A and creates B, and the second
			// creates A; with the order reversed one pass suffices, as A sees B created earlier in
			// that pass.
			boolean progress = true;
			while (!remaining.isEmpty() && progress) {
				progress = false;
				for (final Iterator<RepositoryObjectSampleWithParentObjectReference> i = remaining.iterator(); i.hasNext();) {
					final RepositoryObjectSampleWithParentObjectReference objectToCreate = i.next();
					final IRepositoryObjectReference parentReference = objectToCreate.getParentObjectReference();
					IRepositoryObject parentObject = null;
					boolean parentExists = true;
					// A null parent reference means the object is created with a null parent.
					if (parentReference != null) {
						final IRepositoryObjectType parentType = this.snapshot.getTypeManager().getObjectType(parentReference.getObjectTypeID());
						parentObject = this.snapshot.findRepositoryObject(parentType, parentReference.getObjectID());
						// A parent that is neither pre-existing nor created yet leaves the object
						// for a later pass.
						parentExists = parentObject != null;
					}
					if (parentExists) {
						this.snapshot.createObject(parentObject, objectToCreate.getObjectSample());
						i.remove();
						progress = true;
					}
				}
			}
			// Left-overs mean some parent never appeared, whether missing from the snapshot or in
			// a cycle among the new objects; only the first is named in the message, and the
			// objects created before stay in the snapshot.
			if (!remaining.isEmpty()) {
				throw new EXObjectReferenceCannotBeResolved("parent missing: " + remaining.get(0));
			}
		}

		/**
		 * Changes the values of the properties in their attribute sets, the other properties of
		 * the sets keeping their values.
		 */
		private void modifyProperties(final IMap_<? extends IRepositoryPropertyReference, ? extends IRepositoryPropertySample> propertiesToModify) throws EXNotReproducibleSnapshot,
				EXObjectReferenceCannotBeResolved, EXPermissionDenied, EXLockDenied {
			// Each entry costs one full read and rewrite of its attribute set. For a set holding
			// a=1 and b=2 and an entry setting b to 5, the written sample is a=1 and b=5; a
			// property type ID absent from the old sample is added as a new key.
			for (final IEntry_<? extends IRepositoryPropertyReference, ? extends IRepositoryPropertySample> entry : propertiesToModify) {
				final IRepositoryObject object = RepositoryReferences.getObjectFromReference(entry.getKey().getObjectReference(), this.snapshot);
				final IRepositoryAttributeSet attributeSet = object.getAttributeSet(object.getObjectType().getAttributeSetType(entry.getKey().getPropertyTypeID()));
				final IRepositoryPropertySetSample oldValue = attributeSet.sample();
				final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> newValue = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
						IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
				for (final IRepositoryPropertyTypeID propertyTypeID : oldValue.getPropertyTypeIDs()) {
					newValue.put(propertyTypeID, oldValue.getPropertySample(propertyTypeID));
				}
				// Put after the copy so the requested value overwrites the old one.
				newValue.put(entry.getKey().getPropertyTypeID(), entry.getValue());
				this.snapshot.modifyAttributeSet(attributeSet, new RepositoryPropertySetSample(newValue));
			}
		}

		/**
		 * Replaces the occurrences of each property by the given ones.
		 */
		private void setOccurrences(final IMap_<? extends OccurrenceRelationContribution, ? extends ICollection_<? extends IOccurrenceRepositoryRelationSample>> occurrencesToSet)
				throws EXNotReproducibleSnapshot, EXObjectReferenceCannotBeResolved, EXLockDenied, EXPermissionDenied {
			// The containing object is rebuilt from the property type's object type and the
			// contribution's object ID, then resolved in the snapshot. For each entry, references
			// to all current occurrence relations of the property go to the delete list and the
			// given samples to the create list, and both are handed to the snapshot in one
			// modifyOccurrences call; an empty sample collection gives an empty create list.
			for (final IEntry_<? extends OccurrenceRelationContribution, ? extends ICollection_<? extends IOccurrenceRepositoryRelationSample>> entry : occurrencesToSet) {
				final OccurrenceRelationContribution contribution = entry.getKey();
				final IRepositoryPropertyType propertyType = contribution.getOccurrenceRCType().getRelatedPropertyType();
				final IRepositoryObjectReference objectReference = new RepositoryObjectReference(propertyType.getAttributeSetType().getObjectType().getRepositoryObjectTypeID(),
						contribution.getOccurrenceContainingObjectObjectID());
				final IRepositoryObject object = RepositoryReferences.getObjectFromReference(objectReference, this.snapshot);
				final IRepositoryProperty property = object.getAttributeSet(object.getObjectType().getAttributeSetType(propertyType.getRepositoryPropertyTypeID())).getProperty(propertyType);
				final IListRW_<IOccurrenceRepositoryRelationReference> toDelete = new ArrayList_<IOccurrenceRepositoryRelationReference>();
				for (final IOccurrenceRepositoryRelation relation : property.getOccurrenceRelations()) {
					// References are built from samples taken now, before modifyOccurrences
					// changes the property's relations.
					toDelete.add(new OccurrenceRepositoryRelationReference(relation.sample()));
				}
				final IListRW_<IOccurrenceRepositoryRelationSample> toCreate = new ArrayList_<IOccurrenceRepositoryRelationSample>();
				for (final IOccurrenceRepositoryRelationSample sample : entry.getValue()) {
					toCreate.add(sample);
				}
				this.snapshot.modifyOccurrences(contribution, toDelete, toCreate);
			}
		}

		@Override
		public void closeTransaction() {
			// Only the first call closes the snapshot; later calls find open cleared and return.
			if (this.open) {
				// The flag is cleared before closing, so if closeSnapshot throws the transaction
				// still counts as closed.
				this.open = false;
				this.snapshot.closeSnapshot();
			}
		}
	}
}
