/*
 * Extends the occurrence reference with the ID of the object that occurs, so a sample carries both
 * ends of the relation. It can be built from four given values or read from a live relation.
 */
package com.velrevia.repository.lib.high.implementation.access;

import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

/**
 * An occurrence relation: its type, the object holding the occurrence, the occurrence ID and the
 * occurring object.
 */
public class OccurrenceRepositoryRelationSample extends OccurrenceRepositoryRelationReference implements IOccurrenceRepositoryRelationSample {

	private final IRepositoryPropertySetSample objectIDofOccuringObject;

	public OccurrenceRepositoryRelationSample(final IRepositoryRelationTypeID relationTypeID, final IRepositoryPropertySetSample objectIDofOccurrenceContainingObject, final String occurrenceID,
			final IRepositoryPropertySetSample objectIDofOccuringObject) {
		super(relationTypeID, objectIDofOccurrenceContainingObject, occurrenceID);
		// Like the inherited fields, the occurring object's ID is stored without a null check.
		this.objectIDofOccuringObject = objectIDofOccuringObject;
	}

	public OccurrenceRepositoryRelationSample(final IOccurrenceRepositoryRelation relation) throws EXNotReproducibleSnapshot {
		// The containing object's ID is found by walking from the occurrence-containing property
		// to its attribute set and then to its object. Any of these reads, and the read of the
		// occurring object, can throw EXNotReproducibleSnapshot.
		this(relation.getRelationType().getRepositoryRelationTypeID(), RepositoryObjects.getObjectID(relation.getOccurrenceContainingProperty().getAttributeSet().getObject()),
				relation.getOccurrenceID(), RepositoryObjects.getObjectID(relation.getOccuringObject()));
	}

	@Override
	public IRepositoryPropertySetSample getObjectIDofOccuringObject() {
		return this.objectIDofOccuringObject;
	}
}
