package com.velrevia.repository.interFace.declaration.type.attributeset;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * ID of an attribute set type of a repository object type. Two IDs are equal when their canonical strings are.
 */
public interface IRepositoryAttributeSetTypeID {

	IHasher_<IRepositoryAttributeSetTypeID> IS_EQUAL_ATTRIBUTE_SET_TYPE_ID_HASHER = new IHasher_<IRepositoryAttributeSetTypeID>() {
		@Override
		public int getHashCode(final IRepositoryAttributeSetTypeID id) {
			return id.toCanonicalString().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryAttributeSetTypeID id1, final IRepositoryAttributeSetTypeID id2) {
			return id1 == id2 || id1.toCanonicalString().equals(id2.toCanonicalString());
		}
	};

	String toCanonicalString();
}
