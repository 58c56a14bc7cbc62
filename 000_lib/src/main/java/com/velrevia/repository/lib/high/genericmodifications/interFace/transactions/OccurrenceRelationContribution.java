/*
 * Holds a non-null occurrence relation contribution type and the ID values of the object that
 * holds the property. It serves as the key of the occurrences map in
 * RSAComplexGenericModification. It does not override equals or hashCode, so in such a map each
 * instance is a separate key, even when another instance holds the same type and object ID.
 */
package com.velrevia.repository.lib.high.genericmodifications.interFace.transactions;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurrenceRepositoryRelationContributionType;

/**
 * The occurrences in one property of one object: the occurrence side of an occurrence relation
 * type and the ID of the object holding the property.
 */
public class OccurrenceRelationContribution {

	private final IOccurrenceRepositoryRelationContributionType occurrenceRCType;
	private final IRepositoryPropertySetSample occurrenceContainingObjectObjectID;

	public OccurrenceRelationContribution(final IOccurrenceRepositoryRelationContributionType occurrenceRCType, final IRepositoryPropertySetSample occurrenceContainingObjectObjectID) {
		Assert.checkArgumentBeeingNotNull(occurrenceRCType);
		Assert.checkArgumentBeeingNotNull(occurrenceContainingObjectObjectID);
		this.occurrenceRCType = occurrenceRCType;
		this.occurrenceContainingObjectObjectID = occurrenceContainingObjectObjectID;
	}

	public IOccurrenceRepositoryRelationContributionType getOccurrenceRCType() {
		return this.occurrenceRCType;
	}

	public IRepositoryPropertySetSample getOccurrenceContainingObjectObjectID() {
		return this.occurrenceContainingObjectObjectID;
	}
}
