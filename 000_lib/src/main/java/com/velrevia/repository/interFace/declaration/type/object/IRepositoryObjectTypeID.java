package com.velrevia.repository.interFace.declaration.type.object;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * ID of a repository object type. Two IDs are equal when their canonical strings are.
 */
public interface IRepositoryObjectTypeID {

	IHasher_<IRepositoryObjectTypeID> IS_EQUAL_OBJECT_TYPE_ID_HASHER = new IHasher_<IRepositoryObjectTypeID>() {
		@Override
		public int getHashCode(final IRepositoryObjectTypeID id) {
			return id.toCanonicalString().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryObjectTypeID id1, final IRepositoryObjectTypeID id2) {
			return id1 == id2 || id1.toCanonicalString().equals(id2.toCanonicalString());
		}
	};

	String toCanonicalString();
}
