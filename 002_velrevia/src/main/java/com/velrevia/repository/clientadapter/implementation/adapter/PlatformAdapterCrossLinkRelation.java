/*
 * Represents one cross-link relation in a platform adapter snapshot: its relation type plus, for
 * each contribution type, a PlatformAdapterRelationContribution built around the related
 * PlatformAdapterObject and pointing back at this relation. Type queries all resolve to the stored
 * relation type, and contribution lookups go through the map built in the constructor. The
 * snapshot ID of the last modification is found by turning the relation into a lock sample, then a
 * platform lock, whose commit UID the workstation maps back to a snapshot ID.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.implementation.lock.CrossLinkRepositoryRelationLockSample;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relationcontribution.ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.item.IRepositoryItemType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationReference;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class PlatformAdapterCrossLinkRelation extends PlatformAdapterItem
		implements ICrossLinkRepositoryRelation {

	private final ICrossLinkRepositoryRelationType repositoryRelationType;
	/**
	 * Built once in the constructor and keyed by contribution type.
	 */
	private final Map<ICrossLinkRepositoryRelationContributionType, PlatformAdapterRelationContribution> repositoryRelationContributions;

	public PlatformAdapterCrossLinkRelation(
			PlatformAdapterSnapshot snapshot,
			ICrossLinkRepositoryRelationType repositoryRelationType,
			Map<ICrossLinkRepositoryRelationContributionType, PlatformAdapterObject> adapterRelationContributions) {
		super(snapshot);

		Assert.checkArgumentBeeingNotNull(repositoryRelationType);
		// Set before the contributions are built, so the relation handed to them already has its
		// type.
		this.repositoryRelationType = repositoryRelationType;

		this.repositoryRelationContributions = initializeRepositoryRelationContribution(
				snapshot, adapterRelationContributions);
	}

	private Map<ICrossLinkRepositoryRelationContributionType, PlatformAdapterRelationContribution> initializeRepositoryRelationContribution(
			PlatformAdapterSnapshot snapshot,
			Map<ICrossLinkRepositoryRelationContributionType, PlatformAdapterObject> adapterRelationContributions) {

		// Sized to the input, since each input entry yields exactly one contribution.
		Map<ICrossLinkRepositoryRelationContributionType, PlatformAdapterRelationContribution> createdRepositoryRelationContributions = new HashMap<ICrossLinkRepositoryRelationContributionType, PlatformAdapterRelationContribution>(
				adapterRelationContributions.size());

		for (Entry<ICrossLinkRepositoryRelationContributionType, PlatformAdapterObject> entry : adapterRelationContributions.entrySet()) {

			ICrossLinkRepositoryRelationContributionType relationContributionType = entry.getKey();
			PlatformAdapterObject object = entry.getValue();

			// Each contribution receives this relation, its contribution type and the related
			// object.
			PlatformAdapterRelationContribution adapterRelationContribution = new PlatformAdapterRelationContribution(
					snapshot, this, relationContributionType, object);

			createdRepositoryRelationContributions.put(relationContributionType, adapterRelationContribution);
		}

		return createdRepositoryRelationContributions;
	}

	/**
	 * getType, getItemType and getRelationType all return the same stored relation type.
	 */
	public IRepositoryDeclarationItem getType() {
		return getItemType();
	}

	public IRepositoryItemType getItemType() {
		return getRelationType();
	}

	@Override
	public ICrossLinkRepositoryRelationType getRelationType() {
		return repositoryRelationType;
	}

	public PlatformAdapterRelationContribution getRelationContributionImplementation(
			ICrossLinkRepositoryRelationContributionType relationContributionType) {
		PlatformAdapterRelationContribution relationContribution = this.repositoryRelationContributions
				.get(relationContributionType);
		// A contribution type not in this relation yields null from the map and is rejected here
		// rather than returned.
		Assert.checkArgumentBeeingNotNull(relationContribution);
		return relationContribution;
	}

	@Override
	public ICrossLinkRepositoryRelationContribution getRelationContribution(
			ICrossLinkRepositoryRelationContributionType relationContributionType)
			throws EXNotReproducibleSnapshot {
		return getRelationContributionImplementation(relationContributionType);
	}

	public ICrossLinkRepositoryRelationSample sample()
			throws EXNotReproducibleSnapshot {
		// Builds a new sample from this relation on each call.
		return new CrossLinkRepositoryRelationSample(this);
	}

	public IRepositoryPropertySetSample getSnapshotIDOfLastModification() {

		ICrossLinkRepositoryRelationReference relationReference;
		try {
			// The checked exception is turned into an unchecked one, so this method declares no
			// throws clause.
			relationReference = new CrossLinkRepositoryRelationReference(this);
		} catch (EXNotReproducibleSnapshot e) {
			throw new RuntimeException("cannot happen");
		}

		// The lock sample pairs this relation's reference with the snapshot ID of the current
		// snapshot information, computed through the type manager.
		CrossLinkRepositoryRelationLockSample sample = new CrossLinkRepositoryRelationLockSample(
				relationReference,
				RepositorySamples.getSnapshotID(getSnapshotImplementation()
						.getSnapshotInformation(), getTypeManager()));

		// The workstation turns the sample into the platform lock that the lock manager looks up.
		EOPlatformLock eoLock = getSnapshotImplementation()
				.getWorkstationImplementation().createEOLock(sample);

		// The lock manager maps the lock to a commit UID, which the workstation then converts to a
		// snapshot ID.
		String commitUID = getLockManager().getCommitUID(eoLock);

		return getWorkstationImplementation().getSnapshotID(commitUID);
	}
}
