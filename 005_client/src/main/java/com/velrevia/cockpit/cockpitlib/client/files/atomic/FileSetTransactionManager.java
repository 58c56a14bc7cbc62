package com.velrevia.cockpit.cockpitlib.client.files.atomic;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileSetTransactionManager {
	private static final ILogger LOGGER = Logger.getLogger(FileSetTransactionManager.class);

	public static final String indexFilePrefix = "idx";
	private static final String xmlFileSuffix = ".acc";
	/**
	 * Index file versions map to the characters of this string by position: version 0 is named
	 * "idxi.acc" and version 2 is named "idx2.acc".
	 */
	private static final String indexFileVersionChars = "i123";
	private static final int initialIndexFileVersion = 0;
	/**
	 * The successor table maps 0 to 1, 1 to 2, 2 to 3 and 3 back to 1. No successor is ever 0, so
	 * the initial version 0 is only written for a fresh directory.
	 */
	private static final int[] successorIndexFileVersion;
	static {
		successorIndexFileVersion = new int[indexFileVersionChars.length()];
		for (int i=0; i < indexFileVersionChars.length() - 1; i++) {
			successorIndexFileVersion[i] = i + 1;
		}
		// The wrap goes to 1, not 0. So 3 followed by 1 counts as consecutive, while 1 followed by
		// 3 does not.
		successorIndexFileVersion[indexFileVersionChars.length() - 1] = 1; /* wrap around */
	}

	/**
	 * This decoder is shared by all instances, and readFile serialises access to it.
	 */
	private static final XMLDecoder decoder = new XMLDecoder();
	/**
	 * Index files hold only a List of FileSetIndexEntry elements. Any other element name makes the
	 * factory return null.
	 */
	private static final IEncodableObjectFactory fileIndexEOFactory = new IEncodableObjectFactory() {
		public EncodableObjectBase createEncodableObject(String elementName, XMLContext xmlContext) throws EXDecoderException {
			if (elementName.equals("List")) return new EOList(xmlContext);
			if (elementName.equals("FileSetIndexEntry")) return new EOFileSetIndexEntry(xmlContext);
			return null;
		}};

	private final File modFileDirectory;
	private Map<String, ModificationFile> currentlyValidFileSet;
	private int currentlyValidIndexFileVersion;
	private FileSetTransaction pendingTransaction;

	public FileSetTransactionManager(final File modFileDirectory) {
		super();
		this.modFileDirectory = modFileDirectory;
	}
	public File getModFileDirectory() {
		return this.modFileDirectory;
	}
	
	/**
	 * Combines starting, running and terminating (via commit or rollback) a
	 * transaction. In case of any non-Throwable Exception caught in the
	 * transaction, a rollback is issued before an exception is thrown. In case
	 * of an StackOverflow or OutOfMemory exception, neither a rollback nor a
	 * commit is attempted - there is nothing we could gain by attempting this.
	 * 
	 * (Besides being easier to use than the explicit methods for starting a
	 * transaction, intermediate states of the file system that do not conform
	 * to the transaction's desired filesets will not be persisted if the body
	 * is not executed successfully.)
	 * 
	 * @param transactionBody
	 * @throws FileSetTransactionAbortedException
	 */
	public void executeAsTransaction(final IFileSetTransactionBody transactionBody) throws FileSetTransactionAbortedException {
		// If startTransaction throws, fileTransaction stays null and nothing is rolled back.
		// Commit terminates the transaction whether it succeeds or throws, so the rollback below
		// only runs when the body threw.
		IFileSetTransaction fileTransaction = null;
		FileSetTransactionAbortedException transactionAbortedException = null;

		try {
			fileTransaction = startTransaction();
			transactionBody.run(fileTransaction);
			commitTransaction(fileTransaction);
		} catch (Exception e) { /* Problems occurring in throwable are not handled well by subsequent rollback attempts.
		  								Also the treatment of more severe Errors like StackOverflow or OutOfMemory are not
		  								helped by attempting rollback or commit. */
			transactionAbortedException = new FileSetTransactionAbortedException(e.getLocalizedMessage(), e);
		}

		// The rollback comes before the rethrow so the tmp files are removed and a new transaction
		// can be started.
		if (fileTransaction != null && !fileTransaction.isTerminated()) {
			rollbackTransaction(fileTransaction);
		}

		if (transactionAbortedException != null) {
			throw transactionAbortedException;
		}
	}

	public IFileSetTransaction startTransaction() throws FileSetTransactionAbortedException {
		// Only one transaction may be pending at a time. Commit or rollback clears it.
		assert pendingTransaction == null;
		if (pendingTransaction != null) {
			throw new FileSetTransactionAbortedException("Illegal Transaction Usage - Nested Transactions are not supported.", new Exception());
		}
		// The transaction works on a copy, so the committed set stays untouched until
		// commitTransaction replaces it.
		pendingTransaction = new FileSetTransaction(this, new HashMap<String, ModificationFile>(currentlyValidFileSet));
		return pendingTransaction;
	}

	public void rollbackTransaction(final IFileSetTransaction transaction) {
		assert transaction != null;
		assert transaction == pendingTransaction;
		// Rollback deletes only the transaction's tmp files. Files of the committed set are not
		// touched here.
		if (transaction == pendingTransaction) {
			deleteObsoleteFiles(pendingTransaction.getModificationTmpFiles());
			pendingTransaction.markAsTerminated();
			pendingTransaction = null;
		} else {
			LOGGER.warn("Attempt to rollback terminated or non-existent Transaction.", new Exception());
		}
	}

	/**
	 * Interpretes the changes made to the file set and commits the new file set
	 * (by creating a new index file reflecting the new state of the file set).
	 * Deletes temporary files and orphaned files. If this method does not throw
	 * an exception, the transaction has been completed successfully.
	 * 
	 * Problems while deleting obsolete files are only logged; leftover files in
	 * the file modification directory are removed during the next
	 * initialisation. When this method returns or throws, the transaction is
	 * terminated in any case.
	 * @param transaction
	 * @throws FileSetTransactionAbortedException
	 */
	public void commitTransaction(final IFileSetTransaction transaction) throws FileSetTransactionAbortedException {
		assert transaction != null;
		assert transaction == pendingTransaction;

		// A change is either an entry whose file differs from the committed one (this includes new
		// keys) or a different entry count. The count catches pure removals: removing one key
		// leaves every remaining entry equal but the map one smaller.
		boolean transactionEntailsChanges = false;
		Iterator<Map.Entry<String, ModificationFile>> transactionResultFileSet = pendingTransaction.getCurrentlyValidFileSet().entrySet().iterator();

		while (transactionResultFileSet.hasNext()) {
			final Map.Entry<String, ModificationFile> transactionResultFileSetEntry = transactionResultFileSet.next();
			ModificationFile modificationFile = currentlyValidFileSet.get(transactionResultFileSetEntry.getKey());
			if (!transactionResultFileSetEntry.getValue().equals(modificationFile)) {
				transactionEntailsChanges = true;
				break;
			}
		}
		
		transactionEntailsChanges = transactionEntailsChanges || pendingTransaction.getCurrentlyValidFileSet().size() != currentlyValidFileSet.size(); 
		
		Throwable newIndexFileCreationException = null;
		List<ModificationFile> filesToDelete;

		// When nothing changed, no index file is written and the version stays the same.
		if(transactionEntailsChanges) {
			/* calc new index file content based on pendingIndex */
			EOList<EOFileSetIndexEntry> newIndexFileContents = new EOList();
			for (Map.Entry<String, ModificationFile> fileSetEntry : pendingTransaction.getCurrentlyValidFileSet().entrySet()) {
				newIndexFileContents.add(new EOFileSetIndexEntry(fileSetEntry.getKey(), fileSetEntry.getValue().getRelativeFilePath(modFileDirectory)));
			}

			/* write new index file */
			int newIndexFileVersion = successorIndexFileVersion[currentlyValidIndexFileVersion];
			// The version comes from the successor table, e.g. current 3 gives 1 and the file
			// "idx1.acc". Any leftover file with that name is overwritten.
			ModificationFile newIndexFile = calculateIndexFileName(newIndexFileVersion);
			OutputStream newIndexFileStream = null;
			try {
				newIndexFileStream = new BufferedOutputStream(new FileOutputStream(newIndexFile));
				newIndexFileContents.writeToXMLStream(newIndexFileStream, true);
			} catch (Throwable e) { /* any failure leaves the new index file unuseable */
				newIndexFileCreationException = e;
			} finally {
				if (newIndexFileStream != null) {
					try {
						newIndexFileStream.close();
					} catch (IOException e) {
						// A failed close also makes the new index file unusable, but an earlier
						// write error is kept as the cause.
						if (newIndexFileCreationException == null) {
							newIndexFileCreationException = e;
						}
						LOGGER.error("Problem while closing (probably) unuseable new index file: " + newIndexFile, e);
					}
				}
			}

			// Records whether the failed new index file is already gone, so it is not queued for
			// deletion again.
			boolean newIndexFileDeletionWasAttemptedAndSuccessful = false;
			/* handle problems encountered during index creation */
			if (newIndexFileCreationException != null) {
				try {
					FileHelper.deleteFileOrDirectory(newIndexFile);
					newIndexFileDeletionWasAttemptedAndSuccessful = true;
				} catch (Exception e) {
					LOGGER.debug("Problem while trying to delete (probably) unuseable new index file: " + newIndexFile, e);
					/* Not a problem, because files that are unaccounted for will be removed during a later Initialise() operation */
				}
			}

			/* update internal state */
			if (newIndexFileCreationException == null) {
				/* commit by updating internal state */
				ModificationFile previousIndexFile = calculateIndexFileName(currentlyValidIndexFileVersion);
				// The new index file is complete before the committed state switches and before
				// the previous index file is deleted. A crash in between leaves two consecutive
				// index files, and initialise prefers the newer one.
				Map<String, ModificationFile> previouslyValidFileSet = currentlyValidFileSet;
				currentlyValidIndexFileVersion = newIndexFileVersion;
				currentlyValidFileSet = new HashMap<String, ModificationFile>(pendingTransaction.getCurrentlyValidFileSet());

				/* files to delete are: */
				/* : obsolete tmp files from transcation */
				Set<ModificationFile> unreferencedModificationTempFiles = new HashSet<ModificationFile>(pendingTransaction.getModificationTmpFiles());
				// Tmp files that ended up in the new set are committed files now and must survive.
				unreferencedModificationTempFiles.removeAll(currentlyValidFileSet.values());
				Iterator<ModificationFile> unrefModFileIter = unreferencedModificationTempFiles.iterator();
				while (unrefModFileIter.hasNext()) {
					final ModificationFile unreferencedModificationTempFile = unrefModFileIter.next();
					/* unreferenced files should have been removed by the transaction */
					assert (false);
					LOGGER.error("Unreferenced Modification Temp File detected during commit of transaction:" + unreferencedModificationTempFile);					
				}

				/* : obsolete index file */
				/* : obsolete modification files of previous File version */
				Set<ModificationFile> delistedIndexFiles = new HashSet<ModificationFile>(previouslyValidFileSet.values());
				// These are files of the previous set that the new set no longer references, e.g.
				// the older file of a key that was reassigned.
				delistedIndexFiles.removeAll(currentlyValidFileSet.values());

				filesToDelete = new ArrayList<ModificationFile>(unreferencedModificationTempFiles.size() + 1 + delistedIndexFiles.size());
				filesToDelete.addAll(unreferencedModificationTempFiles);
				filesToDelete.add(previousIndexFile);			
				filesToDelete.addAll(delistedIndexFiles);
			} else {
				/* file to delete are: */
				/* : obsolete tmp files from transcation */
				filesToDelete = new ArrayList<ModificationFile>(pendingTransaction.getModificationTmpFiles().size() + 1);
				// On failure the committed state and version are unchanged, so every tmp file of
				// the transaction is discarded.
				filesToDelete.addAll(pendingTransaction.getModificationTmpFiles());
				/* : obsolete and (probably) unuseable *new* index file (if it could not be removed already) */
				if (!newIndexFileDeletionWasAttemptedAndSuccessful) {
					filesToDelete.add(newIndexFile);
				}
			}

		} else {
			// Without changes, no tmp file can be part of the result. Any that remain are only
			// reported here. They are not deleted, and the next initialise removes them as
			// unlisted files.
			Iterator<ModificationFile> unrefModFileIter = pendingTransaction.getModificationTmpFiles().iterator();
			while (unrefModFileIter.hasNext()) {
				final ModificationFile unreferencedModificationTempFile = unrefModFileIter.next();
				/* unreferenced files should have been removed by the transaction */
				assert (false);
				LOGGER.error("Unreferenced Modification Temp File detected during commit of transaction:" + unreferencedModificationTempFile);					
			}
			filesToDelete = new ArrayList<ModificationFile>(pendingTransaction.getModificationTmpFiles().size());									
		}

		// Deletion failures are only logged, and the next initialise removes the leftovers.
		deleteObsoleteFiles(filesToDelete);
		
		/* terminate the transaction - no more content write operations can happen on it */
		pendingTransaction.markAsTerminated();
		// The manager accepts a new transaction even when this commit failed.
		pendingTransaction = null;

		/* produce/transport/log final effective result of the commit-operation */
		if (newIndexFileCreationException != null) {
			throw new FileSetTransactionAbortedException("FileSetTranscation was aborted because of a failure while updating the file index.", newIndexFileCreationException); 
		}
	}
	
	/**
	 * Every file is attempted. A failure is logged and does not stop the remaining deletions.
	 */
	private void deleteObsoleteFiles(Collection<ModificationFile> filesToDelete) {
		Iterator<ModificationFile> filesToDeleteIter = filesToDelete.iterator();
		while (filesToDeleteIter.hasNext()) {
			final ModificationFile fileToDelete = filesToDeleteIter.next();
			try {
				FileHelper.deleteFileOrDirectory(fileToDelete);
			} catch (Exception e) {
				LOGGER.error("Unable to delete obsolete Modification File while completing transaction:" + fileToDelete);					
			}
		}		
	}
		
	/**
	 * Builds the committed set from the directory. An empty directory with no index file starts
	 * from scratch, one index file is used directly, and two must be consecutive versions. Any
	 * other state fails.
	 */
	public void initialise() throws FileTransactionManagerInitialisationFailed {
		try {
			FileHelper.ensureDirectoryExistance(modFileDirectory);
		} catch (Exception e) {
			throw new FileTransactionManagerInitialisationFailed("Unable to access/create directory " + modFileDirectory, e);
		}
		
		List<File> allIndexFiles = new ArrayList<File>();
		
		// list all current index files in directory
		File[] filesInModFileDirectory;
		try {
			filesInModFileDirectory = modFileDirectory.listFiles();
		} catch (Exception e) {
			throw new FileTransactionManagerInitialisationFailed("Unable to initialise - unable to list modFileDirectory content. " + modFileDirectory, e);
		}
		// listFiles returns null when the path cannot be listed as a directory, and that case is
		// treated as empty.
		if (filesInModFileDirectory == null) {
			filesInModFileDirectory = new File[0];
		}
		for (final File candidateIndexFile : filesInModFileDirectory) {
			if (isIndexFileName(candidateIndexFile.getName())) {
				allIndexFiles.add(candidateIndexFile);
			}
		}
		
		boolean initComplete = false;

		if (allIndexFiles.size() == 0) {
			// Files without an index file cannot be tied to any committed state, so they are not
			// deleted blindly.
			if (filesInModFileDirectory.length > 0) {
				throw new FileTransactionManagerInitialisationFailed("Corrupt Filesystem State - unable to determine valid Index File");
			}
			initialiseByStartingFromScratch();
			initComplete = true;
		} else if (allIndexFiles.size() == 1) {
			File uniqueIndexFile = allIndexFiles.get(0);
			try {
				initialiseFromIndexFileContent(uniqueIndexFile);
				initComplete = true;
			} catch (Exception e) {
				/* If the unique index file content is not readable, we have no chance of recovering unless we deal with
				 * file version initialIndexFileVersion (the very first). For initial index file, we can start
				 * again from scratch by just deleting the leftover files in the directory (which should be only leftover
				 * tmp files). */
				LOGGER.error("Corrupt Filesystem State - unable to read unique Index File" + uniqueIndexFile);
				// Only version 0 can be rebuilt, because it is always the empty index and
				// discarding it loses no committed entries. Later versions held real entries.
				if (extractIndexFileVersion(uniqueIndexFile) != initialIndexFileVersion) {
					throw new FileTransactionManagerInitialisationFailed("Unable to recover. Corrupt Filesystem State - unable to read unique Index File" + uniqueIndexFile, e);
				} else {
					try {
						FileHelper.deleteExistingFileOrDirectory(uniqueIndexFile);						
					} catch (JvmExternalResourceInteractionException f) {
						throw new FileTransactionManagerInitialisationFailed("Unable to recover. Corrupt Filesystem State - unable to read unique Index File" + uniqueIndexFile, e);
					}
					initialiseByStartingFromScratch();
					initComplete = true;
				}
			}						
		} else if (allIndexFiles.size() == 2) {
			/* A commit writes the new consecutive index file before the old index file is deleted, so an
			 * interrupted commit can leave two consecutive index files behind. The newer one is preferred,
			 * the older one serves as fallback. */

			File oldIndexFile, newIndexFile;
			/* determine index file order */
			if (isIndexFileVersionPairInProperSequence(allIndexFiles.get(0), allIndexFiles.get(1))) {
				oldIndexFile = allIndexFiles.get(0);
				newIndexFile = allIndexFiles.get(1);
			} else if (isIndexFileVersionPairInProperSequence(allIndexFiles.get(1), allIndexFiles.get(0))) {
				oldIndexFile = allIndexFiles.get(1);
				newIndexFile = allIndexFiles.get(0);
			} else {
				// Example: "idxi.acc" with "idx2.acc" is consecutive in neither order.
				throw new FileTransactionManagerInitialisationFailed("Unable to recover. Corrupt Filesystem State - two non consecutive Index Files found: " + allIndexFiles.get(0) + ", " + allIndexFiles.get(1) + ".");
			}

			/* if time stamps are valid - the older file should be earlier than the newer file */
			try {
				if (oldIndexFile.lastModified() > newIndexFile.lastModified()) {
					throw new FileTransactionManagerInitialisationFailed("Unable to recover. Corrupt Filesystem State - two consecutive Index Files with illegal modification order found: " + allIndexFiles.get(0) + ", " + allIndexFiles.get(1) + ".");
				}
			} catch (Exception e) {
				/* We should not terminate processing, if assumptions concerning time stamp validity are violated. */
				LOGGER.debug("Unable to perform sanity check on Filesystem State - skipping check.", e);
			}

			/* just like with a single index file, the newer index file should be the one we use by default */
			try {
				// On success, the cleanup in initialiseFromIndexFileContent deletes the index file
				// that was not used, leaving a single index file.
				initialiseFromIndexFileContent(newIndexFile);
				initComplete = true;
			} catch (Exception newIndexFileEx) {
				LOGGER.error("Potentially corrupt Filesystem State - could not intialise using the newer Index File "
							  + newIndexFile + " of two available consecutive Index Files. Trying to recover using the older Version: " + oldIndexFile, newIndexFileEx);
				/* fall back to the older index file */
				try {
					// This call reassigns version and file set, so nothing from the failed attempt
					// on the newer file carries over.
					initialiseFromIndexFileContent(oldIndexFile);
					initComplete = true;
				} catch (Exception oldIndexFileEx) {
					/* both index files are unuseable - initialisation fails */
					throw new FileTransactionManagerInitialisationFailed("Unable to recover. Corrupt Filesystem State - two consecutive Index Files. Both files are unuseable. The older File " + oldIndexFile + " suffered from the following Problem: " + oldIndexFileEx.getLocalizedMessage(), oldIndexFileEx);
				}
			}
		} else {
			/* Unknown file system state, cannot recover. */
			throw new FileTransactionManagerInitialisationFailed("Unable to recover. Corrupt Filesystem State - unable to determine correct Index File: " + allIndexFiles.size() + " possibilities.");
		}

		if (!initComplete) {
			assert (false);
			throw new FileTransactionManagerInitialisationFailed("Unable to initialise/recover.");
		}
	}

	/**
	 * Loads the index and requires every listed file to exist. It then deletes every file in the
	 * directory tree that is neither this index file nor listed, which includes tmp files and the
	 * other index file. A failed deletion aborts initialisation.
	 */
	private void initialiseFromIndexFileContent(final File indexFile) throws FileTransactionManagerInitialisationFailed {

		EOList<EOFileSetIndexEntry> indexFileContent;
		try {
			indexFileContent = FileSetTransactionManager.readFile(indexFile, fileIndexEOFactory);
		} catch (Exception e) {
			throw new FileTransactionManagerInitialisationFailed("Unable to recover from index file: " + indexFile + ". The index file's Content is corrupt (syntax errors).", e);
		}

		currentlyValidIndexFileVersion = extractIndexFileVersion(indexFile);
		currentlyValidFileSet = new HashMap<String, ModificationFile>(indexFileContent.size() * 2);

		for (final EOFileSetIndexEntry entry : indexFileContent) {
			if (entry.getFileKeyID() == null || entry.getFileversionName() == null) { 
				throw new FileTransactionManagerInitialisationFailed("Unable to initialise due to corrupt Index File Content.");
			}
			// The stored name is a path relative to modFileDirectory, as produced by
			// getRelativeFilePath.
			final ModificationFile file = new ModificationFile(modFileDirectory, entry.getFileversionName());
			boolean fileExists;
			try {
				fileExists = file.exists();
			} catch (Exception e) {
				throw new FileTransactionManagerInitialisationFailed("Unable to initialise because of problems while checking existence of File: " + file, e);
			}
			if (!fileExists) {
				throw new FileTransactionManagerInitialisationFailed("Unable to initialise due to missing File: " + file);
			}
			
			currentlyValidFileSet.put(entry.getFileKeyID(), file);
		}

		/* deleting leftover irrelevant files in the file system is part of the initialisation alongside establishing the valid file set.
		 * In order to rule out irrelevant files we first calculate all the relevant files which can be identified as:
		 *   1) the current index file (relative to directory mod file directory)
		 *   2) the current set of mod files referenced in the index file (relative to directory mod file directory)
		 */
		Set<File> filesCurrentlyinUse = new HashSet<File>();
		filesCurrentlyinUse.add(calculateIndexFileName(currentlyValidIndexFileVersion));
		filesCurrentlyinUse.addAll(currentlyValidFileSet.values());
		
		// list all files in the directory tree
		Collection<File> filesInModFileDirectoryTree;
		try {
			if (modFileDirectory.isDirectory()) {
				filesInModFileDirectoryTree = listFilesRecursivly(modFileDirectory);
			} else {
				filesInModFileDirectoryTree = Collections.emptyList();
			}
		} catch (Exception e) {
			throw new FileTransactionManagerInitialisationFailed("Unable to initialise - unable to list modFileDirectory content. " + modFileDirectory, e);
		}

		Iterator<File> filesInModFileDirectoryTreeIter = filesInModFileDirectoryTree.iterator();
		while (filesInModFileDirectoryTreeIter.hasNext()) {
			final File file = filesInModFileDirectoryTreeIter.next();
			if (!filesCurrentlyinUse.contains(file)) {
				/* We now have an irrelevant file that must be removed. If it cannot be removed,
				 * initialisation is given up. */
				try {
					LOGGER.debug("Leftover Modification File found - will try to remove it. " + file);
					FileHelper.deleteExistingFileOrDirectory(file);
				} catch (Exception e) {
					throw new FileTransactionManagerInitialisationFailed("Unable to initialise because deletion of obsolete File failed: " + file, e);
				}
			}
		}		
	}

	/**
	 * Only files are collected, so directories themselves, including empty ones, are not in the
	 * result.
	 */
	private static Collection<File> listFilesRecursivly(File rootDirectory) {
		ArrayList<File> filesInDirectoryTree = new ArrayList<File>();
		File[] files = rootDirectory.listFiles();		
		for (final File file : files) {
			if (file.isDirectory()) {
				filesInDirectoryTree.addAll(listFilesRecursivly(file));
			} else {
				filesInDirectoryTree.add(file);
			}
		}
		return filesInDirectoryTree;
	}

	/**
	 * Empties the directory and writes version 0 with an empty list, leaving "idxi.acc" as the
	 * only file.
	 */
	private void initialiseByStartingFromScratch() throws FileTransactionManagerInitialisationFailed {
		/* clear all content */
		try {
			FileHelper.deleteContentOfDirectory(modFileDirectory);
		} catch (Exception e) {
			throw new FileTransactionManagerInitialisationFailed("Unable to clear Modification File Directory:" + modFileDirectory, e);
		}

		/* write new initial index file */
		currentlyValidIndexFileVersion = initialIndexFileVersion;
		currentlyValidFileSet = new HashMap<String, ModificationFile>();
		File initialIndexFile = calculateIndexFileName(initialIndexFileVersion);
		try {
			BufferedOutputStream targetStream = null;
			try {
				targetStream = new BufferedOutputStream(new FileOutputStream(initialIndexFile));	
				EOList<EOFileSetIndexEntry> emptyIndex = new EOList();
				emptyIndex.writeToXMLStream(targetStream, true);
			} finally {
				if (targetStream != null) {
					targetStream.close();
				}
			}
		} catch (Throwable e) {
			throw new FileTransactionManagerInitialisationFailed("Unable to initialise Index File" + initialIndexFile, e);
		}
	}

	private boolean isIndexFileVersionPairInProperSequence(final File currentFile, final File successorFile) {
		/* filenames will already have been checked to be in the proper
		 * format, so we only have to determine whether or not the two file
		 * versions lie one after the other. */
		assert (isIndexFileName(currentFile.getName()));
		assert (isIndexFileName(successorFile.getName()));

		// Example: "idx3.acc" followed by "idx1.acc" is consecutive because the table wraps 3 to
		// 1.
		if (successorIndexFileVersion[extractIndexFileVersion(currentFile)] == extractIndexFileVersion(successorFile)) {
			return true;
		}

		return false;
	}

	/**
	 * The version is a position in "i123": 0 gives "idxi.acc" and 3 gives "idx3.acc".
	 */
	private ModificationFile calculateIndexFileName(final int versionNumber) {
		assert (versionNumber >= 0 && versionNumber < indexFileVersionChars.length());
		return new ModificationFile(modFileDirectory, indexFilePrefix + indexFileVersionChars.charAt(versionNumber) + xmlFileSuffix);
	}

	private int extractIndexFileVersion(final File indexFile) {
		assert (isIndexFileName(indexFile.getName()));
		// This is the inverse of calculateIndexFileName, so "idx2.acc" gives 2. Callers pass only
		// names accepted by isIndexFileName.
		return indexFileVersionChars.indexOf(indexFile.getName().charAt(indexFilePrefix.length()));
	}

	/**
	 * A valid name is exactly the prefix, one version character and the suffix, 8 characters in
	 * all, e.g. "idx1.acc". "idx12.acc" and "idx4.acc" are rejected.
	 */
	private boolean isIndexFileName(final String fileName) {
		if (	(fileName.startsWith(indexFilePrefix)
			 && fileName.endsWith(xmlFileSuffix)
			 && fileName.length() == indexFilePrefix.length() + 1 + xmlFileSuffix.length())
		  && (indexFileVersionChars.indexOf(fileName.charAt(indexFilePrefix.length())) != -1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param inputFile
	 * @param factory
	 * @return the EO of class <B>EO</B> contained in the given file. 
	 * @throws EXDecoderException
	 * @throws IOException
	 */
	public static <EO extends EOEncodableObject> EO readFile(final File inputFile, final IEncodableObjectFactory factory) throws EXDecoderException, IOException {
		// A null result is turned into EXDecoderException, so callers never receive null. The cast
		// to EO is unchecked.
		EncodableObjectBase object = null;
		synchronized (decoder) {
			object = decoder.decodeXMLFile(inputFile, factory, true);
		}
		if (object == null) {
			throw new EXDecoderException("Unexpected file content (empty?) in file: " + inputFile);
		} else {
			return (EO)object;
		}
	}
}
