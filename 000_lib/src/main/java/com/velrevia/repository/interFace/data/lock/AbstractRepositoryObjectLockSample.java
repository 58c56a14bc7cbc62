/*
 * Lock sample on a whole object for one RepositoryObjectLockType. Two samples are equivalent only
 * with the same lock type, object type ID and object ID, so for example a SHARED and an EXCLUSIVE
 * lock on one object stay distinct.
 */
package com.velrevia.repository.interFace.data.lock;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * A lock on an object.
 */
public abstract class AbstractRepositoryObjectLockSample extends AbstractRepositoryLockSample {

	public abstract RepositoryObjectLockType getLockType();

	public abstract IRepositoryObjectTypeID getObjectTypeID();

	public abstract IRepositoryPropertySetSample getObjectID();

	@Override
	protected int getEquivalenceHashCode() {
		return getLockType().hashCode() ^ IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.getHashCode(getObjectTypeID()) ^ getIDHashCode(getObjectID());
	}

	@Override
	protected boolean isEquivalent(final AbstractRepositoryLockSample lockSample) {
		if (!(lockSample instanceof AbstractRepositoryObjectLockSample)) {
			return false;
		}
		final AbstractRepositoryObjectLockSample other = (AbstractRepositoryObjectLockSample) lockSample;
		// Lock types are enum constants, so comparing them with == is exact.
		return getLockType() == other.getLockType() && IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(getObjectTypeID(), other.getObjectTypeID())
				&& isEqualID(getObjectID(), other.getObjectID());
	}
}
