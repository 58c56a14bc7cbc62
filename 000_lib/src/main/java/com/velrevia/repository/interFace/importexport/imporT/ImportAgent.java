/*
 * Carries an import of a repository snippet into the repository. On each try it opens the current
 * snapshot, builds an ImportJob on it and lets the import job editors shape the job. It then
 * appends the action the job makes to a transaction of the writable workspace. Files the action
 * refers to go into the file archive's temporary storage first and become permanent only when the
 * transaction took the action. After a failed execution, editors that ask for it are called again
 * with the messages until the job succeeds, is aborted or no editor is left. A replaced snapshot
 * starts the whole import over on the new one.
 */
package com.velrevia.repository.interFace.importexport.imporT;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFileArchive;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFileArchiveRW;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRO;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.importexport.Messages;
import com.velrevia.repository.interFace.transactions.IRepositoryTransaction;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports repository snippets into the current snapshot of a repository interface: the import
 * job made from the snippet is handed to the import job editors in their order, then carried
 * out in one transaction. If that fails, the editors that asked for it are called again with the
 * messages and the job is tried again.
 */
public class ImportAgent {

	/**
	 * Bound on how often the current snapshot is opened anew when opening it or importing on it
	 * throws EXNotReproducibleSnapshot; after that many tries the import fails with
	 * ImportAgent.NoCurrentSnapshot.
	 */
	private static final int MAXIMUM_SNAPSHOT_TRIES = 10;

	/**
	 * Read for the workspace, the current snapshot, its type manager and the file archive.
	 */
	private final IRepositoryInterfaceRO repositoryInterface;

	public ImportAgent(final IRepositoryInterfaceRO repositoryInterface) {
		Assert.checkArgumentBeeingNotNull(repositoryInterface);
		this.repositoryInterface = repositoryInterface;
	}

	/**
	 * Returns without importing anything when an editor aborts the import. The messages of the
	 * import, those of reading the snippet included, are handed to the display unless there are
	 * none.
	 *
	 * @throws ImportExportException the import could not be carried out
	 */
	public void importRepositorySnippet(final IRepositorySnippetRO snippet, final IMessageSet interpretationMessages, final List<? extends IImportJobEditor> importJobEditors,
			final IRepositoryMessageDisplay messageDisplay) throws ImportExportException {
		Assert.checkArgumentBeeingNotNull(snippet);
		final IRepositoryWorkspaceRO workspace = this.repositoryInterface.getWorkspace();
		// Checked once before any snapshot is opened, so a read-only workspace fails at once; the
		// cast to IRepositoryWorkspaceRW further down relies on this check.
		if (!(workspace instanceof IRepositoryWorkspaceRW)) {
			throw new ImportExportException(Messages.getString("ImportAgent.WorkspaceNotWritable")); //$NON-NLS-1$
		}
		for (int i = 0; i < MAXIMUM_SNAPSHOT_TRIES; i++) {
			final IRepositorySnapshotRO snapshot;
			try {
				// The ID of whatever snapshot is current at this moment; if it can no longer be
				// opened, the next try samples again.
				snapshot = this.repositoryInterface.openSnapshot(RepositorySamples.getSnapshotID(this.repositoryInterface.sampleCurrentSnapshotInformation(),
						this.repositoryInterface.getTypeManager()));
			} catch (final EXNotReproducibleSnapshot e) {
				continue;
			}
			ImportJob importJob = null;
			try {
				// A null set of interpretation messages counts as empty. The job is built anew on
				// each try, because the existing objects it found, the new IDs it allocates and
				// its locks all belong to this snapshot.
				importJob = new ImportJob(snippet, snapshot, interpretationMessages == null ? IMessageSet.EMPTY_MESSAGE_SET : interpretationMessages);
				importWithSnapshot(importJob, snapshot, (IRepositoryWorkspaceRW) workspace, importJobEditors, messageDisplay);
				// The return still runs the finally block, so locks and the snapshot are given
				// back on success, on abort and on ImportExportException alike.
				return;
			} catch (final EXNotReproducibleSnapshot e) {
				// the snapshot was replaced meanwhile: start again on the new one
			} finally {
				// Null when the ImportJob constructor threw, for example because the snapshot was
				// replaced while it looked up existing objects.
				if (importJob != null) {
					importJob.releaseLocks();
				}
				snapshot.closeSnapshot();
			}
		}
		// Reached only after MAXIMUM_SNAPSHOT_TRIES tries that each ended with
		// EXNotReproducibleSnapshot.
		throw new ImportExportException(Messages.getString("ImportAgent.NoCurrentSnapshot")); //$NON-NLS-1$
	}

	private void importWithSnapshot(final ImportJob importJob, final IRepositorySnapshotRO snapshot, final IRepositoryWorkspaceRW workspace,
			final List<? extends IImportJobEditor> importJobEditors, final IRepositoryMessageDisplay messageDisplay) throws EXNotReproducibleSnapshot, ImportExportException {
		// The first round calls every editor with executionMessagesOccurred false. Later rounds
		// call only the editors that answered COMPLETED_CALLAGAIN in the round before, with the
		// flag true.
		List<? extends IImportJobEditor> editorsToCall = importJobEditors;
		boolean executionMessagesOccurred = false;
		while (true) {
			final List<IImportJobEditor> editorsToCallAgain = new ArrayList<IImportJobEditor>();
			for (final IImportJobEditor editor : editorsToCall) {
				final IImportJobEditor.ResultCode resultCode = editor.editImportJob(importJob, snapshot, executionMessagesOccurred);
				// An abort returns at once: the editors after it are not called, and nothing is
				// carried out or displayed.
				if (resultCode == IImportJobEditor.ResultCode.ABORTIMPORT) {
					return;
				}
				if (resultCode == IImportJobEditor.ResultCode.COMPLETED_CALLAGAIN) {
					editorsToCallAgain.add(editor);
				}
			}
			// Fresh for each round; execute only fills it on paths that return false, so a
			// successful round adds nothing here.
			final MessageSet executionMessages = new MessageSet();
			if (execute(importJob, snapshot, workspace, executionMessages)) {
				// After success the job's own messages, such as warnings from reading the snippet
				// or building the action, are still shown, but only if there are any.
				if (!importJob.getMessages().isEmpty() && messageDisplay != null) {
					messageDisplay.displayRepositoryMessages(importJob.getMessages());
				}
				return;
			}
			// Failure messages join the job's messages, so the editors called in the next round
			// can read them through the job.
			importJob.getMessages().addAll(executionMessages);
			// No editor asked for another round: the messages gathered so far are shown and the
			// import fails. The caller's finally block still releases the locks.
			if (editorsToCallAgain.isEmpty()) {
				if (messageDisplay != null) {
					messageDisplay.displayRepositoryMessages(importJob.getMessages());
				}
				throw new ImportExportException(Messages.getString("ImportAgent.ImportFailed")); //$NON-NLS-1$
			}
			editorsToCall = editorsToCallAgain;
			executionMessagesOccurred = true;
		}
	}

	/**
	 * Carries the job out; false with the messages telling why if it failed.
	 */
	private boolean execute(final ImportJob importJob, final IRepositorySnapshotRO snapshot, final IRepositoryWorkspaceRW workspace, final MessageSet executionMessages)
			throws EXNotReproducibleSnapshot {
		// createAction must run first: it also sets the job's files to load, which are read just
		// below, and its messages go to the job.
		final RSAComplexGenericModification action = importJob.createAction();
		final List<IRepositoryFileID> loadedFiles = new ArrayList<IRepositoryFileID>();
		boolean success = false;
		try {
			// A loading failure returns before any transaction is opened; the outer finally block
			// still removes the files loaded so far.
			if (!loadFiles(importJob.getFilesToLoad(), loadedFiles, executionMessages)) {
				return false;
			}
			// The transaction is opened for the ID of the snapshot the job was built on.
			final IRepositoryTransaction transaction = workspace.getTransactionManager().openTransaction(RepositorySamples.getSnapshotID(snapshot.getSnapshotInformation(),
					snapshot.getTypeManager()));
			try {
				transaction.appendAction(action);
				// Set only once the action was appended without an exception. Lock and permission
				// denials and execution errors become messages instead.
				success = true;
			} catch (final EXLockDenied e) {
				executionMessages.add(e);
			} catch (final EXPermissionDenied e) {
				executionMessages.add(e);
			} catch (final EXTransactionExecution e) {
				executionMessages.addError(e, null);
			} finally {
				// Closed whether or not the action was taken.
				transaction.closeTransaction();
			}
		} finally {
			// Only files this call loaded are handled: they are kept permanently when the action
			// was taken and removed from temporary storage otherwise. The list stays empty unless
			// loadFiles found a writable archive, so the casts are only reached then.
			final IRepositoryFileArchive fileArchive = this.repositoryInterface.getFileArchive();
			for (final IRepositoryFileID fileID : loadedFiles) {
				if (success) {
					((IRepositoryFileArchiveRW) fileArchive).markFileAsBeingPermanent(fileID);
				} else {
					((IRepositoryFileArchiveRW) fileArchive).removeFileFromTemporaryStorage(fileID);
				}
			}
		}
		return success;
	}

	/**
	 * Loads the files of the snippet into the file archive under their IDs; those the archive
	 * holds already are kept.
	 */
	private boolean loadFiles(final List<IRepositorySnippetRO.IFile> files, final List<IRepositoryFileID> loadedFiles, final MessageSet executionMessages) {
		// With no files, loading succeeds and the archive does not need to be writable.
		if (files.isEmpty()) {
			return true;
		}
		final IRepositoryFileArchive fileArchive = this.repositoryInterface.getFileArchive();
		if (!(fileArchive instanceof IRepositoryFileArchiveRW)) {
			executionMessages.add(IMessageSet.MessageLevel.ERROR, null, "ImportAgent.FileArchiveNotWritable"); //$NON-NLS-1$
			return false;
		}
		for (final IRepositorySnippetRO.IFile file : files) {
			try {
				// A file is recorded only when this call put it into temporary storage. A file the
				// archive held already is not recorded, so a failure never removes it.
				if (((IRepositoryFileArchiveRW) fileArchive).loadFileIntoTemporaryStorage(file.getContent(), file.getFileID(), file.getCreationSnapshotInformation(),
						file.getCreationDate())) {
					loadedFiles.add(file.getFileID());
				}
			} catch (final JvmExternalResourceInteractionException e) {
				// The first file that cannot be loaded ends loading; the files loaded before it
				// stay in the list for the caller to remove.
				executionMessages.addError(e, null);
				return false;
			}
		}
		return true;
	}
}
