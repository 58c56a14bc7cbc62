package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.repository.interFace.data.RepositorySamples;

/**
 * Helpers for repository interfaces.
 */
public final class RepositoryInterfaces {

	private RepositoryInterfaces() {
	}

	/**
	 * Opens the current snapshot, hands it to the processor and closes it again. If the snapshot
	 * is replaced meanwhile, the work is repeated with the new current one; an
	 * IllegalStateException tells that no current snapshot could be opened.
	 */
	public static void doWithCurrentSnapshot(final IRepositoryInterfaceRO repositoryInterface, final IWithCurrentSnapshotProcessor processor) {
		final int maximumTries = 10;
		for (int i = 0; i < maximumTries; i++) {
			final IRepositorySnapshotRO snapshot;
			try {
				snapshot = repositoryInterface.openSnapshot(RepositorySamples.getSnapshotID(repositoryInterface.sampleCurrentSnapshotInformation(), repositoryInterface.getTypeManager()));
			} catch (final EXNotReproducibleSnapshot e) {
				continue;
			}
			try {
				processor.doWithCurrentSnapshot(snapshot);
				return;
			} catch (final EXNotReproducibleSnapshot e) {
				// the snapshot was replaced meanwhile: try again with the new one
			} finally {
				snapshot.closeSnapshot();
			}
		}
		throw new IllegalStateException("no current snapshot");
	}
}
