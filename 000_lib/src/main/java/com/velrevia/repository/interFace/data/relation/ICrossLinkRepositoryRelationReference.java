/*
 * Identifies a cross-link relation from outside a snapshot by its relation type ID and, for each
 * role ID, the ID of the object in that role. The hasher lets such references act as keys.
 */
package com.velrevia.repository.interFace.data.relation;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.repository.interFace.data.RepositoryReferences;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

/**
 * Refers to a cross-link relation by its type and the objects taking its roles.
 */
public interface ICrossLinkRepositoryRelationReference {

	/**
	 * Both the hash and equality are delegated to RepositoryReferences. The hash call receives the
	 * type ID and the role ID set together with the reference itself, from which the object ID of
	 * each role can be read through getObjectID.
	 */
	IHasher_<ICrossLinkRepositoryRelationReference> REFERENCING_EQUAL_RELATIONS_HASHER = new IHasher_<ICrossLinkRepositoryRelationReference>() {
		@Override
		public int getHashCode(final ICrossLinkRepositoryRelationReference reference) {
			return RepositoryReferences.getHashCode(reference.getRelationTypeID(), reference.getRelationContributionRoleIDs(), reference);
		}

		@Override
		public boolean isEqual(final ICrossLinkRepositoryRelationReference reference1, final ICrossLinkRepositoryRelationReference reference2) {
			return RepositoryReferences.isEqual(reference1, reference2);
		}
	};

	IRepositoryRelationTypeID getRelationTypeID();

	/**
	 * The role IDs to look up with getObjectID.
	 */
	ISet_<IRepositoryRelationContributionRoleID> getRelationContributionRoleIDs();

	IRepositoryPropertySetSample getObjectID(IRepositoryRelationContributionRoleID roleID);
}
