package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

import java.io.InputStream;
import java.util.Date;

/**
 * A file of the repository's file archive.
 */
public interface IRepositoryFile {

	String getName();

	Date getCreationDate();

	/**
	 * The information of the snapshot the file was added in.
	 */
	IRepositoryObjectSample getCreationSnapshotInformation();

	/**
	 * True for a file loaded into the temporary storage and not yet part of a snapshot.
	 */
	boolean isTemporaryFile();

	InputStream toInputStream() throws EXNotReproducibleSnapshot, JvmExternalResourceInteractionException;
}
