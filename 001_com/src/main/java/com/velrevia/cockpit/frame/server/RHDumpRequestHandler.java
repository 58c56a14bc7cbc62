/*
 * Exports cockpit projects to zip dumps and restores them from uploaded dumps, and also takes part
 * in the platform-wide dump as a dump data listener. An export request writes each project's data
 * as XML files into a timestamped folder under dumpFolder, zips it, hands the zip to the
 * file-transfer service and returns the transfer ID. A restore request first gets an upload
 * transfer ID, then reads the uploaded zip through ProjectDumpFileAccess_ForServer, checks its
 * version and project count, and runs the restore inside an autocommit job. Both directions hand
 * each kind of data to the injected sibling request handlers and to the registered frame dump
 * listeners, whose data goes into subfolders named by their IDs. construct must run before any
 * request, because it sets every handler field and only then registers the requests.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.platform.RHPlatform;
import com.velrevia.cockpit.frame.shared.dump.DumpLogFileEncoder;
import com.velrevia.cockpit.frame.shared.dump.IDumpLogFileProcessor;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORestoreParameter;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXProjectAlreadyExistException;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.EXDecoderRuntimeException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.server.IDumpDataListener;
import de.welreren.psc.server.IFileTransferServer;
import de.welreren.psc.server.IPSCDumpController;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.TransactionController;
import de.welreren.psc.server.requesthandlers.IPermissionServices;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.PSCRestoreDefaults;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOVersionFileContent;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the three frame dump requests and, through IDumpDataListener, the frame's part of a
 * whole-server dump, where dumpData, clearData and restoreData work on directories instead of
 * transfer IDs.
 */
public class RHDumpRequestHandler extends RHAbstractRequestHandler implements IDumpDataListener {
	private static final ILogger logger = Logger.getLogger(RHDumpRequestHandler.class);

	/**
	 * Per-project file names inside a project's dump folder; dumpProject writes them and the
	 * restore methods read them back under the same names, so renaming one stops older dumps from
	 * being read.
	 */
	private static final String LOCKS_FILE_NAME = "locks.xml";
	private static final String USER_DEFINED_ATTRIBUTE_TYPES_FILE_NAME = "userDefinedAttributeTypes.xml";
	private static final String OBJECT_TYPE_CATEGORIES_FILE_NAME = "objectTypeCategories.xml";
	private static final String SECTIONS_FILE_NAME = "sections.xml";
	private static final String PLANS_FILE_NAME = "plans.xml";
	private static final String PLANS_HISTORY_FILE_NAME = "plans_history.xml";
	private static final String FRAME_DATA_FILE_NAME = "frameData.xml";
	private static final String UNIQUE_ELEMENTS_FILE_NAME = "uniqueElements.xml";
	private static final String UNIQUE_ELEMENT_OCCURRENCES_FILE_NAME = "uniqueElementOccurences.xml";
	private static final String UNIQUE_ELEMENT_RELATIONSHIPS_FILE_NAME = "uniqueElementRelationships.xml";
	private static final String LINKS_FILE_NAME = "links.xml";
	private static final String PERMISSIONS_FILE_NAME = "permissions.xml";

	/**
	 * Format version reported under the key from getID; a project restore accepts only a dump
	 * whose version equals this value exactly, so a dump marked 6 or 8 is refused before any data
	 * is touched.
	 */
	private static final Integer FRAME_DUMP_VERSION = Integer.valueOf(7);

	/**
	 * Sibling handlers set once by construct; each owns one kind of project data and is used both
	 * to dump and to restore it.
	 */
	private RHLockRequestHandler lockRequestHandler;
	private RHProjectAndSectionRequestHandler projectAndSectionRequestHandler;
	private RHPlanRequestHandler planRequestHandler;
	private RHUniqueElementRequestHandler uniqueElementRequestHandler;
	private RHUniqueElementRelationshipRequestHandler uniqueElementRelationshipRequestHandler;
	private RHLinkRequestHandler linkRequestHandler;
	private RHStakeholderRequestHandler stakeholderRequestHandler;
	private RHFiles filesRequestHandler;
	private RHUserDefinedAttributeTypes userDefinedAttributeTypesRequestHandler;
	private RHObjectTypeCategories objectTypeCategoriesRequestHandler;
	private RHFrameData frameDataRequestHandler;
	/**
	 * Supplies the registered IFrameDumpDataListener instances by index; each listener gets its
	 * own subfolder named by its ID during dump and restore.
	 */
	private ListenerAccessPoint listenerAccessPoint;
	private RHPlatform platformRequestHandler;

	/**
	 * Set by getFileTransferServer on first use.
	 */
	private IFileTransferServer fileTransferServer;
	/**
	 * Working folder <tempDirectory>/dump: export builds dump_<millis> folders and their zips
	 * here, and restore passes it to ProjectDumpFileAccess_ForServer.
	 */
	private File dumpFolder;

	/**
	 * Declares three requests, all registered with the first argument frame.Export. Dump and
	 * upload requests use the single-transaction wrapper; the restore uses the bare handler
	 * because restoreProject drives its own transactions through an autocommit job and explicit
	 * begin and commit calls, and it answers the client with null.
	 */
	private List<? extends ConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(new SingleTransactionConcreteRequestHandlerImpl(
				"frame.Export", "frame.DumpProjects") {

			@Override
			public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context)
					throws EXServerException {
				return dumpProjects(requestParameter, context);
			}
		}, new SingleTransactionConcreteRequestHandlerImpl("frame.Export",
				"frame.RequestDumpUpload") {

			@Override
			public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context)
					throws EXServerException {
				return requestDumpUpload(context);
			}
		}, new ConcreteRequestHandlerImpl("frame.Export",
				"frame.RestoreDump") {

			@Override
			public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext context)
					throws EXServerException {
				restoreProject(requestParameter, context);
				return null;
			}
		});
	}

	/**
	 * Registers this object as dump data listener only when the broker offers an
	 * IPSCDumpController, stores every collaborator, and derives dumpFolder from tempDirectory.
	 * Registration with the broker comes last so every field is set before a request can be
	 * dispatched here.
	 */
	public void construct(RequestBroker requestBroker, RHLockRequestHandler newLockRequestHandler,
			RHProjectAndSectionRequestHandler newProjectAndSectionRequestHandler,
			RHPlanRequestHandler newPlanRequestHandler,
			RHUniqueElementRequestHandler newUniqueElementRequestHandler,
			RHUniqueElementRelationshipRequestHandler newUniqueElementRelationshipRequestHandler,
			RHLinkRequestHandler newLinkRequestHandler, RHStakeholderRequestHandler newStakeholderRequestHandler,
			RHFiles newFilesRequestHandler, RHUserDefinedAttributeTypes newUserDefinedAttributeTypesRequestHandler,
			RHObjectTypeCategories newObjectTypeCategoriesRequestHandler,
			RHFrameData newFrameDataRequestHandler, ListenerAccessPoint newListenerAccessPoint,
			RHPlatform newPlatformRequestHandler, File tempDirectory) throws EXServerException {
		IPSCDumpController pscDumpController = requestBroker.getService(IPSCDumpController.class);

		if (pscDumpController != null) {
			// Keeps non-server permissions out of the server part of the controller's dump;
			// dumpProject writes each project's permissions itself.
			pscDumpController.setDumpNonServerPermissionsInServerDumpPart(false);
			pscDumpController.registerDumpDataListener(this);
		}

		this.lockRequestHandler = newLockRequestHandler;
		this.projectAndSectionRequestHandler = newProjectAndSectionRequestHandler;
		this.planRequestHandler = newPlanRequestHandler;
		this.uniqueElementRequestHandler = newUniqueElementRequestHandler;
		this.uniqueElementRelationshipRequestHandler = newUniqueElementRelationshipRequestHandler;
		this.linkRequestHandler = newLinkRequestHandler;
		this.listenerAccessPoint = newListenerAccessPoint;
		this.stakeholderRequestHandler = newStakeholderRequestHandler;
		this.filesRequestHandler = newFilesRequestHandler;
		this.userDefinedAttributeTypesRequestHandler = newUserDefinedAttributeTypesRequestHandler;
		this.objectTypeCategoriesRequestHandler = newObjectTypeCategoriesRequestHandler;
		this.frameDataRequestHandler = newFrameDataRequestHandler;
		this.platformRequestHandler = newPlatformRequestHandler;

		this.dumpFolder = new File(tempDirectory, "dump");

		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	/**
	 * Caches the service after the first non-null lookup; while the broker returns null, every
	 * call looks it up again and hands back null.
	 */
	private IFileTransferServer getFileTransferServer() {
		if (this.fileTransferServer == null) {
			this.fileTransferServer = getRequestBroker().getService(IFileTransferServer.class);
		}

		return this.fileTransferServer;
	}

	/**
	 * Builds a dump zip and returns its download transfer ID wrapped in an EOValue. A null
	 * parameter or an empty list dumps every project; a non-empty EOList of EOValue project UIDs
	 * dumps just those, in list order, and also writes projects.xml and versions.xml. With the
	 * clock at 12345 ms the folder is dump_12345 and the zip dump_12345.zip, both directly in
	 * dumpFolder.
	 */
	private EncodableObjectBase dumpProjects(final EncodableObjectBase requestParameter, final IRequestContext context)
			throws EXServerException {
		// Create a directory for this dump
		String dumpDirectoryName = new StringBuilder("dump_").append(System.currentTimeMillis()).toString();
		File dumpDirectory = new File(this.dumpFolder, dumpDirectoryName);
		// deleteOnExit acts only at JVM shutdown and, for a folder, only once it is empty; the
		// explicit delete after zipping is what normally removes the contents.
		dumpDirectory.deleteOnExit(); // During shutdown, clean up

		EOList<EOValue> projectUIDList = null;
		if (requestParameter == null) {
			dumpAllProjects(dumpDirectory, context, Collections.<String> emptySet());
		} else if (requestParameter instanceof EOList<?>) {
			// Unchecked cast: the elements are read as EOValue, so a list holding another element
			// type fails with a ClassCastException at get(i).
			projectUIDList = (EOList<EOValue>) requestParameter;

			if (projectUIDList.size() == 0) {
				// There was a list parameter present, but no projects were selected
				dumpAllProjects(dumpDirectory, context, Collections.<String> emptySet());
			} else {
				EOList<EOProject> projects = new EOList<>("projects");
				// Each UID is dumped before its project is fetched for projects.xml, so a failure
				// in dumpProject ends the request before projects.xml or versions.xml is written.
				for (int i = 0; i < projectUIDList.size(); i++) {
					String projectUID = projectUIDList.get(i).getValue();
					dumpProject(projectUID, dumpDirectory, context);

					EOProject project = this.projectAndSectionRequestHandler.getProject(projectUID, context);
					projects.add(project);
				}
				// projects.xml lists every dumped project; a project restore accepts only a dump of one.
				File projectsFile = new File(dumpDirectory, "projects.xml");
				try {
					projects.writeToFile(projectsFile);
				} catch (IOException e) {
					throw new EXMessageException("InputOutputException",
							"IO-Exception when creating project file for dump.", e);
				}

				// versions.xml records, under the type cockpit.project-dump, the frame format
				// version plus the version of each listener that reports one.
				EOVersionFileContent versions = new EOVersionFileContent("cockpit.project-dump", getDumpVersions());
				File versionsFile = new File(dumpDirectory, "versions.xml");
				try {
					versions.writeToFile(versionsFile);
				} catch (IOException e) {
					throw new EXMessageException("InputOutputException",
							"IO-Exception when creating versions file for dump.", e);
				}
			}
		}

		File zipFile;
		try {
			zipFile = new File(this.dumpFolder, new StringBuilder(String.valueOf(dumpDirectoryName))
					.append(".zip").toString());

			// Zips the whole folder; deleting the folder afterwards is best effort, and a failure
			// there is only logged while the zip is still offered for download.
			Zip.createZipFile(dumpDirectory, zipFile);
			try {
				FileHelper.deleteFileOrDirectory(dumpDirectory);
			} catch (JvmExternalResourceInteractionException e) {
				logger.error("Unable to delete temporary directory used for dump compilation.", e);
			}
		} catch (IOException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when creating zip file for dump.", e);
		}

		// The client fetches the zip with the returned ID; the true flag and the context go to the
		// transfer service unchanged.
		String transferID = getFileTransferServer().createDownloadFileTransfer(zipFile, true, context);
		return new EOValue(transferID);
	}

	/**
	 * Dumps every project not in the blacklist and writes projects.xml listing only the dumped
	 * ones, because blacklisted entries are removed from the fetched list through the iterator.
	 * Example: projects A, B, C with blacklist {B} dump A and C and list A, C. The list is
	 * returned, but both callers ignore it.
	 */
	private EOList<EOProject> dumpAllProjects(File dumpDirectory, IRequestContext context,
			Set<? extends String> projectUIDBlackList) throws EXServerException {
		EOList<EOProject> projectList = this.projectAndSectionRequestHandler.getAllProjects(context);

		for (final Iterator<EOProject> i = projectList.iterator(); i.hasNext();) {
			EOProject project = i.next();

			String projectUID = project.getProjectUID();

			if (!projectUIDBlackList.contains(projectUID)) {
				dumpProject(projectUID, dumpDirectory, context);
			} else {
				i.remove();
			}
		}

		// Gives the list the same role, projects, as the list built in dumpProjects, so both paths
		// write projects.xml in the same shape.
		projectList.setRole("projects");

		File projectsFile = new File(dumpDirectory, "projects.xml");
		try {
			projectList.writeToFile(projectsFile);
		} catch (IOException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when creating project file for dump.", e);
		}
		return projectList;
	}

	/**
	 * Writes one project's data below <dumpDirectory>/<projectUID>/frame: the fixed XML files,
	 * plans_history.xml as a stream, then stakeholder, file, platform and listener data into that
	 * folder or its subfolders. Any IO, resource or encoder failure becomes an EXMessageException
	 * with code InputOutputException, and the files already written stay behind.
	 */
	private void dumpProject(String projectUID, File dumpDirectory, IRequestContext context) throws EXServerException {
		File projectDumpDirectory = getProjectDumpDirectory(dumpDirectory, projectUID);
		try {
			// The project UID becomes a folder name, so it must resolve to a path inside
			// dumpDirectory; a UID such as ../other would land outside and is refused before
			// anything is written.
			if (!isInsideDirectory(dumpDirectory, projectDumpDirectory)) {
				throw new EXMessageException("InvalidProjectUID", "Invalid project UID for dump.");
			}
			File frameDumpDir = getFrameDumpDirectory(projectDumpDirectory);
			FileHelper.ensureDirectoryExistance(frameDumpDir);

			EOList<EOLock> locks = this.lockRequestHandler.getAllLocksOfProject(projectUID, context);
			File locksFile = new File(frameDumpDir, LOCKS_FILE_NAME);
			locks.writeToFile(locksFile);

			EOList<EOUserDefinedAttributeType> userDefinedAttributeTypes = this.userDefinedAttributeTypesRequestHandler
					.getAllAttributeTypes(projectUID, context);
			File userDefinedAttributeTypesFile = new File(frameDumpDir, USER_DEFINED_ATTRIBUTE_TYPES_FILE_NAME);
			userDefinedAttributeTypes.writeToFile(userDefinedAttributeTypesFile);

			EOList<EOObjectTypeCategory> objectTypeCategories = this.objectTypeCategoriesRequestHandler.getAllData(
					projectUID, context);
			File objectTypeCategoriesFile = new File(frameDumpDir, OBJECT_TYPE_CATEGORIES_FILE_NAME);
			objectTypeCategories.writeToFile(objectTypeCategoriesFile);

			// dump sections
			EOList<EOSection> sections = this.projectAndSectionRequestHandler.getSections(projectUID, context);

			File sectionsFile = new File(frameDumpDir, SECTIONS_FILE_NAME);
			sections.writeToFile(sectionsFile);

			EOList<EOPlan> plans = this.planRequestHandler.getAllData(projectUID, context);
			File plansFile = new File(frameDumpDir, PLANS_FILE_NAME);
			plans.writeToFile(plansFile);

			// write plan historic versions

			File planHistoryFile = new File(frameDumpDir, "plans_history.xml");
			// Plan history is streamed through DumpLogFileEncoder rather than collected into one
			// list; end() runs only after all versions are written, while the stream is closed in
			// finally even when encoding fails.
			OutputStream planHistoryStream = FileHelper.fileToOutputStream(planHistoryFile);
			try {
				DumpLogFileEncoder dumpLogFileEncoder = new DumpLogFileEncoder(planHistoryStream);
				this.planRequestHandler.getAllHistoricVersions(projectUID, dumpLogFileEncoder, context);
				dumpLogFileEncoder.end();
			} finally {
				planHistoryStream.close();
			}

			// write unique elements
			File uniqueElementsFile = new File(frameDumpDir, UNIQUE_ELEMENTS_FILE_NAME);
			EOList<EOUniqueElement> uniqueElements = this.uniqueElementRequestHandler.getAllUniqueElements(new EOValue(
					projectUID), context);
			uniqueElements.writeToFile(uniqueElementsFile);

			File uniqueElementOccurenceFile = new File(frameDumpDir, UNIQUE_ELEMENT_OCCURRENCES_FILE_NAME);
			EOList<EOUniqueElementOccurrence> uniqueElementOccurences = this.uniqueElementRequestHandler
					.getAllUniqueElementOccurrences(new EOValue(projectUID), context);
			uniqueElementOccurences.writeToFile(uniqueElementOccurenceFile);

			File uniqueElementRelationshipFile = new File(frameDumpDir, UNIQUE_ELEMENT_RELATIONSHIPS_FILE_NAME);
			EOList<EOUniqueElementRelationship> uniqueElementRelationships = this.uniqueElementRelationshipRequestHandler
					.getAllUniqueElementRelationships(new EOValue(projectUID), context);
			uniqueElementRelationships.writeToFile(uniqueElementRelationshipFile);

			File frameDataFile = new File(frameDumpDir, FRAME_DATA_FILE_NAME);
			EOList<EOFrameData> allData = this.frameDataRequestHandler.getAllData(projectUID, context);
			allData.writeToFile(frameDataFile);

			// write links
			File linksFile = new File(frameDumpDir, LINKS_FILE_NAME);
			EOList<EOLink> links = this.linkRequestHandler.getAllLinks(projectUID, context);
			links.writeToFile(linksFile);

			File permissionsFile = new File(frameDumpDir, PERMISSIONS_FILE_NAME);
			// Fetches the permissions of the PROJECT subset for this UID; the permission service
			// is looked up again on every call.
			IPermissionServices permissionServiceProvider = getRequestBroker().getService(IPermissionServices.class);
			EOList<EOPermission> permissions = permissionServiceProvider.getPermissionsOfSubSet(projectUID, "PROJECT",
					context);
			permissions.writeToFile(permissionsFile);

			// store stakeholders
			this.stakeholderRequestHandler.dumpProjectData(frameDumpDir, projectUID, context);

			this.filesRequestHandler.dumpFiles(frameDumpDir, projectUID, context);
			this.platformRequestHandler.dumpProjectData(frameDumpDir, projectUID, context);

			// Each listener writes into frame/<listener ID>, which is created first, so two
			// listeners with the same ID share one folder.
			for (int i = 0; i < this.listenerAccessPoint.getDumpListenerCount(); i++) {
				IFrameDumpDataListener l = this.listenerAccessPoint.getDumpListener(i);
				File dumpListenerDumpDir = new File(frameDumpDir, l.getID());
				FileHelper.ensureDirectoryExistance(dumpListenerDumpDir);
				l.dumpData(projectUID, dumpListenerDumpDir, context);
			}
		} catch (IOException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when creating dump.", e);
		} catch (JvmExternalResourceInteractionException jeriE) {
			throw new EXMessageException("InputOutputException",
					"JvmExternalResourceInteraction-Exception when creating dump.", jeriE);
		} catch (EXEncoderException e) {
			throw new EXMessageException("InputOutputException", "EXEncoderException-Exception when creating dump.", e);
		}
	}

	/**
	 * Only opens an upload transfer and returns its ID; a later restore request carries that ID in
	 * its EORestoreParameter to locate the uploaded file.
	 */
	private EncodableObjectBase requestDumpUpload(IRequestContext context) throws EXServerException {
		String transferID = getFileTransferServer().createUploadFileTransfer(context);
		return new EOValue(transferID);
	}

	/**
	 * Restores one project from an uploaded dump. The parameter must be an EORestoreParameter; its
	 * optional project supplies a replacement UID and name. Before any database work the dump is
	 * checked: its version must equal FRAME_DUMP_VERSION and projects.xml must hold exactly one
	 * project, so a dump listing several projects is refused. The restore itself runs in
	 * autocommit mode, and the opened dump is disposed of in finally whatever the outcome.
	 */
	private void restoreProject(final EncodableObjectBase requestParameter, final IRequestContext context)
			throws EXServerException {

		final EORestoreParameter restoreParameters = (EORestoreParameter) requestParameter;
		final EOProject overwritingProjectData = restoreParameters.getProject();
		final String transferID = restoreParameters.getTransferID();
		// Locks are restored when the request asks for it or when the PSC default is true, so a
		// true default cannot be switched off by a single request.
		final boolean doRestoreLocks = restoreParameters.getRestoreLocks()
				|| PSCRestoreDefaults.getDoRestoreLocksDefaultValue();

		final File dumpFile = getFileTransferServer().getUploadedFile(transferID);
		ProjectDumpFileAccess_ForServer projectDumpFileAccess;

		try {
			projectDumpFileAccess = new ProjectDumpFileAccess_ForServer(dumpFile, this.dumpFolder, context);
		} catch (DumpFileAccessException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when unzipping dump file.", e);
		}
		try {
			int dataVersion;
			try {
				dataVersion = projectDumpFileAccess.getVersion();
			} catch (DumpFileAccessException e) {
				// Reports the cause's message when there is one, otherwise the exception's own
				// message.
				String errorMessage;
				if (e.getCause() != null) {
					errorMessage = e.getCause().getLocalizedMessage();
				} else {
					errorMessage = e.getLocalizedMessage();
				}
				throw new EXMessageException("InvalidXMLException", errorMessage);
			}
			if (dataVersion != FRAME_DUMP_VERSION.intValue()) {
				throw new EXMessageException(
						"InvalidDumpFormatVersion",
						de.welreren.psc.server.requesthandlers.Messages
								.getString("RHDumpRequestHandler.datanotsupported"));
			}

			List<EOProject> projects;
			try {
				projects = projectDumpFileAccess.getAllProjects();
			} catch (DumpFileAccessException dfaE) {
				// A decode failure is reported as invalid XML; any other access failure is
				// reported as a missing projects.xml.
				if (dfaE.getCause() instanceof EXDecoderException) {
					throw new EXMessageException("InvalidXMLException", dfaE.getCause().getLocalizedMessage());
				} else {
					throw new EXMessageException("InputOutputException", "Dump does not contain a projects.xml file.");
				}
			}

			if (projects == null || projects.size() != 1) {
				throw new EXMessageException("InvalidOrIncompleteDumpFile",
						"Invalid Project Dump - The Dump file is either a Server Dump or completely invalid.");
			}

			context.getTransactionController().executeInAutocomitMode(
					new RestoreProjectAutoCommitJob(doRestoreLocks, overwritingProjectData, projectDumpFileAccess),
					context);
		} finally {
			projectDumpFileAccess.dispose();
		}
	}

	/**
	 * Autocommit job that performs the project restore. execute records the target UID only after
	 * confirming that no project with it exists, and cleanup deletes the project with the recorded
	 * UID; a project that existed before the restore is therefore never deleted by cleanup, and
	 * nothing is deleted when execute failed before that check passed.
	 */
	private class RestoreProjectAutoCommitJob implements TransactionController.AutoCommitJob {

		private final boolean doRestoreLocks;
		private final EOProject overwritingProjectData;
		private final ProjectDumpFileAccess_ForServer projectDumpFileAccess;
		private String uidOfProjectThatNeedsToBeDeletedWhenRestoreFailed;

		public RestoreProjectAutoCommitJob(boolean doRestoreLocks, EOProject overwritingProjectData,
				ProjectDumpFileAccess_ForServer projectDumpFileAccess) {
			this.doRestoreLocks = doRestoreLocks;
			this.overwritingProjectData = overwritingProjectData;
			this.projectDumpFileAccess = projectDumpFileAccess;

			this.uidOfProjectThatNeedsToBeDeletedWhenRestoreFailed = null;
		}

		/**
		 * Reads projects.xml again; restoreProject already required exactly one project, so the
		 * iterator's first element is that project. The target UID comes from the overwriting data
		 * when given, else from the dump: dumped P1 with overwriting P2 restores as P2, and an
		 * existing P2 stops the restore with EXProjectAlreadyExistException.
		 */
		@Override
		public void execute(IRequestContext auto_context) throws EXServerException {
			List<EOProject> projects;
			try {
				projects = this.projectDumpFileAccess.getAllProjects();

				EOProject dumpedProject = projects.iterator().next();

				String projectUIDForRestore;
				if (this.overwritingProjectData != null) {
					projectUIDForRestore = this.overwritingProjectData.getProjectUID();
				} else {
					projectUIDForRestore = dumpedProject.getProjectUID();
				}

				// Check if Project already exists and do not override if true
				EOProject existingProject = RHDumpRequestHandler.this.projectAndSectionRequestHandler.getProject(
						projectUIDForRestore, auto_context);
				if (existingProject != null) {
					throw new EXProjectAlreadyExistException(projectUIDForRestore);
				}

				// if the import was not successful the project needs to be deleted
				this.uidOfProjectThatNeedsToBeDeletedWhenRestoreFailed = projectUIDForRestore;

				restoreProject(this.projectDumpFileAccess, this.doRestoreLocks, dumpedProject,
						this.overwritingProjectData, auto_context);
			} catch (DumpFileAccessException dfaE) {
				if (dfaE.getCause() instanceof EXDecoderException) {
					throw new EXMessageException("InvalidXMLException", dfaE.getCause().getLocalizedMessage(), dfaE);
				} else {
					throw new EXMessageException("InputOutputException", "Dump does not contain a projects.xml file.",
							dfaE);
				}
			}
		}

		@Override
		public void cleanup(IRequestContext auto_context) throws EXServerException {
			if (this.uidOfProjectThatNeedsToBeDeletedWhenRestoreFailed != null) {
				RHDumpRequestHandler.this.projectAndSectionRequestHandler.deleteProject(
						this.uidOfProjectThatNeedsToBeDeletedWhenRestoreFailed, auto_context);
			}
		}
	}

	/**
	 * Creates newProject as a copy of the dumped project, optionally with the overwriting UID and
	 * name, then restores every kind of data into it inside one transaction that begins here and
	 * commits at the end. The project is added first, then locks, attribute types, categories,
	 * sections, plans and plan history, files, unique elements, frame data, links, permissions,
	 * stakeholders, platform data and listener data. Any exception on the way leaves the method
	 * before the commit.
	 */
	private void restoreProject(ProjectDumpFileAccess_ForServer projectDumpFile, boolean doRestoreLocks,
			EOProject dumpedProject, EOProject overwritingProjectData, IRequestContext context)
			throws EXServerException {
		// create a copy of the project
		EOProject newProject = new EOProject(dumpedProject);

		// overwrite some project data, if so requested
		if (overwritingProjectData != null) {
			// Only attributes whose type ID equals the name type ID are added to the copy; every
			// other part of the overwriting data except the UID is ignored.
			newProject.setUID(overwritingProjectData.getUID());

			// take over the name attribute of the overwriting project data
			EOAttributeTypeID nameAttributeTypeID = EOProject.ATTRID_NAME;
			for (EOAttribute currentAttribute : overwritingProjectData.getAttributes()) {
				// TODO why only "name"?
				if (currentAttribute.getAttributeTypeUID().getEOAttributeTypeID()
						.equals(nameAttributeTypeID.getEOAttributeTypeID())) {
					newProject.addAttribute(currentAttribute);
				}
			}
		}

		String oldProjectUIDToBeReplaced;
		// Stays null when the UID is unchanged and otherwise holds the dumped UID, e.g. P1 when
		// restoring P1 as P2; restoreLinks passes it on so link project UIDs can be rewritten.
		if (dumpedProject.getProjectUID().equals(newProject.getProjectUID())) {
			oldProjectUIDToBeReplaced = null;
		} else {
			oldProjectUIDToBeReplaced = dumpedProject.getProjectUID();
		}

		// create a Commit for this restore
		try {
			context.getTransactionController().beginTransaction();
		} catch (EXDatabaseException e1) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e1.getLocalizedMessage());
		}

		String commitComment = "restored";
		// The commit information is created for the new project's UID up front and handed to the
		// platform handler near the end of the restore.
		EOCommitInformation commitInformation = this.platformRequestHandler.createCommitInformation(
				newProject.getProjectUID(), commitComment, context).getCommitInformation();

		// create project from project dump file
		this.projectAndSectionRequestHandler.addProject(newProject, context);

		File projectDirectoryOfDumpedProject = projectDumpFile.getProjectDirectory(dumpedProject);
		File locksFile = new File(projectDirectoryOfDumpedProject, LOCKS_FILE_NAME);
		// Locks are optional: skipped when not requested or when locks.xml is unreadable. If any
		// lock carries a project UID other than newProject's, the whole restore fails, so locks
		// dumped under P1 stop a restore that renames the project to P2.
		if (doRestoreLocks && locksFile.canRead()) {
			EOList<EOLock> locks;
			try {
				locks = (EOList<EOLock>) context.decodeXMLData(new FileInputStream(locksFile));

				boolean projectUIDChanged = false;
				for (EOLock lock : locks) {
					if (!newProject.getUID().equals(lock.getProjectUID())) {
						projectUIDChanged = true;
						break;
					}
				}
				if (projectUIDChanged) {
					throw new EXServerException("frame.dump", "InvalidUID",
							"Can not restore locks for project with changed ProjectUID.");
				}
				this.lockRequestHandler.restoreLocks(locks, context);
			} catch (EXDecoderException e) {
				throw new EXServerException("frame.dump", "decoderException", e.getLocalizedMessage());
			} catch (FileNotFoundException e) {
				throw new EXServerException("frame.dump", "InputOutputException", e.getLocalizedMessage());
			}
		}

		File userDefinedAttributeTypesFile = new File(projectDirectoryOfDumpedProject,
				USER_DEFINED_ATTRIBUTE_TYPES_FILE_NAME);
		// Attribute types and object type categories are optional as well; each decoded entry is
		// moved to newProject's UID before the batch is added.
		if (userDefinedAttributeTypesFile.canRead()) {
			EOList<EOUserDefinedAttributeType> attributeTypes;
			try {
				attributeTypes = (EOList<EOUserDefinedAttributeType>) context
						.decodeXMLData(new FileInputStream(userDefinedAttributeTypesFile));

				for (EOUserDefinedAttributeType attributeType : attributeTypes) {
					attributeType.setProjectUID(newProject.getUID());
				}

				this.userDefinedAttributeTypesRequestHandler.addAttributeTypes(attributeTypes, context);
			} catch (EXDecoderException e) {
				throw new EXServerException("frame.dump", "decoderException", e.getLocalizedMessage());
			} catch (FileNotFoundException e) {
				throw new EXServerException("frame.dump", "InputOutputException", e.getLocalizedMessage());
			}
		}

		File objectTypeCategoriesFile = new File(projectDirectoryOfDumpedProject, OBJECT_TYPE_CATEGORIES_FILE_NAME);
		if (objectTypeCategoriesFile.canRead()) {
			EOList<EOObjectTypeCategory> objectTypeCategories;
			try {
				objectTypeCategories = (EOList<EOObjectTypeCategory>) context.decodeXMLData(new FileInputStream(
						objectTypeCategoriesFile));

				// update project UID
				for (EOObjectTypeCategory objectTypeCategory : objectTypeCategories) {
					objectTypeCategory.setProjectUID(newProject.getUID());
				}

				this.objectTypeCategoriesRequestHandler.addDataAsIs(objectTypeCategories, context);
			} catch (EXDecoderException e) {
				throw new EXServerException("frame.dump", "decoderException", e.getLocalizedMessage());
			} catch (FileNotFoundException e) {
				throw new EXServerException("frame.dump", "InputOutputException", e.getLocalizedMessage());
			}
		}

		// Sections, plans and plans_history.xml are mandatory: a missing file, data of the wrong
		// type, or a decode or resource failure each becomes InvalidOrIncompleteDumpFile naming
		// the new project's UID.
		try {
			File sectionsDumpFile = new File(projectDirectoryOfDumpedProject, SECTIONS_FILE_NAME);
			EOList<EOSection> sections = (EOList<EOSection>) context.decodeXMLData(new FileInputStream(
					sectionsDumpFile));

			restoreDumpOfSections(sections, newProject.getProjectUID(), context);

			File plansDumpFile = new File(projectDirectoryOfDumpedProject, PLANS_FILE_NAME);
			EOList<EOPlan> plans = (EOList<EOPlan>) context.decodeXMLData(new FileInputStream(plansDumpFile));

			restoreDumpOfPlans(plans, newProject.getProjectUID(), context);

			// Restore historic versions of plans
			File logDumpFile = new File(projectDirectoryOfDumpedProject, "plans_history.xml");

			IEncodableObjectFactory encodableObjectFactory = context.getMsgFactory();
			XMLDecoder xmlDecoder = context.getXMLDecoder();

			// Historic plan versions are decoded one item at a time and each is restored through
			// the callback. Because nextItem may only throw EXEncoderException, a server error is
			// wrapped in EXDecoderRuntimeException, which no catch block of this method handles,
			// so it leaves the method as a runtime exception.
			DumpLogFileEncoder.decodeDumpLogFile(FileHelper.fileToInputStream(logDumpFile), xmlDecoder,
					encodableObjectFactory, new IDumpLogFileProcessor() {

						@Override
						public void nextItem(EOCockpitProjectData item) throws EXEncoderException {
							try {
								RHDumpRequestHandler.this.planRequestHandler.restoreHistoricItem(
										newProject.getProjectUID(), (EOPlan) item, context);
							} catch (EXServerException e) {
								throw new EXDecoderRuntimeException(e);
							}
						}

						@Override
						public void end() {
							// nothing to do
						}

						@Override
						public void nextModuleDataContainer(String dataTypeID) throws EXEncoderException {
							// nothing to do
						}
					});
		} catch (FileNotFoundException fnfe) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile",
					new StringBuilder("Inalid Dump of Project (UID:").append(newProject.getProjectUID())
							.append(") - A mandatory File is missing. ").toString(), fnfe);

		} catch (ClassCastException cce) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile",
					new StringBuilder("Inalid Dump of Project (UID:").append(newProject.getProjectUID())
							.append(") - Dump file contains invalid data. ").toString(), cce);
		} catch (EXDecoderException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile",
					new StringBuilder("Inalid Dump of Project (UID:").append(newProject.getProjectUID())
							.append(") - Dump file contains invalid data. ").toString(), e);
		} catch (JvmExternalResourceInteractionException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile",
					new StringBuilder("Inalid Dump of Project (UID:").append(newProject.getProjectUID())
							.append(") - Dump file contains invalid data. ").toString(), e);
		}

		// Files, unique elements and frame data follow; unique elements, frame data, links and
		// permissions each tolerate a missing file in their own way, as described on those
		// methods.
		this.filesRequestHandler.restoreFiles(newProject.getProjectUID(), projectDirectoryOfDumpedProject, context);

		restoreUniqueElements(newProject, projectDirectoryOfDumpedProject, context);

		restoreFrameData(newProject, projectDirectoryOfDumpedProject, context);

		restoreLinks(newProject, projectDirectoryOfDumpedProject, oldProjectUIDToBeReplaced, context);

		restorePermissions(newProject, projectDirectoryOfDumpedProject, context);

		// restore stakeholders
		this.stakeholderRequestHandler.restoreProjectData(newProject, projectDirectoryOfDumpedProject, context);

		this.platformRequestHandler.restoreProjectData(newProject, projectDirectoryOfDumpedProject, commitInformation,
				context);

		// Listeners read from <project folder>/<listener ID>; unlike during the dump, the folder
		// is not created here, so a listener may receive a path that does not exist.
		for (int i = 0; i < this.listenerAccessPoint.getDumpListenerCount(); i++) {
			IFrameDumpDataListener listener = this.listenerAccessPoint.getDumpListener(i);
			File dumpListenerDumpDir = new File(projectDirectoryOfDumpedProject, listener.getID());

			listener.restoreData(newProject, dumpListenerDumpDir, context);

		}

		// The commit is reached only after every earlier step succeeded.
		try {
			context.getTransactionController().commit();
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	/**
	 * Sets the target project UID on each section and adds the sections one by one, passing null
	 * as addSection's second argument.
	 */
	private void restoreDumpOfSections(Collection<EOSection> sections, String projectUID, IRequestContext context)
			throws EXServerException {
		for (EOSection section : sections) {
			section.setProjectUID(projectUID);
			this.projectAndSectionRequestHandler.addSection(section, null, context);
		}
	}

	/**
	 * Moves all plans to the target UID first, then adds them in a single addDataAsIs call.
	 */
	private void restoreDumpOfPlans(Collection<EOPlan> plans, String projectUID, IRequestContext context)
			throws EXServerException {
		for (EOPlan plan : plans) {
			plan.setProjectUID(projectUID);
		}

		this.planRequestHandler.addDataAsIs(plans, context);
	}

	/**
	 * Restores unique elements, then occurrences, then relationships, each from its own file and
	 * each stamped with newProject's UID. A missing file is logged and ends the method, so a
	 * missing elements file also skips occurrences and relationships even when their files exist;
	 * undecodable content throws InvalidOrIncompleteDumpFile.
	 */
	private void restoreUniqueElements(EOProject newProject, File frameDumpDir, IRequestContext context)
			throws EXServerException {
		EOList<EOUniqueElement> uniqueElementList = null;

		// Restore Unique Elements
		try {
			uniqueElementList = (EOList<EOUniqueElement>) context.decodeXMLData(new FileInputStream(new File(
					frameDumpDir, UNIQUE_ELEMENTS_FILE_NAME)));
		} catch (FileNotFoundException e) {
			logger.error(
					new StringBuilder(
							"restoreUniqueElements()- Could not find unique element file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").toString(), null);
			return;
		} catch (EXDecoderException e) {
			throw new EXMessageException(
					"InvalidOrIncompleteDumpFile",
					new StringBuilder(
							"restoreUniqueElements()- Could not decode unique element file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").append(e.getLocalizedMessage())
							.toString(), e);
		}

		for (EOUniqueElement uniqueElement : uniqueElementList) {
			uniqueElement.setProjectUID(newProject.getProjectUID());
			this.uniqueElementRequestHandler.addUniqueElement(uniqueElement, context);
		}

		// Restore Unique Element Occurences
		EOList<EOUniqueElementOccurrence> uniqueElementOccurenceList = null;

		try {
			uniqueElementOccurenceList = (EOList<EOUniqueElementOccurrence>) context.decodeXMLData(new FileInputStream(
					new File(frameDumpDir, UNIQUE_ELEMENT_OCCURRENCES_FILE_NAME)));
		} catch (FileNotFoundException e) {
			logger.error(
					new StringBuilder(
							"restoreUniqueElements() - Could not find unique element occurrence file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").toString(), null);
			return;
		} catch (EXDecoderException e) {
			throw new EXMessageException(
					"InvalidOrIncompleteDumpFile",
					new StringBuilder(
							"restoreUniqueElements()- Could not decode unique unique element occurrence file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").append(e.getLocalizedMessage())
							.toString(), e);
		}

		for (EOUniqueElementOccurrence uniqueElementOccurrence : uniqueElementOccurenceList) {
			uniqueElementOccurrence.setProjectUID(newProject.getProjectUID());
			this.uniqueElementRequestHandler.addUniqueElementOccurrence(uniqueElementOccurrence, context);
		}

		// Restore Unique Element Relations
		EOList<EOUniqueElementRelationship> uniqueElementRelationshipList = null;

		try {
			uniqueElementRelationshipList = (EOList<EOUniqueElementRelationship>) context.decodeXMLData(new FileInputStream(
					new File(frameDumpDir, UNIQUE_ELEMENT_RELATIONSHIPS_FILE_NAME)));
		} catch (FileNotFoundException e) {
			logger.error(
					new StringBuilder(
							"restoreUniqueElements() - Could not find unique element relationship file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").toString(), null);
			return;
		} catch (EXDecoderException e) {
			throw new EXMessageException(
					"InvalidOrIncompleteDumpFile",
					new StringBuilder(
							"restoreUniqueElements()- Could not decode unique unique element relationship file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").append(e.getLocalizedMessage())
							.toString(), e);
		}

		for (EOUniqueElementRelationship uniqueElementRelationship : uniqueElementRelationshipList) {
			uniqueElementRelationship.setProjectUID(newProject.getProjectUID());
			this.uniqueElementRelationshipRequestHandler.addRelationship(uniqueElementRelationship, context);
		}
	}

	/**
	 * Frame data is optional: nothing happens when frameData.xml does not exist. The file is
	 * decoded with the message data factory directly instead of through context.decodeXMLData, and
	 * each entry takes newProject's UID before the batch add. A missing file or a decode failure
	 * both surface as InputOutputException under frame.dump.
	 */
	private void restoreFrameData(EOProject newProject, File frameDir, final IRequestContext context)
			throws EXServerException {
		// restore frame data

		final XMLDecoder decoder = context.getXMLDecoder();
		File frameDataFile = new File(frameDir, FRAME_DATA_FILE_NAME);
		if (frameDataFile.exists()) {
			EOList<EOFrameData> frameData;
			try {
				InputStream is = new FileInputStream(frameDataFile);
				frameData = (EOList<EOFrameData>) decoder.decodeXML(is,
						MessageDataFactory.getInstance(), true);

				for (EOFrameData fd : frameData) {
					fd.setProjectUID(newProject.getUID());
				}

				this.frameDataRequestHandler.addDataAsIs(frameData, context);

			} catch (FileNotFoundException e) {
				throw new EXServerException("frame.dump", "InputOutputException", "Could not restore framedata.", e);
			} catch (EXDecoderException e) {
				throw new EXServerException("frame.dump", "InputOutputException", "Could not restore framedata.", e);
			}
		}
	}

	/**
	 * A missing permissions file is logged and skipped. Every permission gets the new project UID
	 * as its subset UID; the operand UID is replaced only when the operand type equals "project"
	 * exactly, and other operand types keep their dumped operand.
	 */
	private void restorePermissions(EOProject newProject, File frameDumpDir, IRequestContext context)
			throws EXServerException {
		// restore permissions
		EOList<EOPermission> permissionList = null;

		try {
			permissionList = (EOList<EOPermission>) context.decodeXMLData(new FileInputStream(new File(frameDumpDir,
					PERMISSIONS_FILE_NAME)));
		} catch (FileNotFoundException e) {
			logger.error(
					new StringBuilder("restoreUniqueElements()- Could not find permission file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").toString(), null);
			return;
		} catch (EXDecoderException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile",
					new StringBuilder("restoreUniqueElements()- Could not decode permission file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").append(e.getLocalizedMessage())
							.toString(), e);
		}

		IPermissionServices permissionServiceProvider = getRequestBroker().getService(IPermissionServices.class);
		for (EOPermission permission : permissionList) {
			permission.setSubSetUID(newProject.getProjectUID());
			if (permission.getOperandType() != null && permission.getOperandType().equals("project")) {
				permission.setOperandUID(newProject.getProjectUID());
			}

			permissionServiceProvider.addPermissionFromDump(permission, context);
		}
	}

	/**
	 * A missing links file is only logged. For each link, refreshProjectUIDForLink receives the
	 * dumped UID, or null when the UID is unchanged, together with the new UID, before
	 * addDumpedLink stores the link.
	 */
	private void restoreLinks(EOProject newProject, File frameDumpDir, String originalProjectUID,
			IRequestContext context) throws EXServerException {
		// restore Unique Links
		EOList<EOLink> links = null;

		try {
			links = (EOList<EOLink>) context.decodeXMLData(new FileInputStream(new File(frameDumpDir, LINKS_FILE_NAME)));
			for (EOLink link : links) {
				this.linkRequestHandler.refreshProjectUIDForLink(link, originalProjectUID, newProject.getProjectUID());
				this.linkRequestHandler.addDumpedLink(link, context);
			}
		} catch (FileNotFoundException e) {
			logger.error(
					new StringBuilder("restoreUniqueElements()- Could not find links file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").toString(), null);
		} catch (EXDecoderException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile",
					new StringBuilder("restoreUniqueElements()- Could not decode links file for restore (UID:")
							.append(newProject.getProjectUID()).append(")").append(e.getLocalizedMessage())
							.toString(), e);

		}
	}

	/**
	 * The project UID is used directly as the folder name inside the dump.
	 */
	private File getProjectDumpDirectory(File rootDumpDirectory, String projectUID) {
		return new File(rootDumpDirectory, projectUID);
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The base
	 * gets a trailing separator so that a sibling sharing its prefix does not count as inside:
	 * with base /tmp/dump/d1, /tmp/dump/d1/P1 passes and /tmp/dump/d1x fails. The base itself also
	 * fails, since its path lacks the separator.
	 */
	private static boolean isInsideDirectory(File baseDirectory, File file) throws IOException {
		String basePath = baseDirectory.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * dumpProject writes all of a project's data files into this frame subfolder.
	 */
	private File getFrameDumpDirectory(File projectDumpDirectory) {
		return new File(projectDumpDirectory, "frame");
	}

	/**
	 * Frame part of the whole-server dump this object registered for in construct: writes every
	 * project except the blacklisted ones into the given directory, without zipping.
	 */
	@Override
	public void dumpData(File dumpDirectory, IRequestContext context, Set<? extends String> projectUIDBlackList)
			throws EXServerException {
		dumpAllProjects(dumpDirectory, context, projectUIDBlackList);
	}

	@Override
	public String getID() {
		// Key for this module in both version maps; a listener reporting the same ID would
		// overwrite the frame's entry in getDumpVersions.
		return "COCKPIT_FRAME";
	}

	/**
	 * Declares only the frame's own version, not those of the listeners, unlike getDumpVersions.
	 */
	@Override
	public Map<String, Integer> getHighestSupportedVersionsForRestore() {
		Map<String, Integer> moduleVersions = new HashMap<>();
		moduleVersions.put(getID(), FRAME_DUMP_VERSION);
		return moduleVersions;
	}

	/**
	 * Example: with listener X reporting 2 and listener Y reporting null, the map is
	 * {COCKPIT_FRAME=7, X=2}; listeners without a version are left out.
	 */
	@Override
	public Map<String, Integer> getDumpVersions() {
		Map<String, Integer> moduleVersions = new HashMap<>();
		moduleVersions.put(getID(), FRAME_DUMP_VERSION);

		for (int i = 0; i < this.listenerAccessPoint.getDumpListenerCount(); i++) {
			IFrameDumpDataListener l = this.listenerAccessPoint.getDumpListener(i);
			Integer v = l.getDumpVersion();
			if (v != null) {
				moduleVersions.put(l.getID(), v);
			}
		}
		return moduleVersions;
	}

	/**
	 * Removes all projects through the project handler.
	 */
	@Override
	public void clearData(IRequestContext context) throws EXServerException {
		this.projectAndSectionRequestHandler.deleteAllProjects(context);
	}

	/**
	 * Restores each project from the dump's projects.xml under its dumped UID, with no overwriting
	 * data, no existence check and no autocommit job; restoreProject gives each project its own
	 * begin and commit. A null list restores nothing, and the dump access is disposed of in
	 * finally.
	 */
	@Override
	public void restoreData(File dumpDirectory, boolean doRestoreLocks, IRequestContext context)
			throws EXServerException {
		ProjectDumpFileAccess_ForServer dumpFileAccess;
		try {
			dumpFileAccess = new ProjectDumpFileAccess_ForServer(dumpDirectory, this.dumpFolder, context);
		} catch (DumpFileAccessException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when unzipping dump file.", e);
		}

		try {
			List<EOProject> projects;
			try {
				projects = dumpFileAccess.getAllProjects();

				if (projects != null) {
					for (EOProject dumpedProject : projects) {
						restoreProject(dumpFileAccess, doRestoreLocks, dumpedProject, null, context);
					}
				}
			} catch (DumpFileAccessException dfaE) {
				if (dfaE.getCause() instanceof EXDecoderException) {
					throw new EXMessageException("InvalidXMLException", dfaE.getCause().getLocalizedMessage(), dfaE);
				} else {
					throw new EXMessageException("InputOutputException", "Dump does not contain a projects.xml file.",
							dfaE);
				}
			}

		} finally {
			dumpFileAccess.dispose();
		}

	}

}
