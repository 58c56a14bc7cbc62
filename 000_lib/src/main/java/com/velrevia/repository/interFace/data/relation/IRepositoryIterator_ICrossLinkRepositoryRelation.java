package com.velrevia.repository.interFace.data.relation;

import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

/**
 * Iterates over cross-link relations of a snapshot; it fails once the snapshot is no longer
 * current.
 */
public interface IRepositoryIterator_ICrossLinkRepositoryRelation {

	boolean hasNext() throws EXNotReproducibleSnapshot;

	ICrossLinkRepositoryRelation nextIRepositoryRelation();

	/**
	 * Ends the iteration before the last element and frees what it holds.
	 */
	void abortIteration();
}
