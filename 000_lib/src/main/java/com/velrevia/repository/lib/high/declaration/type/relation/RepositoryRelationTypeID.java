package com.velrevia.repository.lib.high.declaration.type.relation;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;

/**
 * A relation type ID made of the name space and key segment of its declarer; the ID of a sub type
 * is built on the ID of its super type, so its canonical string is the chain
 * "namespace:segment.namespace:segment...".
 */
public class RepositoryRelationTypeID implements IRepositoryRelationTypeID {

	private final String canonicalString;

	private RepositoryRelationTypeID(final String canonicalString) {
		Assert.checkArgumentBeeingNotNull(canonicalString);
		this.canonicalString = canonicalString;
	}

	/**
	 * The ID with the canonical string, as read back from stored data.
	 */
	public static RepositoryRelationTypeID createFromCanonicalString(final String canonicalString) {
		return new RepositoryRelationTypeID(canonicalString);
	}

	public RepositoryRelationTypeID(final IDNameSpace nameSpace, final KeySegment keySegment) {
		this(null, nameSpace, keySegment);
	}

	private RepositoryRelationTypeID(final RepositoryRelationTypeID superTypeID, final IDNameSpace nameSpace, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(nameSpace);
		Assert.checkArgumentBeeingNotNull(keySegment);
		final String ownPart = nameSpace.toCanonicalString() + ":" + keySegment.toCanonicalString();
		this.canonicalString = superTypeID == null ? ownPart : superTypeID.toCanonicalString() + "." + ownPart;
	}

	public RepositoryRelationTypeID createSubTypeID(final IDNameSpace nameSpace, final KeySegment keySegment) {
		return new RepositoryRelationTypeID(this, nameSpace, keySegment);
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
		return obj instanceof IRepositoryRelationTypeID && ((IRepositoryRelationTypeID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
