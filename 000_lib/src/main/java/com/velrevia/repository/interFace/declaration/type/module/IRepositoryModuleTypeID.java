package com.velrevia.repository.interFace.declaration.type.module;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * ID of a repository module type. Two IDs are equal when their canonical strings are.
 */
public interface IRepositoryModuleTypeID {

	IHasher_<IRepositoryModuleTypeID> IS_EQUAL_MODULE_TYPE_ID_HASHER = new IHasher_<IRepositoryModuleTypeID>() {
		@Override
		public int getHashCode(final IRepositoryModuleTypeID id) {
			return id.toCanonicalString().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryModuleTypeID id1, final IRepositoryModuleTypeID id2) {
			return id1 == id2 || id1.toCanonicalString().equals(id2.toCanonicalString());
		}
	};

	String toCanonicalString();
}
