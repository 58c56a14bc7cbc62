/*
 * Immutable reference to one object by its type ID and the sampled values of its ID attribute set;
 * both values are required to be non-null. A live object can be turned into a reference through
 * the second constructor. Equality and hash code both go through the inherited
 * REFERENCING_EQUAL_OBJECTS_HASHER, so that hasher decides equality against other
 * IRepositoryObjectReference implementations, consistently with hashCode.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * Refers to an object by its type and the values of its ID attribute set.
 */
public class RepositoryObjectReference implements IRepositoryObjectReference {

	private final IRepositoryObjectTypeID objectTypeID;
	private final IRepositoryPropertySetSample objectID;

	public RepositoryObjectReference(final IRepositoryObjectTypeID objectTypeID, final IRepositoryPropertySetSample objectID) {
		Assert.checkArgumentBeeingNotNull(objectTypeID);
		Assert.checkArgumentBeeingNotNull(objectID);
		this.objectTypeID = objectTypeID;
		this.objectID = objectID;
	}

	public RepositoryObjectReference(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		// Reading the object's type and ID can throw EXNotReproducibleSnapshot.
		this(object.getObjectType().getRepositoryObjectTypeID(), RepositoryObjects.getObjectID(object));
	}

	/**
	 * The hasher of the references that refer to the same object; the IDs of all objects are
	 * compared the same way, whatever the type manager.
	 */
	public static IHasher_<IRepositoryObjectReference> get_REFERENCING_EQUAL_OBJECTS_HASHER(final IRepositoryTypeManagerRO typeManager) {
		// The typeManager argument is ignored; every call returns the same shared hasher.
		return REFERENCING_EQUAL_OBJECTS_HASHER;
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	@Override
	public IRepositoryPropertySetSample getObjectID() {
		return this.objectID;
	}

	@Override
	public int hashCode() {
		return REFERENCING_EQUAL_OBJECTS_HASHER.getHashCode(this);
	}

	@Override
	public boolean equals(final Object obj) {
		// Non-references and null yield false before the hasher is consulted.
		return obj instanceof IRepositoryObjectReference && REFERENCING_EQUAL_OBJECTS_HASHER.isEqual(this, (IRepositoryObjectReference) obj);
	}

	@Override
	public String toString() {
		// The canonical type ID is followed directly by the ID sample's own string form, with no
		// separator between them.
		return this.objectTypeID.toCanonicalString() + this.objectID;
	}
}
