package com.velrevia.repository.interFace.dataaccess;

/**
 * Told when a snapshot is closed.
 */
public interface IRepositorySnapshotListener {

	void dispose();
}
