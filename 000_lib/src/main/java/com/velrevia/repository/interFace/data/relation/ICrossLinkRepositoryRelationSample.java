package com.velrevia.repository.interFace.data.relation;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * A cross-link relation taken out of a snapshot: its type and the objects taking its roles.
 */
public interface ICrossLinkRepositoryRelationSample extends ICrossLinkRepositoryRelationReference {

	IHasher_<ICrossLinkRepositoryRelationSample> REPRESENTS_EQUAL_RELATIONS_HASHER = new IHasher_<ICrossLinkRepositoryRelationSample>() {
		@Override
		public int getHashCode(final ICrossLinkRepositoryRelationSample sample) {
			return REFERENCING_EQUAL_RELATIONS_HASHER.getHashCode(sample);
		}

		@Override
		public boolean isEqual(final ICrossLinkRepositoryRelationSample sample1, final ICrossLinkRepositoryRelationSample sample2) {
			return REFERENCING_EQUAL_RELATIONS_HASHER.isEqual(sample1, sample2);
		}
	};
}
