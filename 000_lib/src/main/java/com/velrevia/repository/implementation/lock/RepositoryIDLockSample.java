/*
 * Immutable record of a lock on one ID value, located by object type, property type and the
 * property sample holding the value, and scoped by a context object given as its own type and ID
 * sample. Together with the based snapshot ID these six values describe the lock; the constructor
 * stores them as given without checks and each getter returns its field unchanged.
 */
package com.velrevia.repository.implementation.lock;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryIDLockSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

/**
 * A lock on an ID value within a context object, taken on a snapshot.
 */
public class RepositoryIDLockSample extends AbstractRepositoryIDLockSample {

	private final IRepositoryObjectTypeID objectTypeID;
	private final IRepositoryPropertyTypeID propertyTypeID;
	/**
	 * A single property sample, unlike the object IDs in this class, which are property set
	 * samples.
	 */
	private final IRepositoryPropertySample id;
	/**
	 * The context object's type is kept apart from objectTypeID, so the context can be of a
	 * different type than the object whose ID is locked.
	 */
	private final IRepositoryObjectTypeID contextObjectTypeID;
	private final IRepositoryPropertySetSample contextObjectID;
	private final IRepositoryPropertySetSample basedSnapshotID;

	public RepositoryIDLockSample(final IRepositoryObjectTypeID objectTypeID, final IRepositoryPropertyTypeID propertyTypeID, final IRepositoryPropertySample id,
			final IRepositoryObjectTypeID contextObjectTypeID, final IRepositoryPropertySetSample contextObjectID, final IRepositoryPropertySetSample basedSnapshotID) {
		this.objectTypeID = objectTypeID;
		this.propertyTypeID = propertyTypeID;
		this.id = id;
		this.contextObjectTypeID = contextObjectTypeID;
		this.contextObjectID = contextObjectID;
		this.basedSnapshotID = basedSnapshotID;
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	@Override
	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}

	@Override
	public IRepositoryPropertySample getID() {
		return this.id;
	}

	@Override
	public IRepositoryObjectTypeID getContextObjectTypeID() {
		return this.contextObjectTypeID;
	}

	@Override
	public IRepositoryPropertySetSample getContextObjectID() {
		return this.contextObjectID;
	}

	@Override
	public IRepositoryPropertySetSample getBasedSnapshotID() {
		return this.basedSnapshotID;
	}
}
