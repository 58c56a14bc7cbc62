package com.velrevia.repository.interFace.dataaccess;

/**
 * Work done with the current snapshot of a repository interface, see
 * {@link RepositoryInterfaces#doWithCurrentSnapshot}.
 */
public interface IWithCurrentSnapshotProcessor {

	void doWithCurrentSnapshot(IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot;
}
