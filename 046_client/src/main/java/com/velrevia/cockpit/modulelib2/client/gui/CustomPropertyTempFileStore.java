package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.IDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.transfer.EOTemporaryFileForCopyAndPaste;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one temporary file copy per descriptor. Key and value are the same object, so an equal new
 * descriptor retrieves the stored one carrying the temporary path.
 */
class CustomPropertyTempFileStore {

	private final Map<EOTemporaryFileForCopyAndPaste, EOTemporaryFileForCopyAndPaste> tempFilesForFileCustomProperties = new HashMap<EOTemporaryFileForCopyAndPaste, EOTemporaryFileForCopyAndPaste> ();

	public CustomPropertyTempFileStore () {
		super();
	}

	/**
	 * Copies the file represented by the fileDescriptor to a temporary location if this copy was not done before
	 * and returns the stored temporary file descriptor.
	 * If the project agent is missing or already closed, nothing will be copied and no temporary reference will be created.
	 * @param fileDescriptor
	 * @param fileCustomPropertyTypeDataType 
	 * @param modelController
	 */
	public EOTemporaryFileForCopyAndPaste copyCustomPropertyToTempFileStore(FileID fileDescriptor, IDataTypeWithFile fileCustomPropertyTypeDataType, IModelController modelController) {
		String loggerMessage = "Couldn't create temporary copy of custom property file to be copied.";
		FileMetaInformationItem metaInformation = ((ProjectAgent)modelController.getProjectAgent()).getFilesManager().getFileMetaInformation(fileDescriptor);
		EOTemporaryFileForCopyAndPaste tempFileDescriptor = new EOTemporaryFileForCopyAndPaste(modelController.getProjectUID(), fileDescriptor.getFileUID(), metaInformation.getOriginalFileName());
		try {
			IModuleProjectAgent projectAgent = modelController.getProjectAgent();
			if (projectAgent != null && projectAgent.isOpened()) { // Don't do anything if no project agent given for the file to copy or an already closed project agent. The copied file represented by the descriptor stays unmodified
				// Copies the file only once. Later calls with an equal descriptor reuse the first
				// copy.
				if (!this.tempFilesForFileCustomProperties.containsKey(tempFileDescriptor)) {// copy just if not done previously
					File tempFile = fileCustomPropertyTypeDataType.getFileCopy(fileDescriptor);
					// The path is set before the descriptor is stored, so the stored entry always
					// has it.
					tempFileDescriptor.setTemporaryFile(tempFile.getAbsolutePath());
					this.tempFilesForFileCustomProperties.put(tempFileDescriptor, tempFileDescriptor);
				}
			}
		} catch (ServerNotAvailableException e) {
			AbstractCopyManager.logger.warn(loggerMessage);
		} catch (EXServerException e) {
			AbstractCopyManager.logger.warn(loggerMessage);
		} catch (LoginCanceledException e) {
			AbstractCopyManager.logger.info("User cancelled login.", e);
		} catch (UnknownServerException e) {
			AbstractCopyManager.logger.warn(loggerMessage);
		} catch (ExPrematureEndOfTransfer e) {
			AbstractCopyManager.logger.warn(loggerMessage);
		}
		// Null when nothing was ever stored for this descriptor: agent missing or closed, or every
		// copy attempt failed.
		return this.tempFilesForFileCustomProperties.get(tempFileDescriptor);
	}
}
