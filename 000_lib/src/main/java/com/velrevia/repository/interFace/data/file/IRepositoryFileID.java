package com.velrevia.repository.interFace.data.file;

/**
 * ID of a file in the repository's file archive.
 */
public interface IRepositoryFileID {

	String toCanonicalString();
}
