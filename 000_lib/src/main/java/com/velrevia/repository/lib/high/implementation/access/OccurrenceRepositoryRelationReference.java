/*
 * Immutable holder of an occurrence relation's type ID, the ID of the object holding the
 * occurrence and the occurrence ID string. No argument is null-checked, and equals and hashCode
 * are inherited from Object, so instances compare by identity.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

/**
 * Refers to an occurrence relation by its type, the object holding the occurrence and the
 * occurrence ID.
 */
public class OccurrenceRepositoryRelationReference implements IOccurrenceRepositoryRelationReference {

	private final IRepositoryRelationTypeID relationTypeID;
	private final IRepositoryPropertySetSample objectIDofOccurrenceContainingObject;
	private final String occurrenceID;

	/**
	 * Any of the three values may be null.
	 */
	public OccurrenceRepositoryRelationReference(final IRepositoryRelationTypeID relationTypeID, final IRepositoryPropertySetSample objectIDofOccurrenceContainingObject, final String occurrenceID) {
		this.relationTypeID = relationTypeID;
		this.objectIDofOccurrenceContainingObject = objectIDofOccurrenceContainingObject;
		this.occurrenceID = occurrenceID;
	}

	public OccurrenceRepositoryRelationReference(final IOccurrenceRepositoryRelationReference reference) {
		// Copies the three values from any implementation of the interface, such as a sample,
		// giving a plain reference without the sample's extra field.
		this(reference.getRelationTypeID(), reference.getObjectIDofOccurrenceContainingObject(), reference.getOccurrenceID());
	}

	@Override
	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}

	@Override
	public IRepositoryPropertySetSample getObjectIDofOccurrenceContainingObject() {
		return this.objectIDofOccurrenceContainingObject;
	}

	@Override
	public String getOccurrenceID() {
		return this.occurrenceID;
	}
}
