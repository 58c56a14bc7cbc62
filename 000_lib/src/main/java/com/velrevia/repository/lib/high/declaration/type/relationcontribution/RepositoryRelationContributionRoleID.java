/*
 * Identifies a relation contribution role by one canonical string, built from the owning relation
 * type ID and a key segment or taken as it is from stored data. Hashing, equality and toString use
 * only that string. The occurrence relation type declares its roles this way.
 */
package com.velrevia.repository.lib.high.declaration.type.relationcontribution;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

/**
 * A relation contribution role ID: a key segment within the relation type that declares the role.
 */
public class RepositoryRelationContributionRoleID implements IRepositoryRelationContributionRoleID {

	private final String canonicalString;

	private RepositoryRelationContributionRoleID(final String canonicalString) {
		Assert.checkArgumentBeeingNotNull(canonicalString);
		this.canonicalString = canonicalString;
	}

	/**
	 * The ID with the canonical string, as read back from stored data.
	 */
	public static RepositoryRelationContributionRoleID createFromCanonicalString(final String canonicalString) {
		// Only non-null is checked; the string is not parsed.
		return new RepositoryRelationContributionRoleID(canonicalString);
	}

	public RepositoryRelationContributionRoleID(final IRepositoryRelationTypeID ownerID, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(ownerID);
		Assert.checkArgumentBeeingNotNull(keySegment);
		// With an owner string R and a segment string B this gives "R/B". The slash sets the role
		// apart from the dots and colons that RepositoryRelationTypeID puts inside R.
		this.canonicalString = ownerID.toCanonicalString() + "/" + keySegment.toCanonicalString();
	}

	@Override
	public String toCanonicalString() {
		return this.canonicalString;
	}

	@Override
	public int hashCode() {
		return this.canonicalString.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Any IRepositoryRelationContributionRoleID with the same canonical string is equal,
		// whatever its class.
		return obj instanceof IRepositoryRelationContributionRoleID && ((IRepositoryRelationContributionRoleID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
