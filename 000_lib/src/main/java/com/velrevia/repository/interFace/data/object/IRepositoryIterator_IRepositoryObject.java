package com.velrevia.repository.interFace.data.object;

import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

/**
 * Iterates over objects of a snapshot; it fails once the snapshot is no longer current.
 */
public interface IRepositoryIterator_IRepositoryObject {

	boolean hasNext() throws EXNotReproducibleSnapshot;

	IRepositoryObject nextIRepositoryObject();

	/**
	 * Ends the iteration before the last element and frees what it holds.
	 */
	void abortIteration();
}
