package com.velrevia.repository.interFace.declaration.type.relationcontribution;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * ID of the role an object plays in a relation of a repository relation type. Two IDs are equal when their canonical strings are.
 */
public interface IRepositoryRelationContributionRoleID {

	IHasher_<IRepositoryRelationContributionRoleID> IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER = new IHasher_<IRepositoryRelationContributionRoleID>() {
		@Override
		public int getHashCode(final IRepositoryRelationContributionRoleID id) {
			return id.toCanonicalString().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryRelationContributionRoleID id1, final IRepositoryRelationContributionRoleID id2) {
			return id1 == id2 || id1.toCanonicalString().equals(id2.toCanonicalString());
		}
	};

	String toCanonicalString();
}
