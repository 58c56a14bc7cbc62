package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;

/**
 * A data type ID made of the name space and key segment of its declarer; a data type declared for
 * one object type (e.g. the value set of one attribute) also names that object type.
 */
public class RepositoryDataTypeID implements IRepositoryDataTypeID {

	private final String canonicalString;

	private RepositoryDataTypeID(final String canonicalString) {
		Assert.checkArgumentBeeingNotNull(canonicalString);
		this.canonicalString = canonicalString;
	}

	/**
	 * The ID with the canonical string, as read back from stored data.
	 */
	public static RepositoryDataTypeID createFromCanonicalString(final String canonicalString) {
		return new RepositoryDataTypeID(canonicalString);
	}

	public RepositoryDataTypeID(final IDNameSpace nameSpace, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(nameSpace);
		Assert.checkArgumentBeeingNotNull(keySegment);
		this.canonicalString = nameSpace.toCanonicalString() + ":" + keySegment.toCanonicalString();
	}

	public RepositoryDataTypeID(final IDNameSpace nameSpace, final IRepositoryObjectTypeID objectTypeID, final KeySegment keySegment) {
		Assert.checkArgumentBeeingNotNull(nameSpace);
		Assert.checkArgumentBeeingNotNull(objectTypeID);
		Assert.checkArgumentBeeingNotNull(keySegment);
		this.canonicalString = objectTypeID.toCanonicalString() + "/" + nameSpace.toCanonicalString() + ":" + keySegment.toCanonicalString();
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
		return obj instanceof IRepositoryDataTypeID && ((IRepositoryDataTypeID) obj).toCanonicalString().equals(this.canonicalString);
	}

	@Override
	public String toString() {
		return this.canonicalString;
	}
}
