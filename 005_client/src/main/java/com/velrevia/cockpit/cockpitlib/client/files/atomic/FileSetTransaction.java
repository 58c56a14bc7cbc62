/*
 * Groups changes to a map from file key IDs to modification files into one transaction, which a
 * manager then commits or rolls back. The constructor keeps the map it is given and writes
 * straight into it, while getters hand out read-only views. It also snapshots the files in use at
 * the start, so allocateTmpFile only picks names that clash neither with those files nor with temp
 * files this transaction has already allocated. A key gets content in one of three ways: by
 * sharing another key's file, by streaming a writer into a fresh temp file, or by registering an
 * allocated temp file that must be non-empty. The mutating methods assert that the transaction is
 * not terminated.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

import com.velrevia.cockpit.cockpitlib.client.files.IContentWriter;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FileSetTransaction implements IFileSetTransaction {
	private static final ILogger LOGGER = Logger.getLogger(FileSetTransaction.class);

	private final FileSetTransactionManager transactionManager;
	/**
	 * This is the caller's map, not a copy, so every assign and remove here changes it directly.
	 */
	private final HashMap<String, ModificationFile> currentlyValidFileSet;
	private final Map<String, ModificationFile> currentlyValidFileSet_ro;
	private boolean terminated;

	/**
	 * This snapshot is taken once and never updated. A file that is replaced during the
	 * transaction therefore still counts as in use, and its name is never handed out again.
	 */
	private final Set<ModificationFile> modificationFilesInUseAtStartOfTransaction;
	private final Set<ModificationFile> modificationTmpFiles;
	private final Set<ModificationFile> modificationTmpFiles_ro;

	public FileSetTransaction(final FileSetTransactionManager transactionManager,
			final HashMap<String, ModificationFile> currentlyValidFileSet) {

		assert transactionManager != null;
		assert currentlyValidFileSet != null;

		this.terminated = false;

		this.transactionManager = transactionManager;
		this.currentlyValidFileSet = currentlyValidFileSet;
		this.currentlyValidFileSet_ro = Collections.unmodifiableMap(this.currentlyValidFileSet);

		this.modificationFilesInUseAtStartOfTransaction = new HashSet<ModificationFile>(currentlyValidFileSet.values());

		this.modificationTmpFiles = new HashSet<ModificationFile>();
		this.modificationTmpFiles_ro = Collections.unmodifiableSet(this.modificationTmpFiles);
	}

	private boolean isModificationFileNameUnused(final ModificationFile modificationTmpFile) {
		assert !this.terminated;

		// A candidate is free only if ModificationFile equality finds it in neither set.
		if (!this.modificationFilesInUseAtStartOfTransaction.contains(modificationTmpFile) && !this.modificationTmpFiles.contains(modificationTmpFile)) {
			return true;
		}

		return false;
	}

	public void markAsTerminated() {
		this.terminated = true;
	}

	public Map<String, ModificationFile> getCurrentlyValidFileSet() {
		return this.currentlyValidFileSet_ro;
	}

	public Set<ModificationFile> getModificationTmpFiles() {
		return this.modificationTmpFiles_ro;
	}

	@Override
	public ModificationFile allocateTmpFile(final FileKey.FileNameConvention fileContentInfo) throws IOException, JvmExternalResourceInteractionException {
		assert !this.terminated;

		ModificationFile file = null;
		final long MAX_TRIES = 256;
		// Tries proposal indices 0 to 255 and stops at the first free one. For example, if
		// proposals 0 and 1 are taken, index 2 is returned.
		for (long i = 0; i < MAX_TRIES && file == null; i++) {
			final ModificationFile candidate = fileContentInfo.getFileProposal(transactionManager.getModFileDirectory(), i);
			if (isModificationFileNameUnused(candidate)) {
				file = candidate;
			}
		}

		if (file != null) {
			// The parent directory is created before returning, so the caller can open the file at
			// once.
			FileHelper.ensureDirectoryExistance(file.getParentFile());

			// Register this file as a temporary file of this transaction
			this.modificationTmpFiles.add(file);

			return file;
		} else {
			final String msg = "Unable to allocate ModificationTmpFile. Gave up after "
					+ MAX_TRIES + " attempts.";
			LOGGER.error(msg);
			throw new IOException(msg);
		}
	}

	@Override
	public void assignContent(final FileKey key, final FileKey sourceKey) throws InvalidContentAssignmentException {
		assert !this.terminated;
		assert key != null;

		assert sourceKey != null;
		assert !sourceKey.equals(key) : "Self assignment is legal, but is probably caused by a Bug.";
		assert key.getFileNameConvention().equals(sourceKey.getFileNameConvention());

		// Both keys end up sharing the same ModificationFile object; no file data is copied.
		final ModificationFile modificationFile = this.currentlyValidFileSet.get(sourceKey.getFileKeyID());
		if (modificationFile == null) {
			assert false : "Could also be deemed legal, but is probably caused by a Bug.";
			throw new InvalidContentAssignmentException("There is currently no content assigned to source FileKey: " + sourceKey);
		}

		// Any earlier mapping for the target key is overwritten.
		this.currentlyValidFileSet.put(key.getFileKeyID(), modificationFile);
	}

	@Override
	public void assignContent(final FileKey key, final IContentWriter contentWriter) throws IOException, InvalidContentAssignmentException, JvmExternalResourceInteractionException {
		assert !this.terminated;
		assert key != null;

		assert contentWriter != null;

		final ModificationFile modificationFile = this.allocateTmpFile(key.getFileNameConvention());

		OutputStream modificationFileStream = null;
		OutputStream bufferedModificationFileStream = null;
		try {
			modificationFileStream = new FileOutputStream(modificationFile);
			bufferedModificationFileStream = new BufferedOutputStream(modificationFileStream);

			contentWriter.write(bufferedModificationFileStream);

		} finally {
			// The nested finally closes the raw stream even if closing the buffered one throws. If
			// the writer fails, the temp file stays registered but is never assigned.
			try {
				if (bufferedModificationFileStream != null) {
					bufferedModificationFileStream.close();
				}
			} finally {
				if (modificationFileStream != null) {
					modificationFileStream.close();
				}
			}
		}

		// Routing through the registering overload applies its non-empty check, so a writer that
		// produces zero bytes leads to InvalidContentAssignmentException.
		this.assignContent(key, modificationFile);
	}

	@Override
	public void assignContent(final FileKey key, final ModificationFile modificationFile) throws InvalidContentAssignmentException {
		assert !this.terminated;
		assert this.modificationTmpFiles.contains(modificationFile);
		assert key.getFileNameConvention().isCompliantFile(transactionManager.getModFileDirectory(), modificationFile);

		try {
			// length() is 0 both for a missing file and for an empty one, so this one test covers
			// both cases.
			if (modificationFile.length() == 0) {
				throw new InvalidContentAssignmentException("Content File does either not exist or is empty: "
						+ modificationFile);
			}
		} catch (final Exception e) {
			throw new InvalidContentAssignmentException("Problem while accessing Content File: "
					+ modificationFile, e);
		}

		this.currentlyValidFileSet.put(key.getFileKeyID(), modificationFile);
	}

	@Override
	public ModificationFile getContent(final FileKey key) {
		assert !this.terminated;

		// Returns null when the key has no content assigned.
		return this.currentlyValidFileSet.get(key.getFileKeyID());
	}

	@Override
	public void removeContent(final FileKey key) {
		assert !this.terminated;

		// Removing a key that has no content returns null and is only caught when assertions are
		// enabled.
		final ModificationFile removedContent = this.currentlyValidFileSet.remove(key.getFileKeyID());
		assert removedContent != null;
	}

	@Override
	public boolean isTerminated() {
		return this.terminated;
	}

	@Override
	public void commit() throws FileSetTransactionAbortedException {
		assert !this.terminated;

		// The manager decides whether the commit succeeds; an abort surfaces as
		// FileSetTransactionAbortedException.
		this.transactionManager.commitTransaction(this);
	}

	@Override
	public void rollback() {
		assert !this.terminated;

		this.transactionManager.rollbackTransaction(this);
	}
}
