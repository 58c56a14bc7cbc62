package com.velrevia.repository.interFace.data.relationcontribution;

import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

/**
 * Iterates over relation contributions of a snapshot; it fails once the snapshot is no longer
 * current.
 */
public interface IRepositoryIterator_ICrossLinkRepositoryRelationContribution {

	boolean hasNext() throws EXNotReproducibleSnapshot;

	ICrossLinkRepositoryRelationContribution nextIRepositoryRelationContribution();

	/**
	 * Ends the iteration before the last element and frees what it holds.
	 */
	void abortIteration();
}
