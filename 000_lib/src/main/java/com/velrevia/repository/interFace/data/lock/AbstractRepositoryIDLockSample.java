/*
 * Lock sample that reserves one ID value, a property type and its value, for objects of one type
 * within one context object. Equivalence needs all five parts equal: object type, property type,
 * value, context object type and context object ID. Values are hashed and compared through
 * RepositorySamples, not by the property sample objects themselves.
 */
package com.velrevia.repository.interFace.data.lock;

import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * A lock on an ID (or name) value: no other object of the type may take the value within the
 * context object meanwhile.
 */
public abstract class AbstractRepositoryIDLockSample extends AbstractRepositoryLockSample {

	/**
	 * The type of the objects whose IDs the value must differ from.
	 */
	public abstract IRepositoryObjectTypeID getObjectTypeID();

	public abstract IRepositoryPropertyTypeID getPropertyTypeID();

	public abstract IRepositoryPropertySample getID();

	public abstract IRepositoryObjectTypeID getContextObjectTypeID();

	public abstract IRepositoryPropertySetSample getContextObjectID();

	@Override
	protected int getEquivalenceHashCode() {
		// The hash uses only the property type, the value and the context object ID, while the two
		// object type IDs are checked only in isEquivalent, so equivalent samples still share a
		// hash. getID() is dereferenced here and in isEquivalent, so each sample needs an ID
		// sample.
		return IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.getHashCode(getPropertyTypeID()) ^ RepositorySamples.getHashCode(getID().getValue()) ^ getIDHashCode(getContextObjectID());
	}

	@Override
	protected boolean isEquivalent(final AbstractRepositoryLockSample lockSample) {
		if (!(lockSample instanceof AbstractRepositoryIDLockSample)) {
			return false;
		}
		final AbstractRepositoryIDLockSample other = (AbstractRepositoryIDLockSample) lockSample;
		return IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(getObjectTypeID(), other.getObjectTypeID())
				&& IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(getPropertyTypeID(), other.getPropertyTypeID())
				&& RepositorySamples.isEqual(getID().getValue(), other.getID().getValue())
				&& IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(getContextObjectTypeID(), other.getContextObjectTypeID())
				&& isEqualID(getContextObjectID(), other.getContextObjectID());
	}
}
