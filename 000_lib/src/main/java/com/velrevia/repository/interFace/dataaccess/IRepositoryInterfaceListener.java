package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

/**
 * Told when the snapshots of a repository interface change.
 */
public interface IRepositoryInterfaceListener {

	void repositorySnapshotListModified();

	void repositoryNewCurrentSnapshot(IRepositoryObjectSample newCurrentSnapshotInformation);

	void dispose();
}
