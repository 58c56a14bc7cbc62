/*
 * Represents one occurrence relation inside a snapshot: the occurring object, the property that
 * contains the occurrence and the occurrence ID, all fixed when it is constructed. The getters
 * return those stored values without going back to the snapshot. sample copies the relation into
 * an OccurrenceRepositoryRelationSample, and getSnapshotIDOfLastModification builds a lock from
 * that sample to find the snapshot of the last commit that touched the relation.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.implementation.lock.OccurrenceRepositoryRelationLockSample;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationReference;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationSample;

public class PlatformAdapterOccurrenceRelation extends PlatformAdapterItem implements IOccurrenceRepositoryRelation {
	private final IOccurrenceRepositoryRelationType repositoryRelationType;
	private final IRepositoryObject occuringObject;
	private final IRepositoryProperty occurenceProperty;
	private final String occurenceID;

	public PlatformAdapterOccurrenceRelation(final PlatformAdapterSnapshot snapshot, final IOccurrenceRepositoryRelationType repositoryRelationType, final IRepositoryObject occuringObject,
			final IRepositoryProperty occurenceProperty, final String occurenceID) {
		super(snapshot);

		// Only the relation type is checked; the occurring object, property and occurrence ID are
		// stored as given, null included.
		Assert.checkArgumentBeeingNotNull(repositoryRelationType);
		this.repositoryRelationType = repositoryRelationType;
		this.occuringObject = occuringObject;
		this.occurenceProperty = occurenceProperty;
		this.occurenceID = occurenceID;

	}

	@Override
	public IRepositoryDeclarationItem getType() {
		return this.getItemType();
	}

	@Override
	public IRepositoryItemType getItemType() {
		return this.getRelationType();
	}

	@Override
	public IOccurrenceRepositoryRelationType getRelationType() {
		return this.repositoryRelationType;
	}

	@Override
	public IRepositoryObject getOccuringObject() throws EXNotReproducibleSnapshot {
		return this.occuringObject;
	}

	@Override
	public IRepositoryProperty getOccurrenceContainingProperty() throws EXNotReproducibleSnapshot {
		return this.occurenceProperty;
	}

	@Override
	public String getOccurrenceID() {
		return this.occurenceID;
	}

	@Override
	public IOccurrenceRepositoryRelationSample sample() throws EXNotReproducibleSnapshot {
		return new OccurrenceRepositoryRelationSample(this);
	}

	@Override
	public IRepositoryPropertySetSample getSnapshotIDOfLastModification() {

		IOccurrenceRepositoryRelationReference relationReference;
		try {
			relationReference = new OccurrenceRepositoryRelationReference(this.sample());
		} catch (final EXNotReproducibleSnapshot e1) {
			// sample declares EXNotReproducibleSnapshot but this method does not, so the checked
			// exception is wrapped in an unchecked one.
			throw new RuntimeException("cannot happen");
		}

		// The lock sample is based on the snapshot this relation was read from.
		final IRepositoryPropertySetSample snapshotID = RepositorySamples.getSnapshotID(this.getSnapshotImplementation().getSnapshotInformation(), this.getTypeManager());
		final OccurrenceRepositoryRelationLockSample relationLockSample = new OccurrenceRepositoryRelationLockSample(relationReference, snapshotID);
		final EOPlatformLock eoLock = this.getSnapshotImplementation().getWorkstationImplementation().createEOLock(relationLockSample);
		final String commitUID = this.getLockManager().getCommitUID(eoLock);

		return this.getWorkstationImplementation().getSnapshotID(commitUID);
	}
}
