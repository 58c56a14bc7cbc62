/*
 * Creates and restores complete server dumps, and lets the client reserve an upload for a dump
 * file. A dump is built in a timestamped directory under the temporary dump folder. It holds a
 * version file, the data of the user and permission handlers, and one subdirectory for each
 * registered dump listener, and is zipped and offered as a download. A restore unpacks an uploaded
 * dump and compares its versions with the current module versions. Inside an auto-commit
 * transaction it clears the existing data, then restores users, permissions and every listener's
 * module data, in that order. Dump listeners register through the dump controller interface; their
 * IDs name their dump subdirectories and take part in the version map.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.FileTransferServer;
import de.welreren.psc.server.IDumpDataListener;
import de.welreren.psc.server.IPSCDumpController;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.TransactionController;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.PSCRestoreDefaults;
import de.welreren.psc.shared.message.EOVersionFileContent;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXPermissionException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RHDumpRequestHandler extends RHAbstractRequestHandler implements IPSCDumpController {

	private static final ILogger logger = Logger.getLogger(RHDumpRequestHandler.class);

	/**
	 * Version of this module's own dump data, written into and expected in the dump's version file
	 * under the module key.
	 */
	private static final Integer PSC_DUMP_VERSION = 3;

	private FileTransferServer fileTransferServer;
	private RHUserRequestHandler userRequestHandler;
	private RHPermissionRequestHandler permissionRequestHandler;

	/**
	 * When set, the permission handler also writes non-server permissions into the server part of
	 * the dump. It starts out true in construct.
	 */
	private boolean dumpNonServerPermissionsInServerDumpPart;

	/**
	 * Created in construct, so listeners can only be registered after construct has run. Listener
	 * IDs are unique, as enforced by registerDumpDataListener.
	 */
	private List<IDumpDataListener> dumpListeners;

	private File dumpFolder;


	private List<? extends ConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		List<ConcreteRequestHandlerImpl> requests = Arrays.asList(
			new ConcreteRequestHandlerImpl("Dump", "DumpServer") {
				public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
					// Every entry of an optional list parameter is a project UID to leave out of
					// the dump. A missing or non-list parameter gives an empty blacklist, so
					// nothing is excluded.
					Set<String> projectUIDBlackList = new HashSet<String>();
					if (requestParameter != null && requestParameter instanceof EOList) {
						EOList<EOValue> projectUIDList = (EOList<EOValue>)requestParameter;
						for (int i = 0; i < projectUIDList.size(); i++) {
							String projectUID = projectUIDList.get(i).getValue();
							projectUIDBlackList.add(projectUID);							
						}
					}
					return dumpServer(requestContext, projectUIDBlackList);
				}
			},
			new SingleTransactionConcreteRequestHandlerImpl("Dump", "MSG_SUBID_REQ_DUMP_UPLOAD") {
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
					return requestDumpUpload(requestContext);
				}
			},
			new ConcreteRequestHandlerImpl("Dump", "RestoreServer") {
				public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
					restoreServer(requestParameter, requestContext);
					return null;
				}
			}
		);

		return requests;
	}

	public void construct(
		RequestBroker requestBroker,
		FileTransferServer fileTransferServer,
		RHUserRequestHandler userRequestHandler,
		RHPermissionRequestHandler permissionRequestHandler,
		File tempDirectory
		)
		throws EXServerException
	{
		this.fileTransferServer = fileTransferServer;
		this.userRequestHandler = userRequestHandler;
		this.permissionRequestHandler = permissionRequestHandler;

		dumpNonServerPermissionsInServerDumpPart = true;
		dumpListeners = new ArrayList<IDumpDataListener>();

		// All dump working directories, zip files and marker files live below this folder; restore
		// also unpacks uploaded dumps here.
		dumpFolder = new File(tempDirectory, "dump");

		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}


	private EncodableObjectBase dumpServer(IRequestContext context, final Set<? extends String> projectUIDBlackList) throws EXServerException {
		if(!userRequestHandler.isUserAdmin(context))
			throw new EXPermissionException("InsufficientPrivileges", "User must have administrator privileges to dump the server data.");

		// The anonymous job cannot assign a local variable, so it stores its result in this
		// one-element array, which is read after the transaction has run.
		final EncodableObjectBase[] returnValueContainer = new EncodableObjectBase[1];

		context.getTransactionController().executeInAutocomitMode(
			new TransactionController.AutoCommitJob() {
				public void execute(IRequestContext requestContext) throws EXServerException {
					returnValueContainer[0] = dumpServerData(requestContext, projectUIDBlackList);
				}
				public void cleanup(IRequestContext context) throws EXServerException {
				}
			},
			context
		);

		return returnValueContainer[0];
	}


	private EncodableObjectBase dumpServerData(IRequestContext autoContext, Set<? extends String> projectUIDBlackList) throws EXServerException {
		// The millisecond timestamp names the working directory, the zip and both marker files,
		// for example dump_1000, dump_1000.zip, dump_1000.filled and dump_1000.createzip.
		String dumpMillisString = new StringBuilder().append("dump_").append(System.currentTimeMillis()).toString();
		File dumpDirectory = new File(dumpFolder, dumpMillisString);
		File dumpZip = new File(dumpFolder, dumpMillisString + ".zip");
		File markerFile_DumpDirectoryCompletlyFilled = new File(dumpFolder, dumpMillisString + ".filled");
		File markerFile_CreateAsZipArchive = new File(dumpFolder, dumpMillisString + ".createzip");

		try {
			logger.info("Starting Server Dump.");

			FileHelper.ensureDirectoryExistance(dumpDirectory);

			// The createzip marker is made before any data is written. The zip is built at the end
			// only if this file still exists.
			markerFile_CreateAsZipArchive.createNewFile();

			EOVersionFileContent versions = getDumpVersions();
			File versionsFile = new File(dumpDirectory, "versions.xml");
			versions.writeToFile(versionsFile);

			userRequestHandler.dumpData(dumpDirectory, autoContext);
			permissionRequestHandler.dumpData(dumpDirectory, dumpNonServerPermissionsInServerDumpPart, autoContext, projectUIDBlackList);

			// Each listener writes into its own subdirectory named after its ID; unique IDs keep
			// these directories apart.
			for (int i = 0; i < dumpListeners.size(); i++) {
				IDumpDataListener l = dumpListeners.get(i);
				File dumpListenerDumpDir = new File(dumpDirectory, l.getID());
				FileHelper.ensureDirectoryExistance(dumpListenerDumpDir);
				l.dumpData(dumpListenerDumpDir, autoContext, projectUIDBlackList);
			}
			// Written only after every part has been dumped without an exception, so its presence
			// means the directory is complete.
			markerFile_DumpDirectoryCompletlyFilled.createNewFile();

			logger.info("Successfully collected server dump data in folder " + dumpDirectory.getAbsolutePath());

			if(markerFile_CreateAsZipArchive.exists()) {
				try {
					Zip.createZipFile(dumpDirectory, dumpZip);
					logger.info("Successfully created server dump archive " + dumpZip.getAbsolutePath());
				}
				catch (IOException e) {
					try {
						// A partly written zip is deleted before the IO error is rethrown and
						// wrapped below; a failure while deleting is only logged.
						FileHelper.deleteFileOrDirectory(dumpZip);
					}
					catch(JvmExternalResourceInteractionException jerie) {
						logger.error("Problem while deleting partially filled / unuseable zip file containing server dump: " + dumpZip, jerie);
					}
					throw e;
				}

				String transferID = fileTransferServer.createDownloadFileTransfer(dumpZip, true, autoContext);
				return new EOValue(transferID);
			}
			else {
				// This path is taken only when the createzip marker has disappeared during the
				// dump. The complete directory is then kept (see the finally block) for zipping by
				// hand.
				throw new EXMessageException("UnknownException", "Dump Directory was successfully filled. Create a ZIP file containing the contents of the directory " + dumpDirectory.getAbsolutePath() + " to get hold of regular cockpit server dump file. Do not use compression levels other than the (default) deflate compression.");
			}
		}
		catch (JvmExternalResourceInteractionException jerie) {
			throw new EXMessageException("InputOutputException", "JvmExternalResourceInteractionException when creating zip file for dump.", jerie);
		}
		catch (IOException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when creating zip file for dump.", e);
		}
		finally {
			// Cleanup runs when the dump is incomplete, or when a zip was wanted. It removes the
			// working directory and both markers, which leaves only the zip. A complete directory
			// whose createzip marker was removed is left in place together with its filled marker.
			if(!markerFile_DumpDirectoryCompletlyFilled.exists() || markerFile_CreateAsZipArchive.exists()) {
				try {
					FileHelper.deleteFileOrDirectory(dumpDirectory);
				}
				catch(JvmExternalResourceInteractionException jerie) {
					logger.error("Unable to delete temporary directory used for dump compilation.", jerie);
				}

				try {
					FileHelper.deleteFileOrDirectory(markerFile_DumpDirectoryCompletlyFilled);
				}
				catch(JvmExternalResourceInteractionException jerie) {
					logger.error("Unable to delete dumpDirectoryCompletelyFilledMarkerFile.", jerie);
				}

				try {
					FileHelper.deleteFileOrDirectory(markerFile_CreateAsZipArchive);
				}
				catch(JvmExternalResourceInteractionException jerie) {
					logger.error("Unable to delete createAsZipArchiveMarkerFile.", jerie);
				}
			}
		}
	}

	/**
	 * Only administrators may reserve an upload; the returned transfer ID is later passed to
	 * RestoreServer as the first list element.
	 */
	private EncodableObjectBase requestDumpUpload(IRequestContext context) throws EXServerException {
		if(!userRequestHandler.isUserAdmin(context)) {
			throw new EXPermissionException("InsufficientPrivileges", "User must not alter user data");
		}
		else {
			String transferID = fileTransferServer.createUploadFileTransfer(context);
			return new EOValue(transferID);
		}
	}

	/**
	 * Expects a list of transfer ID, clear-user-and-group flag and an optional restore-locks flag.
	 * The optional flag is OR-ed with the default, so it can only switch lock restoring on.
	 * Example: default false and third element true gives true; with default true the element has
	 * no effect.
	 */
	private void restoreServer(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
		EOList<EOValue> parameterList = (EOList<EOValue>)requestParameter;
		String transferID = parameterList.getEOObject(0).getValue();
		boolean clearUserAndGroupData = parameterList.getEOObject(1).getBooleanValue();
		boolean doRestoreLocks = PSCRestoreDefaults.getDoRestoreLocksDefaultValue();
		if(parameterList.size() >= 3) {
			doRestoreLocks = doRestoreLocks || parameterList.getEOObject(2).getBooleanValue();
		}

		if(!userRequestHandler.isUserAdmin(context)) {
			throw new EXPermissionException("InsufficientPrivileges", "User does not have the required privileges to restore a server dump.");
		}
		else if(clearUserAndGroupData && !"Administrator".equals(context.getUserContext().getUser().getUserName())){
			throw new EXPermissionException("InsufficientPrivileges", "Only user \"Administrator\" has the required privileges to clear the user/group database during a restore of a server dump.");
		}

		File dumpFile = fileTransferServer.getUploadedFile(transferID);

		ServerDumpFileAccess_ForServer serverDumpFileAccess;
		try {
			// Opening the dump unpacks it below the dump folder. From here on the finally block
			// disposes the access object, both on success and on failure.
			serverDumpFileAccess = new ServerDumpFileAccess_ForServer(dumpFile, dumpFolder, context);
		} catch (DumpFileAccessException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when unzipping dump file.", e);
		}
		try{
			EOVersionFileContent dataVersions;
			try {
				dataVersions = serverDumpFileAccess.getVersionFileContent();
			}
			catch (DumpFileAccessException dfaE) {
				String errorMessage;
				// The cause's message is preferred, as it usually carries the parser or IO detail
				// of an unreadable version file.
				if(dfaE.getCause() != null) {
					errorMessage = dfaE.getCause().getLocalizedMessage();
				}
				else {
					errorMessage = dfaE.getLocalizedMessage();
				}
				throw new EXMessageException("InvalidXMLException", errorMessage, dfaE);
			}

			// The dump's versions are compared with the version map this server would write now,
			// so a missing version file or any mismatch in the module versions stops the restore
			// before data is cleared.
			if (dataVersions == null || (!getSupportedVersionsForRestore().isDataFormatTheSameAsThis(dataVersions))) {
				throw new EXMessageException("InvalidDumpFormatVersion", Messages.getString("RHDumpRequestHandler.datanotsupported"));
			}

			context.getTransactionController().executeInAutocomitMode(new RestoreServerAutoCommitJob(clearUserAndGroupData, doRestoreLocks, serverDumpFileAccess), context);
		}
		finally {
			serverDumpFileAccess.dispose();
		}
	}

	/**
	 * Transaction job for the restore. It carries the clear and lock flags and the opened dump,
	 * and its two methods share the clearing logic.
	 */
	private class RestoreServerAutoCommitJob implements TransactionController.AutoCommitJob{
		final boolean clearUserAndGroupData;
		final boolean doRestoreLocks;
		final ServerDumpFileAccess_ForServer serverDumpFileAccess;

		public RestoreServerAutoCommitJob(boolean clearUserAndGroupData, boolean doRestoreLocks, ServerDumpFileAccess_ForServer serverDumpFileAccess) {
			super();
			this.clearUserAndGroupData = clearUserAndGroupData;
			this.doRestoreLocks = doRestoreLocks;
			this.serverDumpFileAccess = serverDumpFileAccess;
		}

		public void execute(IRequestContext context) throws EXServerException {
			// Existing data is cleared first so the restored data does not mix with what was there
			// before; users are restored before permissions, and the listeners' module data comes
			// after both.
			clearServerData(clearUserAndGroupData, context);

			userRequestHandler.restoreData(serverDumpFileAccess, context);
			permissionRequestHandler.restoreData(serverDumpFileAccess, context);

			for (IDumpDataListener dumpListener : dumpListeners) {
				try {
					// Each listener reads only the module directory matching its ID; a missing or
					// unreadable directory aborts the restore with the listener's ID in the
					// message.
					dumpListener.restoreData(serverDumpFileAccess.getModuleDirectory(dumpListener.getID()), doRestoreLocks, context);
				}
				catch (DumpFileAccessException dfaE) {
					throw new EXMessageException("InvalidOrIncompleteDumpFile", "Eror during restore of data for PSC module " + dumpListener.getID(), dfaE);
				}
			}
		}

		public void cleanup(IRequestContext rc) throws EXServerException {
			// Cleanup runs the same clearing as the start of execute, with the same
			// clear-user-and-group flag.
			clearServerData(clearUserAndGroupData, rc);
		}

		/**
		 * Listener data is always cleared; permission data and then user data are cleared only
		 * when requested, and a database error from the permission handler is rethrown as a server
		 * exception that keeps the original as its cause.
		 */
		private void clearServerData(boolean clearUserAndGroup, IRequestContext context) throws EXServerException {
			for (IDumpDataListener l : dumpListeners) {
				l.clearData(context);
			}

			if (clearUserAndGroup) {
				try {
					permissionRequestHandler.clearData(context);
				}
				catch (EXDatabaseException e) {
					EXServerException serverException = new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
					serverException.initCause(e);
					throw serverException;
				}

				userRequestHandler.clearData(context);
			}
		}
	}

	@Override
	public boolean registerDumpDataListener(IDumpDataListener listener) {
		for (int i = 0; i < dumpListeners.size(); i++) {
			IDumpDataListener l = dumpListeners.get(i);
			if (l.getID().equals(listener.getID()))
				return false;
		}

		dumpListeners.add(listener);
		return true;
	}

	@Override
	public void deregisterDumpDataListener(IDumpDataListener listener) {
		// Removal uses the list's equals-based lookup and does nothing if the listener is not
		// registered.
		dumpListeners.remove(listener);
	}

	@Override
	public void setDumpNonServerPermissionsInServerDumpPart(boolean flag) {
		dumpNonServerPermissionsInServerDumpPart = flag;
	}


	private EOVersionFileContent getDumpVersions() {
		return getCurrentModuleVersions();
	}

	private EOVersionFileContent getSupportedVersionsForRestore() {
		return getCurrentModuleVersions();
	}

	/**
	 * Starts from this module's key with PSC_DUMP_VERSION and merges each listener's map in
	 * registration order; a later listener overwrites an equal key from an earlier one, including
	 * this module's key. Dumping and restore checks use the same map, so a dump matches only when
	 * the listeners yield the same versions.
	 */
	private EOVersionFileContent getCurrentModuleVersions() {
		Map<String, Integer> moduleVersions = new HashMap<String, Integer>();

		moduleVersions.put("com.velrevia.psc", PSC_DUMP_VERSION);

		for (int i = 0; i < dumpListeners.size(); i++) {
			IDumpDataListener l = dumpListeners.get(i);
			Map<String, Integer> v = l.getHighestSupportedVersionsForRestore();
			moduleVersions.putAll(v);
		}

		return new EOVersionFileContent("psc.server-dump", moduleVersions);
	}
}
