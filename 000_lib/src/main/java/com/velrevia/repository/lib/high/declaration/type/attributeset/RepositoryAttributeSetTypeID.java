/*
 * Turns an attribute set type ID into one canonical string, which drives equality, hashing and
 * printing. The string is the owner object type's canonical string and the key segment, joined by
 * a slash.
 */
package com.velrevia.repository.lib.high.declaration.type.attributeset;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * An attribute set type ID: a key segment within the object type that declares the attribute set.
 */
public class RepositoryAttributeSetTypeID implements IRepositoryAttributeSetTypeID {

	private final String canonicalString;

	public RepositoryAttributeSetTypeID(final IRepositoryObjectTypeID ownerID, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(ownerID);
		Assert.checkArgumentBeeingNotNull(keySegment);
		// The string is built once; for example, owner string O and segment string S give "O/S".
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
		// Any IRepositoryAttributeSetTypeID with the same canonical string compares equal, not
		// only instances of this class.
		return obj instanceof IRepositoryAttributeSetTypeID && ((IRepositoryAttributeSetTypeID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
