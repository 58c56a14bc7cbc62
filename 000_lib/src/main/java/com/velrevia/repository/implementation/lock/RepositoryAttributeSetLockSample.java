/*
 * Immutable record of a lock on a single attribute set of one object, within a based snapshot. The
 * lock target is given by three values together: the object's type, the attribute set type within
 * that type, and the object's ID sample. The constructor stores all four values as given without
 * checks, and the getters return them unchanged.
 */
package com.velrevia.repository.implementation.lock;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryAttributeSetLockSample;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * A lock on an attribute set of an object, taken on a snapshot.
 */
public class RepositoryAttributeSetLockSample extends AbstractRepositoryAttributeSetLockSample {

	private final IRepositoryObjectTypeID objectTypeID;
	private final IRepositoryAttributeSetTypeID attributeSetTypeID;
	/**
	 * The object ID is held as a property set sample, the same type as the snapshot ID below.
	 */
	private final IRepositoryPropertySetSample objectID;
	private final IRepositoryPropertySetSample basedSnapshotID;

	public RepositoryAttributeSetLockSample(final IRepositoryObjectTypeID objectTypeID, final IRepositoryAttributeSetTypeID attributeSetTypeID, final IRepositoryPropertySetSample objectID,
			final IRepositoryPropertySetSample basedSnapshotID) {
		this.objectTypeID = objectTypeID;
		this.attributeSetTypeID = attributeSetTypeID;
		this.objectID = objectID;
		this.basedSnapshotID = basedSnapshotID;
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	@Override
	public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
		return this.attributeSetTypeID;
	}

	@Override
	public IRepositoryPropertySetSample getObjectID() {
		return this.objectID;
	}

	@Override
	public IRepositoryPropertySetSample getBasedSnapshotID() {
		return this.basedSnapshotID;
	}
}
