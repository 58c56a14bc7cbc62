package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

/**
 * Read and write access to the files of a repository. A new file is first loaded into a
 * temporary storage, and becomes permanent when a property refers to it.
 */
public interface IRepositoryFileArchiveRW extends IRepositoryFileArchive {

	IRepositoryFileID loadFileIntoTemporaryStorage(IStreamResource file) throws JvmExternalResourceInteractionException;

	/**
	 * Loads a file taken from another repository under its original ID; false if a file with that
	 * ID exists already.
	 */
	boolean loadFileIntoTemporaryStorage(IStreamResource file, IRepositoryFileID originalFileID, IRepositoryObjectSample sourceCreationSnapshotInformation, long sourceCreationDate)
			throws JvmExternalResourceInteractionException;

	void markFileAsBeingPermanent(IRepositoryFileID fileID);

	void markFileAsBeingTemporary(IRepositoryFileID fileID);

	void removeFileFromTemporaryStorage(IRepositoryFileID fileID);
}
