package com.velrevia.repository.interFace.data.relation;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;

/**
 * An occurrence relation taken out of a snapshot.
 */
public interface IOccurrenceRepositoryRelationSample extends IOccurrenceRepositoryRelationReference {

	IRepositoryPropertySetSample getObjectIDofOccuringObject();
}
