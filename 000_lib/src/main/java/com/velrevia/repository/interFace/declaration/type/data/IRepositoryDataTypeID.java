package com.velrevia.repository.interFace.declaration.type.data;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * ID of a repository data type. Two IDs are equal when their canonical strings are.
 */
public interface IRepositoryDataTypeID {

	IHasher_<IRepositoryDataTypeID> IS_EQUAL_DATA_TYPE_ID_HASHER = new IHasher_<IRepositoryDataTypeID>() {
		@Override
		public int getHashCode(final IRepositoryDataTypeID id) {
			return id.toCanonicalString().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryDataTypeID id1, final IRepositoryDataTypeID id2) {
			return id1 == id2 || id1.toCanonicalString().equals(id2.toCanonicalString());
		}
	};

	String toCanonicalString();
}
