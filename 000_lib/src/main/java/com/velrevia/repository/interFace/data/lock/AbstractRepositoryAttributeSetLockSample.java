/*
 * Lock sample on one attribute set of one object, named by the object type ID, the attribute set
 * type ID and the object ID. Two samples are equivalent only when all three are equal under their
 * hashers.
 */
package com.velrevia.repository.interFace.data.lock;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * A lock on one attribute set of an object.
 */
public abstract class AbstractRepositoryAttributeSetLockSample extends AbstractRepositoryLockSample {

	public abstract IRepositoryObjectTypeID getObjectTypeID();

	public abstract IRepositoryAttributeSetTypeID getAttributeSetTypeID();

	public abstract IRepositoryPropertySetSample getObjectID();

	@Override
	protected int getEquivalenceHashCode() {
		// The object type ID is left out of the hash but compared in isEquivalent. Equivalent
		// samples still hash alike, while samples with the same set type and object ID but
		// different object types share a hash and are told apart only by isEquivalent.
		return IRepositoryAttributeSetTypeID.IS_EQUAL_ATTRIBUTE_SET_TYPE_ID_HASHER.getHashCode(getAttributeSetTypeID()) ^ getIDHashCode(getObjectID());
	}

	@Override
	protected boolean isEquivalent(final AbstractRepositoryLockSample lockSample) {
		if (!(lockSample instanceof AbstractRepositoryAttributeSetLockSample)) {
			return false;
		}
		final AbstractRepositoryAttributeSetLockSample other = (AbstractRepositoryAttributeSetLockSample) lockSample;
		return IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(getObjectTypeID(), other.getObjectTypeID())
				&& IRepositoryAttributeSetTypeID.IS_EQUAL_ATTRIBUTE_SET_TYPE_ID_HASHER.isEqual(getAttributeSetTypeID(), other.getAttributeSetTypeID()) && isEqualID(getObjectID(), other.getObjectID());
	}
}
