package com.velrevia.repository.interFace.data.relation;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

/**
 * Refers to an occurrence relation by its type, the object holding the occurrence and the
 * occurrence ID.
 */
public interface IOccurrenceRepositoryRelationReference {

	IRepositoryRelationTypeID getRelationTypeID();

	IRepositoryPropertySetSample getObjectIDofOccurrenceContainingObject();

	String getOccurrenceID();
}
