package com.velrevia.repository.interFace.declaration.type.property;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * ID of a property type of a repository object type. Two IDs are equal when their canonical strings are.
 */
public interface IRepositoryPropertyTypeID {

	IHasher_<IRepositoryPropertyTypeID> IS_EQUAL_PROPERTY_TYPE_ID_HASHER = new IHasher_<IRepositoryPropertyTypeID>() {
		@Override
		public int getHashCode(final IRepositoryPropertyTypeID id) {
			return id.toCanonicalString().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryPropertyTypeID id1, final IRepositoryPropertyTypeID id2) {
			return id1 == id2 || id1.toCanonicalString().equals(id2.toCanonicalString());
		}
	};

	String toCanonicalString();
}
