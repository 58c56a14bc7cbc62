package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceChangeRequest;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns occurrence relation changes for one occurrence relation contribution into a set of
 * occurrence IDs to delete and a map from occurrence ID to occurring cockpit data UID for
 * creation. The constructor fills both collections once through setup. Each entry must belong to
 * the contribution's containing object, and the getters hand out the internal collections
 * themselves, not copies.
 */
public class PlatformAdapterOccurrenceChangeRequest implements IOccurrenceChangeRequest {

	private final Set<String> occurenceIDsOfOccurencesToDelete;
	/**
	 * Example: creating occurrence "occ-7" for an occurring object whose cockpit UID is "u42"
	 * stores the entry occ-7 → u42.
	 */
	private final Map<String, String> occurenceIDOfOccurencesToCreate_2_occuringCockpitDataUID;

	public PlatformAdapterOccurrenceChangeRequest(final OccurrenceRelationContribution occRelationContribution,
			final ICollection_<IOccurrenceRepositoryRelationReference> occurenceRelationsToDelete, final ICollection_<IOccurrenceRepositoryRelationSample> occurenceRelationsToCreate,
			final PlatformAdapterWorkstation workstation) {
		this.occurenceIDsOfOccurencesToDelete = new HashSet<>();
		this.occurenceIDOfOccurencesToCreate_2_occuringCockpitDataUID = new HashMap<>();
		// If an assertion in setup fails, the constructor throws, so no half-filled request is
		// returned.
		this.setup(occRelationContribution, occurenceRelationsToDelete, occurenceRelationsToCreate, workstation);
	}

	private void setup(final OccurrenceRelationContribution occRC, final ICollection_<IOccurrenceRepositoryRelationReference> occurenceRelationsToDelete,
			final ICollection_<IOccurrenceRepositoryRelationSample> occurenceRelationsToCreate, final PlatformAdapterWorkstation platformAdapterWorkstation) {

		final IRepositoryPropertySetSample objectID = occRC.getOccurrenceContainingObjectObjectID();
		// The property type is taken from the contribution's occurrence type, and the relation
		// type is derived from it, so every check below compares against this one contribution.
		final IRepositoryPropertyType propertyType = occRC.getOccurrenceRCType().getRelatedPropertyType();
		final IOccurrenceRepositoryRelationType occurenceRepositoryRelationType = propertyType.getOccuringRelationContributionType().getRelatedRelationType();

		// Object IDs are compared as cockpit data UIDs resolved through the workstation, because
		// the references carry repository object IDs.
		final String occurenceContainingObjectUID = platformAdapterWorkstation.getCockpitDataUID(objectID);

		for (final IOccurrenceRepositoryRelationReference occurenceRelationToDelete : occurenceRelationsToDelete) {
			final String occurenceID = occurenceRelationToDelete.getOccurrenceID();

			Assert.checkArgument(occurenceRepositoryRelationType.getOccurrenceRelationContributionType().getRelatedPropertyType() == propertyType,
					"A passed occurence is not related to the passed property type.");

			final String objectIDofOccurenceContainingObject = platformAdapterWorkstation.getCockpitDataUID(occurenceRelationToDelete.getObjectIDofOccurrenceContainingObject());
			// Rejects a deletion whose containing object differs from the contribution's
			// containing object.
			Assert.checkArgument(objectIDofOccurenceContainingObject.equals(occurenceContainingObjectUID), "A passed occurence is not related to the passed property.");

			this.addOccurrenceToDelete(occurenceID);
		}
		for (final IOccurrenceRepositoryRelationSample occurenceRelationToCreate : occurenceRelationsToCreate) {
			final String occurenceID = occurenceRelationToCreate.getOccurrenceID();
			// The occurring object's UID becomes the map value, so the create side records which
			// cockpit data each new occurrence points at.
			final String objectIDofOccuringObject = platformAdapterWorkstation.getCockpitDataUID(occurenceRelationToCreate.getObjectIDofOccuringObject());

			Assert.checkArgument(occurenceRepositoryRelationType.getOccurrenceRelationContributionType().getRelatedPropertyType() == propertyType,
					"A passed occurence is not related to the passed property type.");

			final String objectIDofOccurenceContainingObject = platformAdapterWorkstation.getCockpitDataUID(occurenceRelationToCreate.getObjectIDofOccurrenceContainingObject());
			Assert.checkArgument(objectIDofOccurenceContainingObject.equals(occurenceContainingObjectUID), "A passed occurence is not related to the passed property.");

			// Deletions are all recorded before creations, and the two collections are separate,
			// so one occurrence ID may appear both as deleted and as created.
			this.addOccurrenceToCreate(occurenceID, objectIDofOccuringObject);
		}
	}

	private void addOccurrenceToDelete(final String occurenceID) {
		// A duplicate occurrence ID among the deletions fails this assertion instead of being
		// ignored.
		Assert.checkArgument(!this.occurenceIDsOfOccurencesToDelete.contains(occurenceID));

		this.occurenceIDsOfOccurencesToDelete.add(occurenceID);
	}

	private void addOccurrenceToCreate(final String occurenceID, final String occuringCockpitDataUID) {
		// A duplicate occurrence ID among the creations fails this assertion, so an earlier target
		// UID is never overwritten.
		Assert.checkArgument(!this.occurenceIDOfOccurencesToCreate_2_occuringCockpitDataUID.containsKey(occurenceID));

		this.occurenceIDOfOccurencesToCreate_2_occuringCockpitDataUID.put(occurenceID, occuringCockpitDataUID);
	}

	@Override
	public Set<String> getOccurrenceIDsOfOccurencesToDelete() {
		// Returns the live set, so changes made by a caller show up in this request.
		return this.occurenceIDsOfOccurencesToDelete;
	}

	@Override
	public Map<String, String> getOccurrenceIDOfOccurencesToCreate_2_occuringCockpitDataUID() {
		// Returns the live map; keys are occurrence IDs and values are occurring cockpit data
		// UIDs.
		return this.occurenceIDOfOccurencesToCreate_2_occuringCockpitDataUID;
	}

}
