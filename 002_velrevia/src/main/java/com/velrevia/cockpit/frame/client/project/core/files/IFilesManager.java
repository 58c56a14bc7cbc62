/*
 * Declares the operations on a project's files, keyed by FileID. These cover placing files in
 * temporary storage with optional metadata, marking them as referenced or not, and querying
 * availability and metadata. They also cover fetching files through a local cache, exporting them,
 * and exchanging modifications around a commit. The fetching, export and commit-preparation
 * methods declare the client communication and server exceptions. Callers of those methods must
 * therefore handle server unavailability, a canceled login and a transfer that ends early.
 */
package com.velrevia.cockpit.frame.client.project.core.files;

import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Collection;

import org.eclipse.swt.graphics.ImageData;

public interface IFilesManager {

	/**
	 * Both of these overloads return the FileID under which the file was stored. The variant that
	 * takes a FileID from the caller answers with a boolean instead.
	 */
	FileID loadFileIntoTemporaryStorage(IStreamResource streamResource) throws JvmExternalResourceInteractionException;
	FileID loadFileIntoTemporaryStorage(IStreamResource streamResource, FileMetaInformationItemBody imageMetadata) throws JvmExternalResourceInteractionException;
	boolean loadFileIntoTemporaryStorage(IStreamResource streamResource, FileID imageUID, FileMetaInformationFromSourceProject metaInformationFromSourceProject) throws JvmExternalResourceInteractionException;
	boolean hasFileInTemporaryStorage(FileID imageUID);
	void removeFileFromTemporaryStorage(FileID imageUID);
	void markFileAsBeeingReferenced(FileID imageUID);
	void markFileAsBeeingNotReferenced(FileID imageUID);

	boolean hasLocalFileForRollback (FileID imageUID);
	boolean hasFile(FileID imageUID);
	FileMetaInformationItem getFileMetaInformation(FileID imageUID);
	FileMetaInformationFromSourceProject getFileMetaInformationFromSourceProject(FileID imageUID);
	void downloadFileIntoCache(FileID imageUID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;
	File getFile(FileID fileUID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;


	Collection<EOFileMetaInformation> doExportFiles(File exportDirectory) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;
	Collection<EOFileMetaInformation> doExportFiles(Collection<FileID> imageIDs, File exportDirectory) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;
	/**
	 * Local changes leave as an EOFileModification from this method. Both dataCommitted and
	 * asynchronousUpdateReceived accept the same message type back.
	 */
	EOFileModification getLocalModificationsForCommit() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;
	void dataCommitted(EOFileModification imageModifications);
	void asynchronousUpdateReceived(EOFileModification imageModifications);
	/**
	 * Unlike the file fetch methods, this one declares no checked exceptions and returns SWT
	 * ImageData rather than a File.
	 */
	public ImageData getImageFromFile(FileID imageID, String fileName);

}
