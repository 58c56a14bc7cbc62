/*
 * Tracks pending file uploads and downloads in two maps keyed by generated transfer IDs, with each
 * transfer tied to the session that created it. A caller creates a transfer, passes its ID to the
 * client, and the client's FileTransfer request reaches processRequestTask. That request is queued
 * on MultiPurposeCPU and either stores the uploaded stream in a temp file or hands the download
 * file to the response. getUploadedFile, closeTransfer or session destruction later remove entries
 * and dispose of any files they still own. Map access is guarded by the instance monitor, while
 * file copying runs outside it.
 */
package de.welreren.psc.server;

import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.SessionDestructionListenerIF;
import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.server.scheduler.AbstractMultiPurposeTask;
import de.welreren.psc.server.scheduler.MultiPurposeCPU;
import de.welreren.psc.server.scheduler.RequestTask;
import de.welreren.psc.shared.message.RequestFamily;
import de.welreren.psc.shared.message.RequestStatus;
import de.welreren.psc.shared.message.StreamDataBuffer;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileTransferServer implements SessionDestructionListenerIF,
		IFileTransferServer {

    private static final ILogger LOGGER = Logger.getLogger(FileTransferServer.class);

	protected String applicationID;

	/**
	 * Static, so IDs come from one generator shared by every server instance.
	 */
	private static final UUIDGenerator transferIDGenerator = new UUIDGenerator();
	/**
	 * An ID is meant to be in exactly one of the two maps, as the assertions in closeTransfer and
	 * processRequestTask_do check.
	 */
	private final HashMap<String, UploadFileTransfer> uploadFileTransfers = new HashMap<String, UploadFileTransfer>();
	private final HashMap<String, DownloadFileTransfer> downloadFileTransfers = new HashMap<String, DownloadFileTransfer>();

	public void construct(UserContextManager contextManager,
			String p_applicationID) {
		// Must run before any request is processed, because applicationID becomes the temp file
		// prefix and the session listener cleans up abandoned transfers.
		contextManager.registerSessionListener(this);
		this.applicationID = p_applicationID;
	}

	// session listener /////////////////////////////////////////////////////////////

	private void deleteTransfersBySession(String session) {

		// Iterator.remove is used so entries can be dropped during iteration without a
		// ConcurrentModificationException; callers hold the instance lock.
		Iterator<Map.Entry<String, UploadFileTransfer>> uploadTransferIterator = uploadFileTransfers
				.entrySet().iterator();
		while (uploadTransferIterator.hasNext()) {
			Map.Entry<String, UploadFileTransfer> entry = uploadTransferIterator.next();
			FileTransfer transfer = entry.getValue();

			if (transfer.getSessionID().equals(session)) {
				transfer.dispose();
				uploadTransferIterator.remove();
			}
		}

		Iterator<Map.Entry<String, DownloadFileTransfer>> downloadTransferIterator = downloadFileTransfers
				.entrySet().iterator();
		while (downloadTransferIterator.hasNext()) {
			Map.Entry<String, DownloadFileTransfer> entry = downloadTransferIterator.next();
			FileTransfer transfer = entry.getValue();

			if (transfer.getSessionID().equals(session)) {
				transfer.dispose();
				downloadTransferIterator.remove();
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see de.welreren.psc.server.context.SessionDestructionListenerIF#sessionDestroyed(java.lang.String,
	 *      de.welreren.psc.server.context.UserContext)
	 */
	public synchronized void sessionDestroyed(String session,
			UserContext userContext) {
		// Disposing here deletes files for transfers the client never finished or collected.
		deleteTransfersBySession(session);
	}

	// external actions /////////////////////////////////////////////////////////////
	public synchronized String createDownloadFileTransfer(File downloadFile,
			boolean deleteAfterDownload, IRequestContext rc) {
		DownloadFileTransfer downloadFileTransfer = new DownloadFileTransfer(
				transferIDGenerator.getUUID(), rc.getSessionID(), downloadFile,
				deleteAfterDownload);
		downloadFileTransfers.put(downloadFileTransfer.getTransferID(),
				downloadFileTransfer);
		return downloadFileTransfer.getTransferID();
	}

	public synchronized String createUploadFileTransfer(IRequestContext rc)
			throws EXServerException {
		UploadFileTransfer uploadFileTransfer = new UploadFileTransfer(
				transferIDGenerator.getUUID(), rc.getSessionID());
		uploadFileTransfers.put(uploadFileTransfer.getTransferID(),
				uploadFileTransfer);
		return uploadFileTransfer.getTransferID();
	}

	public synchronized File getUploadedFile(String transferID)
			throws EXServerException {
		assert !downloadFileTransfers.containsKey(transferID);

		// Removing first means a second call with the same ID finds nothing, so the uploaded file
		// can be taken only once.
		UploadFileTransfer uploadFileTransfer = uploadFileTransfers
				.remove(transferID);
		assert uploadFileTransfer != null;

		// The hand-over clears the transfer's file field, so the following dispose finds null and
		// the returned file stays for the caller to own.
		File file = uploadFileTransfer.handOverUploadedFile();
		uploadFileTransfer.dispose();
		return file;
	}

	public synchronized void closeTransfer(String transferID) {
		// Counts how many maps held the ID; an unknown ID closes nothing and trips the assertion
		// when assertions are enabled.
		int closedTransfers = 0;

		DownloadFileTransfer downloadFileTransfer = downloadFileTransfers
				.remove(transferID);
		if (downloadFileTransfer != null) {
			downloadFileTransfer.dispose();
			closedTransfers++;
		}

		UploadFileTransfer uploadFileTransfer = uploadFileTransfers
				.remove(transferID);
		if (uploadFileTransfer != null) {
			uploadFileTransfer.dispose();
			closedTransfers++;
		}

		assert closedTransfers == 1;
	}

	// file transfer ////////////////////////////////////////////////////////////////
	
	private static abstract class FileTransfer {

		private final String transferID;
		private final String sessionID;

		public FileTransfer(String transferID, String sessionID) {
			this.transferID = transferID;
			this.sessionID = sessionID;
		}

		public String getTransferID() {
			return transferID;
		}

		public String getSessionID() {
			return sessionID;
		}

		public abstract void dispose();
	}

	private static class DownloadFileTransfer extends FileTransfer {

		private final File downloadFile;
		private final boolean deleteAfterDownload;
		/**
		 * Set once the file goes to a response; after that dispose no longer deletes it.
		 */
		private boolean downloadFileHandedOff;

		public DownloadFileTransfer(String transferID, String sessionID,
				File downloadFile, boolean deleteAfterDownload) {
			super(transferID, sessionID);
			this.downloadFile = downloadFile;
			this.deleteAfterDownload = deleteAfterDownload;
			this.downloadFileHandedOff = false;
		}

		public void dispose() {
			// The file is deleted only if it was never handed off and deletion was requested;
			// after a hand-off the flag travels with the file to the response buffer instead.
			if (!downloadFileHandedOff && deleteAfterDownload) {
				try {
					FileHelper.deleteExistingFileOrDirectory(downloadFile);
				} catch (JvmExternalResourceInteractionException e) {
                    LOGGER.error("Unable to delete obsolete file "
                            + downloadFile
                            + " after download of this file completed.", e);
				}
			}
		}

		public File handOverDownloadFile() {
			assert !downloadFileHandedOff;
			downloadFileHandedOff = true;
			return downloadFile;
		}

		public boolean getDeleteAfterDownload() {
			return deleteAfterDownload;
		}
	}

	private static class UploadFileTransfer extends FileTransfer {

		/**
		 * Null until an upload finishes and null again after handOverUploadedFile, so a non-null
		 * value means this transfer still owns the file.
		 */
		private File uploadTempFile = null;

		public UploadFileTransfer(String transferID, String sessionID) {
			super(transferID, sessionID);
		}

		public void setUploadTempFile(File uploadTempFile) {
			this.uploadTempFile = uploadTempFile;
		}

		public File handOverUploadedFile() {
			assert uploadTempFile != null;
			File file = uploadTempFile;
			uploadTempFile = null;
			return file;
		}

		public void dispose() {
			if (uploadTempFile != null) {
				try {
					FileHelper.deleteExistingFileOrDirectory(uploadTempFile);
				} catch (JvmExternalResourceInteractionException e) {
                    LOGGER.error("Unable to delete obsolete file "
                            + uploadTempFile
                            + " after download of this file completed.", e);
				}
			}
		}
	}

	// task processing //////////////////////////////////////////////////////////////
	public void processRequestTask(final RequestTask task) {

		// Wraps the work in a task bound to the request's user context and submits it to
		// MultiPurposeCPU as a StandardTask.
		MultiPurposeCPU.processTask(MultiPurposeCPU.TaskType.StandardTask,
				new AbstractMultiPurposeTask(task.getUserContext()) {

					public void run() {
						processRequestTask_do(task);
					}
				});
	}

	private void processRequestTask_do(final RequestTask task) {

		// Status moves from InProgress to either ResponseDataAvailable or
		// FailedDueToInternalServerError.
		task.updateTaskStatus(RequestStatus.InProgress);

		Exception abortCause = null;
		try {

			assert task.getRequestFamily() == RequestFamily.REQUEST_FAMILY_FileTransfer;

			String transferID = task.getExtraFields().get("TransferID");
			String direction = task.getExtraFields().get("Direction");

			UploadFileTransfer uploadFileTransfer;
			DownloadFileTransfer downloadFileTransfer;
			// Only the lookup is locked; the possibly long copy below runs without holding the
			// monitor, so other transfer calls are not blocked.
			synchronized (this) {
				uploadFileTransfer = uploadFileTransfers.get(transferID);
				downloadFileTransfer = downloadFileTransfers.get(transferID);
			}
			assert (uploadFileTransfer != null && downloadFileTransfer == null)
					|| (uploadFileTransfer == null && downloadFileTransfer != null);

			if (uploadFileTransfer != null) {
				assert "Upload".equals(direction);

				// The prefix is applicationID and the null suffix gives ".tmp";
				// File.createTempFile rejects a prefix shorter than three characters with
				// IllegalArgumentException.
				File tempFile = File.createTempFile(applicationID, null);
				boolean copied = false;
				try {
					DataCopyHelper.copyFile(task.getRequest().getContentAsStream(), tempFile);
					copied = true;
				} finally {
					// The copied flag removes a partial temp file on any failure while the
					// exception still propagates to the handlers below.
					if (!copied) {
						tempFile.delete();
					}
				}

				synchronized (this) {
					// The identity check detects a transfer that was closed, or whose session
					// ended, during the copy; the file then has no owner and is deleted.
					if (uploadFileTransfers.get(transferID) == uploadFileTransfer) {
						uploadFileTransfer.setUploadTempFile(tempFile);
					} else {
						tempFile.delete();
					}
				}

				StreamDataBuffer responseBuffer = task.getResponse();
				// An upload answers with an empty response body.
				responseBuffer.initialiseEmpty();
			}

			if (downloadFileTransfer != null) {
				assert "Download".equals(direction);
				// A download request carries no body; the file is the whole response.
				assert task.getRequest().getTotalStreamLength() == 0;

				StreamDataBuffer responseBuffer = task.getResponse();
				responseBuffer.initialise(downloadFileTransfer
						.handOverDownloadFile(),
						downloadFileTransfer.getDeleteAfterDownload());
			}

			task.updateTaskStatus(RequestStatus.ResponseDataAvailable);

			// Closing after hand-off does not delete the file, because dispose skips handed-off
			// downloads.
			if (downloadFileTransfer != null) {
				closeTransfer(transferID);
			}

		} catch (FileNotFoundException e) {
			abortCause = e;
		} catch (IOException e) {
			abortCause = e;
		} catch (JvmExternalResourceInteractionException e) {
			abortCause = e;
		} finally {
			// Failures of these three types are logged and mark the task
			// FailedDueToInternalServerError; other throwables leave this method without that
			// status change.
			if (abortCause != null) {
                LOGGER.error("Normal Request processing impossible:",
						abortCause);
				task.updateTaskStatus(RequestStatus.FailedDueToInternalServerError);
			}
		}
	}
}
