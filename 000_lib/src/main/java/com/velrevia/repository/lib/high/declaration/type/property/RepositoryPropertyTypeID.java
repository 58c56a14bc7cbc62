/*
 * Identifies a property type by one canonical string, built from the owning object type ID and a
 * key segment or taken as it is from stored data. Hashing, equality and toString use only that
 * string, so IDs of any IRepositoryPropertyTypeID class with the same string are equal.
 */
package com.velrevia.repository.lib.high.declaration.type.property;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * A property type ID: a key segment within the object type that declares the property.
 */
public class RepositoryPropertyTypeID implements IRepositoryPropertyTypeID {

	private final String canonicalString;

	private RepositoryPropertyTypeID(final String canonicalString) {
		Assert.checkArgumentBeeingNotNull(canonicalString);
		this.canonicalString = canonicalString;
	}

	/**
	 * The ID with the canonical string, as read back from stored data.
	 */
	public static RepositoryPropertyTypeID createFromCanonicalString(final String canonicalString) {
		// Only non-null is checked; the string is neither parsed nor compared with the format
		// built below.
		return new RepositoryPropertyTypeID(canonicalString);
	}

	public RepositoryPropertyTypeID(final IRepositoryObjectTypeID ownerID, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(ownerID);
		Assert.checkArgumentBeeingNotNull(keySegment);
		// If the owner's canonical string is A and the segment's is B, the result is
		// "A.property.B".
		this.canonicalString = ownerID.toCanonicalString() + ".property." + keySegment.toCanonicalString();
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
		// Compares by canonical string only, so an ID of any other implementing class with the
		// same string is equal.
		return obj instanceof IRepositoryPropertyTypeID && ((IRepositoryPropertyTypeID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
