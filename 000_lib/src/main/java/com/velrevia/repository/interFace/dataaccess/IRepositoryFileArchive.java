package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.repository.interFace.data.file.IRepositoryFileID;

/**
 * Read access to the files of a repository.
 */
public interface IRepositoryFileArchive {

	IRepositoryFile getRepositoryFile(IRepositoryFileID fileID) throws EXNotReproducibleSnapshot;
}
