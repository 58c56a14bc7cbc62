/*
 * Serves project file requests and does the file work for commit, clone, dump, restore and project
 * deletion. File contents live in the archive access agent, meta information rows in the table
 * manager, and the file transfer server issues IDs for uploads and downloads. construct must run
 * first, since it sets the table manager and registers the four request handlers; the archive
 * agent and transfer server are fetched lazily from the request broker on first use. Dumps write
 * each file under its file UID plus one XML list of meta information, and restoreFiles reads that
 * layout back.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.archive.IArchiveAccessAgent;
import com.velrevia.cockpit.frame.server.database.DBFileMetaInformationTableMgr;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.cockpit.frame.shared.message.EOFileRequestParameter;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXArchiveException;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EOValueNullable;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.IFileTransferServer;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RHFiles extends RHAbstractRequestHandler {
	/**
	 * Subdirectory below a dump root that holds the dumped files and the meta information XML;
	 * dumpFiles and restoreFiles both rely on this name.
	 */
	private static final String DUMP_DIRECTORY = "files";

	/**
	 * File name of the meta information list inside the dump subdirectory; restoreFiles leaves it
	 * out, ignoring case, when it collects file contents.
	 */
	private static final String DUMP_META_INFORMATION_FILE = "metainformation.xml";

	/**
	 * Null until first use; getArchiveAccessAgent fills it from the request broker.
	 */
	private IArchiveAccessAgent archiveAccessAgent;
	private IFileTransferServer transferServer;
	private DBFileMetaInformationTableMgr fileMetaInformationTableMgr;

	/**
	 * Maps each request name in group "frame.files" to a private method; construct passes this
	 * list to the broker.
	 */
	private List<ConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.<ConcreteRequestHandlerImpl>asList(
			new SingleTransactionConcreteRequestHandlerImpl("frame.files", "frame.files.getallmetainformation") {
				@Override
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					// The get-all request carries only the project UID as a plain value.
					EOValue projectUID = (EOValue)requestParameter;
					return getAllFileMetaInformation(projectUID.getValue(), context);
				}
			},

			new SingleTransactionConcreteRequestHandlerImpl("frame.files", "frame.files.checkExistens") {
				@Override
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					EOFileRequestParameter param = (EOFileRequestParameter)requestParameter;
					// The boolean travels as the string "true" or "false".
					return new EOValue(Boolean.toString(checkExistence(param, context)));
				}
			},

			new SingleTransactionConcreteRequestHandlerImpl("frame.files", "frame.files.getDownloadID") {
				@Override
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					EOFileRequestParameter param = (EOFileRequestParameter)requestParameter;
					String transferID = getDownloadID(param, context);
					// A null transfer ID means the archive returned no file, so the client gets an
					// empty nullable value instead.
					if(transferID != null) {
						return new EOValue(transferID);
					} else {
						return new EOValueNullable();
					}
				}

			},

			new ConcreteRequestHandlerImpl("frame.files", "frame.files.getUploadIDs") {
				@Override
				public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					EOValue value = (EOValue)requestParameter;
					// The request value is the number of upload IDs wanted.
					int numberOfFiles = value.getIntValue();
					return getUploadIDs(numberOfFiles, context);
				}
			}
		);
	}

	/**
	 * Must be called before any request is handled, because the handlers read the table manager
	 * set here.
	 */
	public void construct(DBFileMetaInformationTableMgr newFileHistoryTableMgr, RequestBroker requestBroker) throws EXServerException {
		this.fileMetaInformationTableMgr = newFileHistoryTableMgr;

		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	/**
	 * The first call looks the agent up and caches it; later calls reuse the cached instance while
	 * the field is non-null.
	 */
	private IArchiveAccessAgent getArchiveAccessAgent() {
		if(archiveAccessAgent == null) {
			this.archiveAccessAgent = getRequestBroker().getService(IArchiveAccessAgent.class);
		}

		return archiveAccessAgent;
	}

	/**
	 * Same lazy lookup and caching as getArchiveAccessAgent, for the transfer server.
	 */
	private IFileTransferServer getFileTransferServer() {
		if(transferServer == null) {
			this.transferServer = getRequestBroker().getService(IFileTransferServer.class);
		}

		return transferServer;
	}

	/**
	 * Invoked via request broker
	 */
	private boolean checkExistence(EOFileRequestParameter param, IRequestContext context) throws EXServerException {
		// Only the file ID string inside the request's file ID object is passed on to the archive.
		return getArchiveAccessAgent().fileExists(param.getProjectUID(), param.getFileID().getFileID(), context);
	}

	private EOList<EOFileMetaInformation> getAllFileMetaInformation(String projectUID, IRequestContext context) throws EXServerException {
		try {
			// SQL and database exceptions are wrapped with the same group and id, so callers
			// cannot tell them apart.
			Collection<EOFileMetaInformation> fileMetaInformation = fileMetaInformationTableMgr.getAllFileMetaInformationItems(projectUID, context);
			return new EOList<>(fileMetaInformation);
		} catch (SQLException e) {
			throw new EXServerException("frame.database", "sql_error", "could not retrieve file meta information", e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", "could not retrieve file meta information", e);
		}
	}

	/**
	 * Invoked via request broker
	 */
	private String getDownloadID(EOFileRequestParameter param, IRequestContext context) throws EXArchiveException {
		// Passes null as the target file; the returned File, when not null, is what gets offered
		// for download.
		File file = getArchiveAccessAgent().getFile(param.getProjectUID(), param.getFileID().getFileID(), null, context);

		String transfer = null;

		if(file != null) {
			transfer = getFileTransferServer().createDownloadFileTransfer(file, true, context);
		}
		return transfer;
	}

	/**
	 * Invoked via request broker
	 */
	private EOList<EOValue> getUploadIDs(int numberOfFiles, IRequestContext context) throws EXServerException {

		// One upload transfer ID per requested file, in creation order; a count of zero or less
		// yields an empty list.
		EOList<EOValue> transferIDs = new EOList<>();

		for(int i = 0; i < numberOfFiles; i++) {
			String transferID = getFileTransferServer().createUploadFileTransfer(context);
			EOValue eoValue = new EOValue(transferID);
			transferIDs.add(eoValue);
		}
		return transferIDs;
	}

	/**
	 * Copies every file of the original project into the clone project under the same file UID,
	 * then adds a meta information row for it.
	 */
	public void cloneAllFiles(String originalProjectUID, String cloneProjectUID, IRequestContext context) throws EXServerException {
		try {
			Collection<EOFileMetaInformation> fileMetaInformationItems = fileMetaInformationTableMgr.getAllFileMetaInformationItems(originalProjectUID, context);
			IArchiveAccessAgent archive = getArchiveAccessAgent();

			for (EOFileMetaInformation fileMetaInformationItem : fileMetaInformationItems) {
				String fileUID = fileMetaInformationItem.getFileUID();
				// Each file passes through its own temporary file, read from the original project
				// and then written into the clone.
				File target = File.createTempFile("clone_", null);

				try {
					archive.getFile(originalProjectUID, fileUID, target, context);
					archive.insertFile(cloneProjectUID, fileUID, target, "", context);
				} finally {
					target.delete();
				}

				// The item fetched for the original is changed in place and stored again as the
				// clone's row.
				fileMetaInformationItem.setProjectUID(cloneProjectUID); // Note: all fields in the cloned object (except the project uid) are the same as in the original
				fileMetaInformationTableMgr.addFileMetaInformationItem(fileMetaInformationItem, context);
			}
		} catch (SQLException e) {
			throw new EXServerException("frame.database", "sql_error", "could not clone files", e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", "could not clone files", e);
		} catch (IOException e) {
			throw new EXServerException("frame.archive", "InputOutputException", "could not clone files", e);
		}
	}

	/**
	 * Stores each uploaded file of a commit in the archive and its meta information in the table,
	 * stamping each item with the commit count first.
	 */
	protected EOFileModification addCommittedFiles(String projectUID, EOFileModification fileModifications, EOCommitCountAndCommitInformation commitInformation,
			IRequestContext context) throws EXServerException {
		EOFileModification committedFileModifications = new EOFileModification();
		// Walks the entries from the last index down to 0; with three entries the order is 2, 1,
		// 0, and the result is built in that order.
		for (int index = fileModifications.getNumberOfEntries() - 1; index >= 0; index--) {
			EOFileMetaInformation fileMetaInformation = fileModifications.getFileMetaInformation(index);
			String transferID = fileModifications.getTransferID(index);
			fileMetaInformation.setCommitCount(commitInformation.getCommitCount());

			// The transfer ID from the earlier upload request locates the uploaded file on the
			// transfer server.
			File file = getFileTransferServer().getUploadedFile(transferID);

			addFile(projectUID, fileMetaInformation, file, context);

			// The returned modification carries the stamped meta information, with 0 and null as
			// the other two arguments.
			committedFileModifications.addFileModification(fileMetaInformation, 0, null);
		}
		return committedFileModifications;
	}

	private void addFile(String projectUID, EOFileMetaInformation fileMetaInformation, File file, IRequestContext context) throws EXServerException {
		// The archive insert comes before the row insert, so a database failure here leaves the
		// file in the archive without a row.
		getArchiveAccessAgent().insertFile(projectUID, fileMetaInformation.getFileUID(), file, "", context);
		try {
			fileMetaInformationTableMgr.addFileMetaInformationItem(fileMetaInformation, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", "Could not insert file.", e);
		}
	}

	/**
	 * This method dumps all files of a certain project into the dump directory and their meta information items to an xml file
	 */
	protected void dumpFiles(File dumpDirectory, String projectUID, IRequestContext context) throws EXServerException {
		// Layout written: dumpDirectory/files/<fileUID> for each file, and
		// dumpDirectory/files/metainformation.xml holding all items.
		try {
			Collection<EOFileMetaInformation> files;

			try {
				files = fileMetaInformationTableMgr.getAllFileMetaInformationItems(projectUID, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}

			// The subdirectory is created if absent before any file is written into it.
			File dumpFilesDirectory = getDumpDirectory(dumpDirectory);
			for (EOFileMetaInformation file : files) {
				dumpFile(file.getFileUID(), projectUID, dumpFilesDirectory, context);
			}

			// Meta information is written after all files, from the same collection that drove the
			// file loop.
			dumpMetaInformationItems(files, dumpFilesDirectory);
		} catch (SQLException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
	}

	private File getDumpDirectory(File dumpRootDirectory) {
		File dumpFilesDirectory = new File(dumpRootDirectory, DUMP_DIRECTORY);
		if (!dumpFilesDirectory.exists()) {
			// mkdir creates only the last path element, so the dump root must already exist.
			dumpFilesDirectory.mkdir();
		}
		return dumpFilesDirectory;
	}

	private void dumpFile(String fileUID, String projectUID, File filesDumpDirectory, IRequestContext context) throws EXServerException {
		File fileInDump = new File(filesDumpDirectory, fileUID);
		// Passing a target file makes the archive write the content straight into the dump
		// subdirectory, named by the file UID.
		getArchiveAccessAgent().getFile(projectUID, fileUID, fileInDump, context);

	}

	private void dumpMetaInformationItems(Collection<EOFileMetaInformation> fileMetaInformationItems, File filesDumpDirectory) throws EXServerException {
		File fileMetaInformationItemsFile = new File(filesDumpDirectory, DUMP_META_INFORMATION_FILE);

		try {
			fileMetaInformationItemsFile.createNewFile();

			EOList<EOFileMetaInformation> fileMetaInformationItemsList = new EOList<>(fileMetaInformationItems);
			fileMetaInformationItemsList.writeToFile(fileMetaInformationItemsFile);

		} catch (IOException e) {
			throw new EXServerException("frame.archive", "InputOutputException", e.getLocalizedMessage(), e);
		}
	}

	/**
	 * This method restores files and file information items from a dump directory
	 */
	protected void restoreFiles(String projectUID, File dumpDirectory, IRequestContext context) throws EXServerException {
		// Restores rows first, then files, and checks that the file UIDs of both sides match one
		// to one.
		try {
			File filesDumpDirectory = new File(dumpDirectory, DUMP_DIRECTORY);
			// Without a files subdirectory the method returns without restoring anything and
			// without error.
			if (filesDumpDirectory.exists()) {
				Set<String> fileUIDs = new HashSet<>();
				// restore file meta information
				File metaInformationFile = new File(filesDumpDirectory, DUMP_META_INFORMATION_FILE);
				// Without the meta information file the UID set stays empty, so any content file
				// found below raises the not-found exception.
				if (metaInformationFile.exists()) {
					FileInputStream inputStream = new FileInputStream(metaInformationFile);
					@SuppressWarnings("unchecked")
					EOList<EOFileMetaInformation> fileMetaInformationItems = (EOList<EOFileMetaInformation>)context.getXMLDecoder().decodeXML(inputStream,
						MessageDataFactory.getInstance(), true /* autoclose stream */
					);
					for (EOFileMetaInformation fileMetaInformationItem : fileMetaInformationItems) {
						// Every item is moved to the target project before its row is added.
						fileMetaInformationItem.setProjectUID(projectUID);
						fileMetaInformationTableMgr.addFileMetaInformationItem(fileMetaInformationItem, context);
						// Collects the expected file UIDs; each matching file removes its UID
						// again, so what remains lists rows that have no file.
						fileUIDs.add(fileMetaInformationItem.getFileUID());
					}
				}

				// restore files
				File[] files = filesDumpDirectory.listFiles(new FileFilter() {
					public boolean accept(File file) {
						// The filter leaves out the meta information file, compared ignoring case,
						// so only content files are restored.
						return !file.getName().equalsIgnoreCase(DUMP_META_INFORMATION_FILE);
					}
				});

				File[] filesToRestore = files;
				for (File file : filesToRestore) {
					IArchiveAccessAgent archiveAgent = getArchiveAccessAgent();
					String fileUID = file.getName();
					// A file whose name is not a collected UID stops the restore; rows and files
					// inserted before that point stay in place.
					if (fileUIDs.contains(fileUID)) {
						archiveAgent.insertFile(projectUID, fileUID, file, "", context);
						fileUIDs.remove(fileUID);
					} else {
						throw new EXServerException("frame.dump", "NotFound", "restoreFiles() - Could not restore files. A file was found without a meta information entry (file uid: " + fileUID + ").");
					}
				}

				// Example: rows for A and B but only file A in the directory leaves {B} here and
				// raises the exception.
				if (!fileUIDs.isEmpty()) {
					throw new EXServerException("frame.dump", "NotFound", "restoreFiles() - Could not restore files. No file was not found for some meta information entry(ies) (file uid(s): " + Arrays.toString(fileUIDs.toArray()) + ").");
				}
			}
		} catch (FileNotFoundException e) {
			throw new EXServerException("frame.dump", "InputOutputException", e.getLocalizedMessage(), e);
		} catch (EXDecoderException e) {
			throw new EXServerException("frame.dump", "decoderException", e.getLocalizedMessage(), e);
		} catch (EXArchiveException e) {
			// Archive exceptions keep their own group and id when wrapped.
			throw new EXServerException(e.getGroup(), e.getId(), e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage());
		}
	}

	protected void deleteProject(String projectUID, IRequestContext context) throws EXServerException {
		// 1. delete file meta information items
		try {
			// Rows are removed before the archive files; a failure here ends the method before the
			// archive is touched.
			fileMetaInformationTableMgr.deleteAllFileMetaInformationItemsOfProject(projectUID, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}

		// 2. delete all files of this project in archive
		getArchiveAccessAgent().deleteFilesOfProject(projectUID, context);
	}
}
