/*
 * Tracks the project's attached files on the client. Incoming files are first copied into a "tmp"
 * receipt directory under a new or given FileID. On their first reference they become local files
 * and are copied into a "cache" directory, which serves both as the upload area and as the
 * download cache. Reference counts of local files are written through an XML modification accessor
 * after each change and read back during initialization. On commit, referenced local files are
 * uploaded and their metadata is paired with the returned transfer IDs, after which dataCommitted
 * moves the committed entries into the global metadata map that the server supplies. Reads are
 * served from the cache, which downloads from the server when a global file is missing, or from
 * the receipt directory for files that are not yet referenced or could not be copied.
 */
package com.velrevia.cockpit.frame.client.project.core.files;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.IModificationAccessTransactionListeners;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

public class FilesManager implements IFilesManager, IFrameDataManager {
	
	private static final ILogger logger = Logger.getLogger(FilesManager.class);

	
	private final IFrameProjectAgent projectAgent;
	
	/**
	 * Metadata of files known to the server, keyed by FileID; filled from the server data at
	 * initialization, by asynchronous updates and by dataCommitted.
	 */
	private final Map<FileID, FileMetaInformationItem> metaInformationOfGlobalFiles;
	/**
	 * Metadata of files in the receipt directory and of local files that have a reference-count
	 * entry; an entry can outlive its receipt file while the file still has a count.
	 */
	private final Map<FileID, FileMetaInformationItem> metaInformationOfLocalAndTemporaryFiles;
	/**
	 * Metadata taken over from a source project, stored per file loaded into temporary storage;
	 * the value is null for files loaded without such a source.
	 */
	private final Map<FileID, FileMetaInformationFromSourceProject> metaInformationOfLocalAndTemporaryFilesFromSourceProject;

	/**
	 * IDs whose files currently sit in the "tmp" receipt directory; decides whether reads fall
	 * back to that directory.
	 */
	private final Collection<FileID> filesInTemporaryStorageForFileReceipt; 
	/**
	 * Per local file, how often it is referenced. A value of 0 keeps the file available for
	 * undo/redo: hasFile then returns false, but hasLocalFileForRollback returns true.
	 */
	private final Map<FileID, Integer> referenceCountForLocalFiles;
	
	/**
	 * Local files whose copy into the "cache" upload area failed. Their only content is the "tmp"
	 * copy, so reads use that copy and the save listener retries the copy.
	 */
	private final Collection<FileID> localFilesThatCouldNotBeCopied;
	
	
	/**
	 * Persists the reference counts and metadata of local files; the listener passed in lets each
	 * save retry pending copies first.
	 */
	private final IXMLDataAccessor<EOFileModification> modificationFileAccessor;

	
	public FilesManager(final IFrameProjectAgent projectAgent) {
		super();
		this.projectAgent = projectAgent;
		
		this.metaInformationOfGlobalFiles = new HashMap<>();
		this.metaInformationOfLocalAndTemporaryFiles = new HashMap<>();
		this.metaInformationOfLocalAndTemporaryFilesFromSourceProject = new HashMap<>();
		this.filesInTemporaryStorageForFileReceipt = new HashSet<>();
		this.referenceCountForLocalFiles = new HashMap<>();
		
		this.localFilesThatCouldNotBeCopied = new ArrayList<>();
		

		// The accessor is bound to the modification-file key of the project layout and to the
		// message data factory; the inner listener hooks into every save transaction.
		this.modificationFileAccessor = projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_FILEMANAGER_MODIFICATIONS_FILE, MessageDataFactory.getInstance(), new XMLFileAccessTransactionListener());
		
	}

	
	
	/*
	 * 
	 * 
	 * Temporary Storage Access
	 * 
	 * 
	 */
	
	public FileID loadFileIntoTemporaryStorage(final IStreamResource file) throws JvmExternalResourceInteractionException {
		assert file != null;
		assert file.getName() != null;
		
		// The current time is used as the creation date of a file loaded without explicit
		// metadata.
		FileMetaInformationItemBody explicitMetaInformation = new FileMetaInformationItemBody(file.getName(), System.currentTimeMillis());
		return loadFileIntoTemporaryStorage(file, explicitMetaInformation);
	}

	public FileID loadFileIntoTemporaryStorage(final IStreamResource file, final FileMetaInformationItemBody explicitMetaInformation) throws JvmExternalResourceInteractionException {
		assert file != null;
		assert explicitMetaInformation != null;

		// A fresh unique ID is generated, so a second load of the same resource yields a second,
		// independent FileID.
		FileID newFileID = new FileID(UUIDGenerator.getUniqueID());
		loadFileIntoTemporaryStorage(file, explicitMetaInformation, newFileID, null);
		return newFileID;
	}

	/**
	 * Loads a file under the ID it had in its source project. Returns false without copying when
	 * that ID is already known as a global or referenced local file, or is already in temporary
	 * storage. A local file whose count has dropped to 0 does not count as known here.
	 */
	public boolean loadFileIntoTemporaryStorage(final IStreamResource file, final FileID originalFileID, final FileMetaInformationFromSourceProject sourceMetaInformation) throws JvmExternalResourceInteractionException {
		assert file != null;
		assert originalFileID != null && ! FileID.NO_FILE.equals(originalFileID);

		if (hasFile(originalFileID) || hasFileInTemporaryStorage(originalFileID) ) {
			return false; 
		} else {
			loadFileIntoTemporaryStorage(file, sourceMetaInformation.getBody(), originalFileID, sourceMetaInformation);
			return true;
		}
	}

	private void loadFileIntoTemporaryStorage(final IStreamResource file, final FileMetaInformationItemBody explicitMetaInformation, final FileID newFileID, final FileMetaInformationFromSourceProject sourceMetaInformation) throws JvmExternalResourceInteractionException {
		assert explicitMetaInformation != null;

		// New entries always start with commit count 0 and carry this project's UID, even when
		// they were taken over from a source project.
		FileMetaInformationItem newFileMetaInformation = new FileMetaInformationItem(newFileID, projectAgent.getProjectUID(), 0, explicitMetaInformation);
		try {
			File tmpFile = getFileInTemporaryStorageForFileReceipt(newFileID);
			if (tmpFile.exists()) {
				// Any stale file left under this ID is removed first, so the copy does not meet an
				// existing target; the result of delete is ignored.
				tmpFile.delete();
			}
			DataCopyHelper.copyFile(file, tmpFile);
			// The three maps are updated only after the copy succeeded, so a failed copy leaves no
			// bookkeeping behind.
			this.filesInTemporaryStorageForFileReceipt.add(newFileID);
			this.metaInformationOfLocalAndTemporaryFiles.put(newFileID, newFileMetaInformation);
			this.metaInformationOfLocalAndTemporaryFilesFromSourceProject.put(newFileID, sourceMetaInformation);
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Can not copy file into temporary storage.", e);
			throw e;
		}
	}
	
	public boolean hasFileInTemporaryStorage(final FileID fileID) {
		return filesInTemporaryStorageForFileReceipt.contains(fileID);
	}

	/**
	 * Does nothing for files already global, since their receipt file has already been dealt with.
	 * It asserts that the file is actually in temporary storage.
	 */
	public void removeFileFromTemporaryStorage(final FileID fileID) {
		if (this.metaInformationOfGlobalFiles.containsKey(fileID)) {
			return;
		}
		
		assert hasFileInTemporaryStorage(fileID);
		// The receipt copy is kept for files that never reached the upload area, because it is
		// their only content; the save listener deletes it once a later copy succeeds.
		if (! this.localFilesThatCouldNotBeCopied.contains(fileID) ) {
			deleteTemporaryFileFromTemporaryStorage(fileID);
		}
		this.filesInTemporaryStorageForFileReceipt.remove(fileID);

		// Metadata is dropped only for files that never got a reference-count entry. Files still
		// counted, even with a count of 0, keep it because commits and reads still need it.
		if (this.referenceCountForLocalFiles.get(fileID) == null) {
			this.metaInformationOfLocalAndTemporaryFiles.remove(fileID);	// otherwise metaInformationOfLocalAndTemporaryFiles becomes bloated 
		}
		this.metaInformationOfLocalAndTemporaryFilesFromSourceProject.remove(fileID);
	}

	private void deleteTemporaryFileFromTemporaryStorage(final FileID fileID) {
		File file = getFileInTemporaryStorageForFileReceipt(fileID);
		try {
			// Failures are only logged, so callers go on as if the file had been deleted.
			FileHelper.deleteExistingFileOrDirectory(file);
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Could not delete file from temporary storage for file receipt.", e);
		}
	}
	
	
	
	/*
	 * 
	 * 
	 * Local File Operations File Item Access
	 * 
	 * 
	 */
	
	private boolean isLocalFile(final FileID fileID) {
		// Local means there is an entry with a positive count; an entry at 0 is kept for rollback
		// but does not count as a present file.
		if (this.referenceCountForLocalFiles.containsKey(fileID) && this.referenceCountForLocalFiles.get(fileID).intValue() > 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Global files are not counted. On the first reference of a local file, its receipt copy is
	 * duplicated into the upload area and the count starts at 1. A failed copy is remembered for a
	 * retry, but the count is still set. Each change is persisted immediately.
	 */
	public void markFileAsBeeingReferenced(final FileID fileID) {
		if (this.metaInformationOfGlobalFiles.containsKey(fileID)) {
			// do not count references to global files
			return;
		}
		
		Integer referenceCount = referenceCountForLocalFiles.get(fileID);
		if (referenceCount == null) {
			assert hasFileInTemporaryStorage(fileID);
			// The first reference requires the file to be in temporary storage, since the copy
			// reads from there.
			Throwable failure = copyLocalFileIntoUploadArea(fileID);
			if (failure != null) {
				this.localFilesThatCouldNotBeCopied.add(fileID);
			}
			this.referenceCountForLocalFiles.put(fileID, Integer.valueOf(1));
		} else {
			this.referenceCountForLocalFiles.put(fileID, Integer.valueOf(referenceCount.intValue() + 1));
		}
		writeModifications();
	}

	public void markFileAsBeeingNotReferenced(final FileID fileID) {
		if (this.metaInformationOfGlobalFiles.containsKey(fileID)) {
			// do not count references to global files
			return;
		}

		// Requires a positive count. The count may fall to 0 but is never removed here; for
		// example, a count of 1 becomes 0 and the file stays available for rollback.
		assert isLocalFile(fileID);

		final Integer referenceCount = referenceCountForLocalFiles.get(fileID);
		this.referenceCountForLocalFiles.put(fileID, Integer.valueOf(referenceCount.intValue() - 1));
		writeModifications();
		
		// do not delete a file as it may be needed in an undo redo
	}
	
	/**
	 * True only for an entry whose count is exactly 0, meaning a local file that is no longer
	 * referenced but is kept for undo/redo.
	 */
	public boolean hasLocalFileForRollback(final FileID fileID) {
		Integer referenceCount = referenceCountForLocalFiles.get(fileID);
		if (referenceCount != null && referenceCount.intValue() == 0) {
			return true;
		} else {
			return false;
		}		
	}

	
	/*
	 * 
	 * 
	 * IFilesManager Methods to Access Files
	 * 
	 * 
	 */
	
	private Throwable copyLocalFileIntoUploadArea(final FileID fileID) {
		File tempFile = getFileInTemporaryStorageForFileReceipt(fileID);
		File cacheFile = getFileInDirectoryForDownloadCacheAndFilesToUpload(fileID);
		
		try {
			DataCopyHelper.copyFile(tempFile, cacheFile);
			return null;
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Error copying file from temporary storage to upload area.", e);
			return e;
		}
	}

	private void deleteLocalFileFromUploadArea(final FileID fileID) {
		File cacheFile = getFileInDirectoryForDownloadCacheAndFilesToUpload(fileID);
		try {
			// Failures are only logged; a leftover file in the upload area does not stop the
			// cleanup.
			FileHelper.deleteFileOrDirectory(cacheFile);
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Can't delete file from upload area.", e);
		}
	}
	
	public boolean hasFile(final FileID fileID) {
		if (metaInformationOfGlobalFiles.containsKey(fileID)) {
			return true;
		} else if (isLocalFile(fileID)) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Temporary and referenced local files take precedence over the global map, so a file ID
	 * present in both resolves to its local metadata. Returns null for an unknown ID.
	 */
	public FileMetaInformationItem getFileMetaInformation(final FileID fileID) {
		if (hasFileInTemporaryStorage(fileID) || isLocalFile(fileID)) {
			return metaInformationOfLocalAndTemporaryFiles.get(fileID);
		} else {
			return metaInformationOfGlobalFiles.get(fileID);
		}
	}

	/**
	 * Source-project metadata is offered only while the file is not yet a global or referenced
	 * local file; otherwise the result is null.
	 */
	public FileMetaInformationFromSourceProject getFileMetaInformationFromSourceProject(final FileID fileID) {
		if (hasFile(fileID)) {
			return null;
		} else {
			return metaInformationOfLocalAndTemporaryFilesFromSourceProject.get(fileID);
		}
	}
	

	/**
	 * Only global or referenced local files are fetched; files that exist only in temporary
	 * storage need no download.
	 */
	public void downloadFileIntoCache(final FileID fileID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		if (hasFile(fileID)) {
			ensureFileIsInDownloadCache(fileID);
		}
	}

	/**
	 * Per-thread file-name prefix that getFile prepends to the names of the copies it creates; it
	 * is set only for the duration of doWithPrefix.
	 */
	private static final ThreadLocal<String> prefixThreadLocal = new ThreadLocal<>();

	
	public static void doWithPrefix(final String prefix, final Runnable runnable) {
		try {
			prefixThreadLocal.set(prefix);
			runnable.run();
		} finally {
			// Removing in finally keeps the prefix from leaking into later calls on the same
			// thread, even when the runnable throws.
			prefixThreadLocal.remove();
		}
		
	}
	

	/**
	 * Returns a fresh copy rather than the cached file, so callers may change or delete it.
	 * Returns null for unknown IDs or when the copy fails.
	 */
	public File getFile(final FileID fileID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		
		if (! hasFile(fileID) && ! hasFileInTemporaryStorage(fileID)) {
			return null;
		} else {
			
			try {
				FileMetaInformationItem metaInformation = getFileMetaInformation(fileID);
				// Falls back to a fixed name when the metadata has no original name; otherwise the
				// original name is converted to a portable file name.
				String fileName = "unknown.tmp";
				if (metaInformation.getOriginalFileName() != null) {
					fileName = FileHelper.convertStringToPortableFileName(metaInformation.getOriginalFileName());
				}

				String prefix = prefixThreadLocal.get();
				if (prefix != null) {
					// With prefix "a_" and a converted name "x.png", the copy is named "a_x.png".
					fileName = prefix + fileName;
				}
				
				// Each call gets its own new subdirectory, so copies of files with the same name
				// cannot overwrite each other.
				File newEmptyTempDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory("file-archive-");
				final File copy = new File(newEmptyTempDirectory, fileName);
				boolean success = getFile(fileID, copy);
				return success ? copy : null;
			} catch (JvmExternalResourceInteractionException e) {
				logger.error("Could not create a temporary file.", e);
				return null;
			}
			
		}
	}
	
	private boolean getFile(final FileID fileID, final File targetFile) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		File cacheFile = null;
		
		// Global and referenced local files are read through the cache. Files that exist only in
		// temporary storage are read from the receipt directory.
		if (hasFile(fileID)) {
			cacheFile = ensureFileIsInDownloadCache(fileID);			
		} else if (hasFileInTemporaryStorage(fileID)) {
			cacheFile = getFileInTemporaryStorageForFileReceipt(fileID);
		}

		if (cacheFile != null) {
			
			try {
				DataCopyHelper.copyFile(cacheFile, targetFile);
				return true;
			} catch (JvmExternalResourceInteractionException e) {
				logger.error("Could not copy a file from the cache to the temporary location.", e);
				return false;
			}
			
		} else {
			return false;
		}
	}
	

	/**
	 * Returns the file that holds the content, or null. Files in the failed-copy list are served
	 * from the receipt directory. All others come from the cache, which downloads from the server
	 * when the file is missing; if it is still missing afterwards, the result is null. Server
	 * exceptions pass through to the caller.
	 */
	private File ensureFileIsInDownloadCache(final FileID fileID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		File cacheFile = null;
		if (localFilesThatCouldNotBeCopied.contains(fileID)) {
			cacheFile = getFileInTemporaryStorageForFileReceipt(fileID);
			if (! cacheFile.exists()) {
				logger.error("Local file that could not yet be copied into the upload area is no longer in temporary storage for file receipt (File ID: "+fileID+")");
				cacheFile = null;
			}
		} else {
			cacheFile = getFileInDirectoryForDownloadCacheAndFilesToUpload(fileID);
			if (! cacheFile.exists()) {
				// A download happens only on a cache miss; afterwards the file is checked again,
				// because success is judged only by its presence on disk.
				projectAgent.getFrameServerProxy().downloadFile(fileID, cacheFile);
				if (! cacheFile.exists()) {
					logger.warn("File "+fileID.getFileUID()+" could not be downloaded from the server.");
					cacheFile = null;
				}
			}
		}
		return cacheFile;
	}
	
	/**
	 * Never throws for server or image-format problems: each is logged with the caller's message
	 * and the result is null. A null or NO_FILE ID yields null at once.
	 */
	public ImageData getImageFromFile(final FileID fileId, final String errorMessage) {
		
		if (fileId != null && ! fileId.equals(FileID.NO_FILE)) {
			try {
				File iconFile = null;
				if (hasFile(fileId)) {
					iconFile = ensureFileIsInDownloadCache(fileId);	
				} else if (hasFileInTemporaryStorage(fileId)) {
					iconFile = getFileInTemporaryStorageForFileReceipt(fileId);
				}
				if (iconFile != null) {
					return new ImageData(iconFile.getAbsolutePath());
				} else {
					return null;
				}
			} catch (ServerNotAvailableException e) {
				logger.error(errorMessage, e);
			} catch (EXServerException e) {
				logger.error(errorMessage, e);
			} catch (LoginCanceledException e) {
				logger.error(errorMessage, e);
			} catch (UnknownServerException e) {
				logger.error(errorMessage, e);
			} catch (ExPrematureEndOfTransfer e) {
				logger.error(errorMessage, e);
			} catch (SWTException e) {
				// SWTException might occur, if the file is not a valid image
				logger.error(errorMessage, e);
			}
			return null;
		} else {
			return null;
		}
		
	}
	

	
	/*
	 * 
	 * 
	 * Initialization IDataManager
	 * 
	 * 
	 */
	public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// nothing to do
	}
	
	public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		
		// The global map is rebuilt entirely from the server container, so entries known only from
		// earlier sessions are dropped.
		this.metaInformationOfGlobalFiles.clear();
		for (EOFileMetaInformation fileMetaInformationItemAsEO : serverDataContainer.getFileMetaInformation()) {
			FileMetaInformationItem fileMetaInformationItem = new FileMetaInformationItem(fileMetaInformationItemAsEO);
			this.metaInformationOfGlobalFiles.put(fileMetaInformationItem.getFileID(), fileMetaInformationItem);
		}

		try {
			// Restoring persisted local state is best effort: any failure, including a corrupt
			// modification file, is only logged and initialization continues.
			readModifications();
		} catch (Exception e) {
			logger.error("could not execute", e);
		}
	}
	
	public void finishInitialization(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) {
		// nothing to do
	}


	/*
	 * 
	 * IDataManager Local Modifications
	 * 
	 */
	public boolean hasLocalModifications() {
		// Only positive counts count as local modifications; entries kept at 0 for rollback do
		// not.
		for (Map.Entry<FileID, Integer> referenceCount : referenceCountForLocalFiles.entrySet()) {
			if (referenceCount.getValue().intValue() > 0) {
				return true;
			}
		}
		return false;
	}

	private class XMLFileAccessTransactionListener implements IModificationAccessTransactionListeners {
		public void xmlFileAccessTransactionStarted() {
			// do nothing
		}
		
		/**
		 * Retries the copies in list order and stops at the first failure, which is returned;
		 * files after it are not tried. A file that copies successfully leaves the list and its
		 * "tmp" copy is deleted unless the file is still waiting in temporary storage.
		 */
		public Throwable canXMLFileAccessTransactionBeSaved() {
			Throwable failure = null;
			Iterator<FileID> localFilesStillToBeCopiedIterator = localFilesThatCouldNotBeCopied.iterator();
			while (localFilesStillToBeCopiedIterator.hasNext()) {
				FileID localFileStillToBeCopied = localFilesStillToBeCopiedIterator.next();
				failure = copyLocalFileIntoUploadArea(localFileStillToBeCopied);
				if (failure == null) {
					localFilesStillToBeCopiedIterator.remove();
					// removeFileFromTemporaryStorage skips deleting receipt copies of failed
					// files, so once the retry succeeds, the receipt copy is deleted here.
					if (! filesInTemporaryStorageForFileReceipt.contains(localFileStillToBeCopied)) {
						deleteTemporaryFileFromTemporaryStorage(localFileStillToBeCopied);
					}
				} else {
					break;
				}
			}
			return failure;
		}
		
		public void xmlFileAccessTransactionCompleted(boolean successful) {
			// do nothing
		}
	}
	
	/**
	 * The first flag uploads files and attaches transfer IDs. The second flag also includes
	 * entries with a count of 0 or less.
	 */
	private EOFileModification getLocalModifications_internal(final boolean uploadFilesAndInsertTransferIDs, final boolean considerNonReferencedLocalFiles) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		EOFileModification modifications = new EOFileModification();
		Iterator<String> transferIDIterator = null;

		if(uploadFilesAndInsertTransferIDs){
			// collect files to upload
			List<File> filesToUpload = new ArrayList<>(referenceCountForLocalFiles.size());
			for (Map.Entry<FileID, Integer> entry : referenceCountForLocalFiles.entrySet()) {
				if (! considerNonReferencedLocalFiles && entry.getValue().intValue()<=0){
					continue;
				}

				File file = getFileInDirectoryForDownloadCacheAndFilesToUpload(entry.getKey());
				filesToUpload.add(file);
			}

			// upload
			List<String> transferIDs = this.projectAgent.getFrameServerProxy().uploadFiles(filesToUpload);

			// extract transferID Iterator
			transferIDIterator = transferIDs.iterator();
		}


		// create modifications
		for (Map.Entry<FileID, Integer> entry : referenceCountForLocalFiles.entrySet()) {
			if (! considerNonReferencedLocalFiles && entry.getValue().intValue()<=0){
				continue;
			}
			
			// Each entry records its metadata, its current count and, only when uploading, the
			// next transfer ID in the order of the upload list.
			modifications.addFileModification(convertIntoEncodableObject(metaInformationOfLocalAndTemporaryFiles.get(entry.getKey())), entry.getValue().intValue(), uploadFilesAndInsertTransferIDs?transferIDIterator.next():null);
		}

		return modifications;
	}

	/**
	 * Each save writes the full local state, without uploading and including entries at 0, so
	 * rollback candidates also survive a restart.
	 */
	private void writeModifications() {
		modificationFileAccessor.write(new IFileContentProviderForXMLFiles<EOFileModification>() {
			public EOFileModification getFileContent() {
				try {
					return getLocalModifications_internal(false,true);
				} catch (ServerNotAvailableException e) {
					// We could ignore this and proceed
				} catch (EXServerException e) {
					// We could ignore this and proceed
				} catch (LoginCanceledException e) {
					// We could ignore this and proceed
				} catch (UnknownServerException e) {
					// We could ignore this and proceed
				} catch (ExPrematureEndOfTransfer e) {
					// We could ignore this and proceed
				}
				// Returning null happens only after one of the caught server exceptions.
				return null; // no save is possible here...
			}
		});

	}

	private void readModifications() throws Exception {
		// Before loading, local metadata is trimmed to the files still in temporary storage and
		// all counts are cleared, so the persisted file fully determines the local state.
		this.metaInformationOfLocalAndTemporaryFiles.keySet().retainAll(this.filesInTemporaryStorageForFileReceipt);
		this.referenceCountForLocalFiles.clear();
		EOFileModification modifications = modificationFileAccessor.read();

		if(modifications != null) {
			for (int i = modifications.getNumberOfEntries() - 1; i >= 0 ; --i) {
				EOFileMetaInformation metaInformation_asEO = modifications.getFileMetaInformation(i);
				FileID fileID = new FileID(metaInformation_asEO.getFileUID());
				FileMetaInformationItem metaInformation = new FileMetaInformationItem(metaInformation_asEO);
				int referenceCount = modifications.getReferenceCount(i);

				this.metaInformationOfLocalAndTemporaryFiles.put(fileID, metaInformation);
				this.referenceCountForLocalFiles.put(fileID, referenceCount);
			}
		}
	}

	/*
	 * 
	 * IDataManager API Committing
	 * 
	 */
	
	public EOFileModification getLocalModificationsForCommit() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		// A commit uploads only referenced files; entries at 0 stay out of the commit.
		return getLocalModifications_internal(true, false);
	}
	
	public void dataCommitted(final EOFileModification committedModifications) {
		for (int i = committedModifications.getNumberOfEntries() - 1; i >= 0 ; --i) {
			EOFileMetaInformation metaInformation_asEO = committedModifications.getFileMetaInformation(i);
			FileID fileID = new FileID(metaInformation_asEO.getFileUID());
			if (filesInTemporaryStorageForFileReceipt.contains(fileID)) {
				// This removal must come before the file is put into the global map, because
				// removeFileFromTemporaryStorage returns early for global files.
				removeFileFromTemporaryStorage(fileID);
			} else{
				this.metaInformationOfLocalAndTemporaryFiles.remove(fileID);
			}
			this.referenceCountForLocalFiles.remove(fileID);
			this.metaInformationOfGlobalFiles.put(fileID, new FileMetaInformationItem(metaInformation_asEO));
		}
		// Committed entries have already been removed from the count map, so clearLocalFiles
		// deletes only the upload-area copies of the remaining uncommitted entries. The committed
		// copies in "cache" stay and serve as download cache for the now global files.
		clearLocalFiles();
		// The now reduced local state is persisted so that a restart does not restore the
		// committed entries.
		writeModifications();
	}
	
	
	/* 
	 * 
	 * IDataManager API Asynchronous Update
	 * 
	 */
	
	public void asynchronousUpdateReceived(final EOFileModification modifications) {
		// Entries from the server add to or replace global metadata; local state is left
		// unchanged.
		for (int i = modifications.getNumberOfEntries() - 1; i >= 0 ; --i) {
			EOFileMetaInformation metaInformation_asEO = modifications.getFileMetaInformation(i);
			FileID fileID = new FileID(metaInformation_asEO.getFileUID());
			this.metaInformationOfGlobalFiles.put(fileID, new FileMetaInformationItem(metaInformation_asEO));
		}
	}

	
	
	/* 
	 * 
	 * IDataManager API Backup
	 * 
	 */
	public Collection<EOFileMetaInformation> doExportFiles(final File targetDirectory) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		// Exports all global files plus the referenced local files; local entries at 0 are left
		// out.
		ArrayList<FileID> allFilesForExport = new ArrayList<>();
		allFilesForExport.addAll(this.metaInformationOfGlobalFiles.keySet());
		for (Map.Entry<FileID, Integer> referenceCount : referenceCountForLocalFiles.entrySet()) {
			if (referenceCount.getValue().intValue() > 0) {
				allFilesForExport.add(referenceCount.getKey());
			}
		}
		
		return doExportFiles(allFilesForExport, targetDirectory);
	}


	/**
	 * Each file is written under its UID as its name. Failures are logged per file, and metadata
	 * is returned only for the files that were actually written, so the result can be shorter than
	 * the input.
	 */
	public Collection<EOFileMetaInformation> doExportFiles(final Collection<FileID> filesToExport, final File targetDirectory) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		ArrayList<EOFileMetaInformation> metaInformationCollectionForExport = new ArrayList<>();
		for (FileID fileID : filesToExport) {
			FileMetaInformationItem metaInformation = getFileMetaInformation(fileID);
			boolean success;
			try {
				success = getFile(fileID, new File(targetDirectory, getFileNameForFileID(fileID)));
			if (success) {
					metaInformationCollectionForExport.add(convertIntoEncodableObject(metaInformation));
				}
			} catch (Exception e0) {
				logger.error("Exception when retrieving file for export", e0);
			}
		}
		return metaInformationCollectionForExport;
	}
	
	/**
	 * Counterpart to doExportFiles: finds a file by its UID name in the export directory, or
	 * returns null when it is absent.
	 */
	public static File getFileInExport(final FileID fileID, final File exportDirectory) {
		File file = new File(exportDirectory, getFileNameForFileID(fileID));
		if (file.exists()) {
			return file;
		} else {
			return null;
		}
	}


	/**
	 * Copies the metadata into its message form field by field: UID, project UID, commit count,
	 * original name and creation date.
	 */
	private static EOFileMetaInformation convertIntoEncodableObject(final FileMetaInformationItem fileMetaInformationItem) {
		return new EOFileMetaInformation(fileMetaInformationItem.getFileID().getFileUID(), fileMetaInformationItem.getProjectUID(), fileMetaInformationItem.getCommitCount(), fileMetaInformationItem.getOriginalFileName(), fileMetaInformationItem.getCreationDate());
	}
	
	
	
	/*
	 * 
	 * 
	 * Cleanup
	 * 
	 * 
	 */
	public void dispose() {
		try {
			// Deletes the entire receipt directory, including copies that failed files still
			// depend on.
			FileHelper.deleteExistingFileOrDirectory(getTemporaryStorageForFileReceipt());
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Error deleting temporary files.", e);
		}
	}

	
	private void clearLocalFiles() {
		// Iterates over a copy because entries are removed from the live map inside the loop.
		Map<FileID, Integer> referenceCountForLocalFiles_tempCopy = new HashMap<>(referenceCountForLocalFiles);
		for (Map.Entry<FileID, Integer> fileIDAndReferenceCount : referenceCountForLocalFiles_tempCopy.entrySet()) {
			final FileID fileID = fileIDAndReferenceCount.getKey();

			this.referenceCountForLocalFiles.remove(fileID);	
			// remove local files from cache (but not from temporary storage)
			deleteLocalFileFromUploadArea(fileID);
			// Metadata is kept for files still in temporary storage, because they can be
			// referenced again.
			if ( ! this.filesInTemporaryStorageForFileReceipt.contains(fileID)) {
				this.metaInformationOfLocalAndTemporaryFiles.remove(fileID);
			}
		}
	}

	/**
	 * clearLocalFiles must run while the receipt set is still filled, so that it keeps metadata
	 * for those files. After that, the receipt directory and both tracking collections are emptied
	 * and the empty state is persisted.
	 */
	public void discardLocalModifications() {
		clearLocalFiles();
		dispose();
		this.filesInTemporaryStorageForFileReceipt.clear();
		this.localFilesThatCouldNotBeCopied.clear();
		writeModifications();
	}


	/*
	 * 
	 * 
	 * Directories
	 * 
	 * 
	 */
	
	private File getFileInTemporaryStorageForFileReceipt(final FileID fileID) {
		File temporaryStorageForFileReceipt = getTemporaryStorageForFileReceipt();
		// The file name is the bare UID, so the same ID maps to the same name in "tmp", "cache"
		// and export directories.
		File tempFile = new File(temporaryStorageForFileReceipt, getFileNameForFileID(fileID));
		return tempFile;
	}

	private File getFileInDirectoryForDownloadCacheAndFilesToUpload(final FileID fileID) {
		File downloadAndUploadDirectory = getDirectoryForDownloadCacheAndFilesToUpload();
		File cacheFile = new File(downloadAndUploadDirectory, getFileNameForFileID(fileID));
		return cacheFile;
	}

	public static String getFileNameForFileID(final FileID fileID) {
		return fileID.getFileUID();
	}

	private File getDirectoryForDownloadCacheAndFilesToUpload() {
		File dir = new File(getRootDirectoryForFiles(), "cache");
		if (!dir.exists()){
			// The directory is created on demand with mkdir, which creates only this level and
			// whose result is ignored; it relies on the project's files subfolder already
			// existing.
			dir.mkdir();
		}
		return dir;
	}
	
	private File getTemporaryStorageForFileReceipt() {
		File dir = new File(getRootDirectoryForFiles(), "tmp");
		if (! dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	private File getRootDirectoryForFiles() {
		return projectAgent.getProjectSubFolder(ProjectAgent.PROJECT_SUBFOLDER_FILES);
	}

	
	
	// *************************************************************************
	// IDataManager INTERFACE ADD-ONS (NOT IMPLEMENTED BY THIS MANAGER) --------
	// *************************************************************************

	public String getLocalizedManagerName() {
		// The remaining methods serve the data manager interface only. This manager handles no
		// data types, shows no modifications and builds no attribute owners, so most of them
		// return null, false or do nothing.
		return Messages.getString("FilesForDataTypesManager.files_manager");
	}

	public boolean handlesDataType(final String cockpitDataTypeID) {
		return false;
	}

	public boolean itemExistsOnServer(final String cockpitDataUID) {
		// Existence checks and deletion are unsupported here and throw rather than return a
		// default.
		throw new UnsupportedOperationException();
	}

	public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
		return null;
	}

	public IDataLabelProvider getDataLabelProvider() {
		return null;
	}
	
	public ILocalModificationContainer[] getLocalModifications(final boolean displayableOnly) {
		// no modifications are displayed to user
		return null;
	}

	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(
			Class<? extends IAttributeTypeDataType> clazz) {
		return null;
	}
	
	public Collection<IAttributeType> getAllAttributeTypes(
			Class<? extends IAttributeTypeDataType> dataTypeClass) {
		return null;
	}

	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController transactionController) {
		// Deletion requests are rejected by throwing UnsupportedOperationException, unlike the add
		// and move requests below, which are silently ignored.
		throw new UnsupportedOperationException();
	}

	public void deleteData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}

	public Collection<? extends IAttributeOwner> getData() {
		// hide modifications from User
		return null;
	}

	public IAttributeOwner getParent(IAttributeOwner child) {
		// hide modifications from User
		return null;
	}
	
	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent) {
		// hide modifications from User
		return null;
	}
	
	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes, IAttributeOwner parent, boolean forImport, ILocksAndPermissionsTransactionController transactionController) {
		// hide modifications from User
	}

	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		return null;
	}

	public boolean managesChildrenForType(String dataTypeID) {
		return false;
	}

	
	
	public void requestMovePermission(IAttributeOwner dataToMove, IAttributeOwner newParent, ILocksAndPermissionsTransactionController transactionController) {
		// hide modifications from User
	}

	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		// hide modifications from User
	}

	/**
	 * Frame data modifications carry nothing for this manager; file changes arrive through
	 * dataCommitted and asynchronousUpdateReceived instead.
	 */
	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do here
	}
	
	public void applyAsynchronousModifications(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do here
	}
	
	public void dataModified(IAttributeOwner attributeOwner) {
		// hide modifications from User
	}

	/**
	 * No frame data is imported here, so callers receive null rather than an empty list.
	 */
	@Override
	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		return null;
	}

	@Override
	public boolean isLocallyModified(String dataUID) {
		return false;
	}

	@Override
	public boolean isLocallyAdded(String dataUID) {
		return false;
	}

	@Override
	public IFrameDataFactory getDataFactory() {
		return null;
	}

	@Override
	public IAttributeOwner getServerState(String dataUID) {
		return null;
	}

	@Override
	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {		
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return null;
	}

}
