/*
 * Wraps a repository data type ID so that equals and hashCode both go through the interface's
 * equality hasher instead of the ID object's own methods. IDs that the hasher treats as equal
 * therefore meet as one key.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;

/**
 * A repository data type ID as key of hashed java collections.
 */
public class PlatformAdapterDataTypeID {

	private final IRepositoryDataTypeID dataTypeID;

	public PlatformAdapterDataTypeID(final IRepositoryDataTypeID dataTypeID) {
		// Rejects null here, so the hasher is never handed a null ID.
		Assert.checkArgumentBeeingNotNull(dataTypeID);
		this.dataTypeID = dataTypeID;
	}

	public IRepositoryDataTypeID getDataTypeID() {
		return this.dataTypeID;
	}

	@Override
	public int hashCode() {
		return IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.getHashCode(this.dataTypeID);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof PlatformAdapterDataTypeID && IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual(this.dataTypeID, ((PlatformAdapterDataTypeID) obj).dataTypeID);
	}
}
