/*
 * Lock sample for one occurrence relation, judged by three parts of it: the relation type ID, the
 * ID of the object containing the occurrence, and the occurrence ID, which may be null. Hash and
 * equivalence use the same three parts, so equivalent samples always hash alike.
 */
package com.velrevia.repository.interFace.data.lock;

import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

/**
 * A lock on an occurrence relation.
 */
public abstract class AbstractOccurrenceRepositoryRelationLockSample extends AbstractRepositoryLockSample {

	public abstract IOccurrenceRepositoryRelationReference getRelation();

	@Override
	protected int getEquivalenceHashCode() {
		final IOccurrenceRepositoryRelationReference relation = getRelation();
		// Combines the three part hashes by XOR, and a null occurrence ID adds 0. For example,
		// samples differing only in a null versus non-null occurrence ID can collide in the hash,
		// but isEquivalent still tells them apart.
		return IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER.getHashCode(relation.getRelationTypeID()) ^ getIDHashCode(relation.getObjectIDofOccurrenceContainingObject())
				^ (relation.getOccurrenceID() == null ? 0 : relation.getOccurrenceID().hashCode());
	}

	@Override
	protected boolean isEquivalent(final AbstractRepositoryLockSample lockSample) {
		if (!(lockSample instanceof AbstractOccurrenceRepositoryRelationLockSample)) {
			return false;
		}
		final IOccurrenceRepositoryRelationReference relation1 = getRelation();
		final IOccurrenceRepositoryRelationReference relation2 = ((AbstractOccurrenceRepositoryRelationLockSample) lockSample).getRelation();
		return IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER.isEqual(relation1.getRelationTypeID(), relation2.getRelationTypeID())
				&& isEqualID(relation1.getObjectIDofOccurrenceContainingObject(), relation2.getObjectIDofOccurrenceContainingObject())
				&& (relation1.getOccurrenceID() == null ? relation2.getOccurrenceID() == null : relation1.getOccurrenceID().equals(relation2.getOccurrenceID()));
	}
}
