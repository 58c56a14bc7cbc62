package com.velrevia.repository.interFace.declaration.type.relation;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * ID of a repository relation type. Two IDs are equal when their canonical strings are.
 */
public interface IRepositoryRelationTypeID {

	IHasher_<IRepositoryRelationTypeID> IS_EQUAL_RELATION_TYPE_ID_HASHER = new IHasher_<IRepositoryRelationTypeID>() {
		@Override
		public int getHashCode(final IRepositoryRelationTypeID id) {
			return id.toCanonicalString().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryRelationTypeID id1, final IRepositoryRelationTypeID id2) {
			return id1 == id2 || id1.toCanonicalString().equals(id2.toCanonicalString());
		}
	};

	String toCanonicalString();
}
