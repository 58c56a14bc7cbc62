package com.velrevia.repository.lib.high.declaration.type.object;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;

/**
 * An object type ID made of the name space and key segment of its declarer; the ID of a sub type
 * is built on the ID of its super type, so its canonical string is the declarer's name space
 * followed by the key segments from the base type down: "namespace.segment.segment...".
 */
public class RepositoryObjectTypeID implements IRepositoryObjectTypeID {

	private final String canonicalString;
	private final String keySegments;

	private RepositoryObjectTypeID(final String canonicalString) {
		Assert.checkArgumentBeeingNotNull(canonicalString);
		this.canonicalString = canonicalString;
		this.keySegments = null;
	}

	/**
	 * The ID with the canonical string, as read back from stored data.
	 */
	public static RepositoryObjectTypeID createFromCanonicalString(final String canonicalString) {
		return new RepositoryObjectTypeID(canonicalString);
	}

	public RepositoryObjectTypeID(final IDNameSpace nameSpace, final KeySegment keySegment) {
		this(null, nameSpace, keySegment);
	}

	private RepositoryObjectTypeID(final RepositoryObjectTypeID superTypeID, final IDNameSpace nameSpace, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(nameSpace);
		Assert.checkArgumentBeeingNotNull(keySegment);
		this.keySegments = superTypeID == null ? keySegment.toCanonicalString() : superTypeID.keySegments + "." + keySegment.toCanonicalString();
		this.canonicalString = nameSpace.toCanonicalString() + "." + this.keySegments;
	}

	public RepositoryObjectTypeID createSubTypeID(final IDNameSpace nameSpace, final KeySegment keySegment) {
		return new RepositoryObjectTypeID(this, nameSpace, keySegment);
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
		return obj instanceof IRepositoryObjectTypeID && ((IRepositoryObjectTypeID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
