/*
 * Stores project files as version-controlled resources on a WebDAV server and reads them back,
 * either as the latest state or as a chosen older version. Each method builds the file's URL from
 * the archive root URL, the project UID plus a trailing slash, and the file UID, then works
 * through a fresh root-collection resource taken from the shared config. Version IDs handed to
 * callers are strings of the form "number;url", made and parsed by the nested VersionID class.
 * Those numbers come from a version-tree REPORT, which is walked from the newest version back to
 * the oldest. Insert and delete are only checked here and are then handed to transaction
 * listeners. Every failure is rethrown as an EXArchiveException carrying the root cause's message
 * and stack trace.
 */
package com.velrevia.cockpit.frame.server.archive.webdav;

import com.velrevia.cockpit.frame.server.archive.IArchiveAccessAgent;
import com.velrevia.cockpit.frame.server.archive.IHistoryItem;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXArchiveException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.psc.server.context.IRequestContext;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.ReportMethod;
import org.w3c.dom.Node;

public class WebDAVArchiveAgent implements IArchiveAccessAgent {

	private static final ILogger logger = Logger.getLogger(WebDAVArchiveAgent.class);

	/**
	 * Numbering base for versions: the first version of a file is number 0, so a file with N
	 * versions has numbers 0 to N-1.
	 */
	private static final int INITIAL_VERSION_NUMBER = 0;

	/**
	 * Appended to the project UID so that relative resolution keeps the project segment. For
	 * example, root "…/archive/" plus "p1/" plus "f7" gives "…/archive/p1/f7", while "p1" without
	 * the slash would let "f7" replace that segment.
	 */
	private static final String WebDAVPathSeparator = "/";

	/**
	 * Set by construct and read by every operation for the root URL, new WebDAV sessions and the
	 * exchange directory, so construct must run before any other call.
	 */
	private WebDAVArchiveConfig archiveConfig;

	protected void construct(final WebDAVArchiveConfig p_archiveConfig) {
		this.archiveConfig = p_archiveConfig;
	}

	/**
	 * @param projectUID
	 *            attribute is always not null
	 * @param fileUID
	 *            attribute is always not null
	 * @param file
	 *            attribute is always not null
	 * @param comment
	 * @param context
	 * @return string encoded, versionID whenever possible, may be null nevertheless
	 * @throws EXArchiveException
	 */
	@Override
	public String insertFile(final String projectUID, final String fileUID, final File file, final String comment, final IRequestContext context)
			throws EXArchiveException {

		// Kept outside the try so that the commit step and the error message after it can still
		// use the resource and URL, even when a step fails partway through.
		WebdavResource webDAVServerRes = null;
		HttpURL projectURL = null;
		HttpURL versionedFileURL = null;
		String returnValueVersionID = null;

		boolean archiveOperationSucceeded = false;
		Exception catchedException = null;

		// Steps run in a fixed order: make sure the project collection exists, refuse an existing
		// file, PUT the content, put it under version control, then read the version tree back.
		// Any failing step throws, which skips the remaining steps and lands in the catch below.
		try {

			webDAVServerRes = this.archiveConfig.getNewRootColWebDAVRes();
			projectURL = new HttpURL(this.archiveConfig.getArchiveRootURL(), projectUID + WebDAVPathSeparator);

			versionedFileURL = new HttpURL(projectURL, fileUID);

			// create Project directory, if it does not yet exist
			boolean projectDAVResExists = false;
			try {
				projectDAVResExists = true;
				final WebdavResource projectDAVRes = new WebdavResource(projectURL);
			} catch (final HttpException e) {
				projectDAVResExists = false;
			}
			if (!projectDAVResExists) {
				archiveOperationSucceeded = webDAVServerRes.mkcolMethod(projectURL.getPath());
				if (!archiveOperationSucceeded) {
					throw new Exception("Failed to create WebDAV Collection for Project.");
				}
			}

			// Throw exception, if the file already exists in the archive.
			boolean versionedFileDAVResExists = false;
			// A resource that reports existence stops the insert. An HttpException while probing
			// is read as "does not exist", so the upload goes ahead.
			WebdavResource versionedFileDAVRes = null;
			try {
				versionedFileDAVRes = new WebdavResource(versionedFileURL);
				versionedFileDAVResExists = versionedFileDAVRes.exists();
			} catch (final HttpException e) {
				versionedFileDAVResExists = false;
			}
			if (versionedFileDAVResExists) {
				throw new Exception("Failed to upload initial File Version to webdav server. File already exists.");
			}

			// Upload the file
			archiveOperationSucceeded = webDAVServerRes.putMethod(versionedFileURL.getPath(), file);
			if (!archiveOperationSucceeded) {
				throw new Exception("Failed to upload initial File Version to webdav server.");
			}

			// put file under version control on the server
			archiveOperationSucceeded = webDAVServerRes.versionControlMethod(versionedFileURL.getPath());
			if (!archiveOperationSucceeded) {
				throw new Exception("Failed to put file under version control.");
			}

			// query for the new version number
			final ReportMethod versionReport = getVersionReportOfVersionedFile(webDAVServerRes, versionedFileURL);
			final int numberOfVersions = getNumberOfVersions(versionReport);
			// The ID is built before the count check, but when the count is not 1 the throw below
			// discards it. A fresh insert with one version yields "0;<url of that version>".
			returnValueVersionID = (new VersionID(INITIAL_VERSION_NUMBER + (numberOfVersions - 1), getURLOfCurrentVersion(versionReport))).toString();

			if (numberOfVersions != 1) {
				throw new Exception("Failed to upload initial File Version to webdav server. Wrong number of versions after initial upload: " + numberOfVersions
						+ ".");
			}

		} catch (final Exception e) {
			catchedException = e;
			archiveOperationSucceeded = false;
		}

		// Success does not finish the insert here. The resource and URL are registered as a
		// transaction termination listener between begin and commit, and a database failure
		// surfaces as an "sql_error" archive exception.
		if (archiveOperationSucceeded == true) {
			try {
				context.getTransactionController().beginTransaction();
				context.getTransactionController().addTransactionTerminationListener(new WebDAVArchiveInsertFileTransaction(webDAVServerRes, versionedFileURL));
				context.getTransactionController().commit();
			} catch (final EXDatabaseException e) {
				throw new EXArchiveException("sql_error", "Unhandled database exception: " + e.getLocalizedMessage());
			}

			return returnValueVersionID;
		} else {

			// Each part that may still be null at the point of failure is shown as "???", so the
			// message can always be built.
			final String msg = "Failed to create versioned WebDAV resource for file " + "(FILEUID:" + (fileUID != null ? fileUID : "???")
					+ ", currently stored locally in " + (file != null ? file.getAbsolutePath() : "???") + ") " + "in WebDAV archive, location: "
					+ (versionedFileURL != null ? versionedFileURL.toString() : "???")
					+ (((catchedException != null) && (catchedException.getMessage() != null)) ? (". Root cause: " + catchedException.getMessage()) : "");

			final EXArchiveException ex = new EXArchiveException("InputOutputException", msg);
			// The root cause's stack trace is copied onto the archive exception, so logs point at
			// the failing WebDAV call rather than at this throw.
			if ((catchedException != null) && (catchedException.getStackTrace() != null)) {
				ex.setStackTrace(catchedException.getStackTrace());
			}
			throw ex;
		}
	}

	/**
	 * Returns a local copy of a given projectUID's fileUID-named file (in latest state - current version)
	 * 
	 * @param projectUID
	 *            always not null
	 * @param fileUID
	 *            always not null
	 * @param target
	 *            may be null -> provide temporary file
	 * @param context
	 *            IRequestContext attribute not needed
	 * @throws EXArchiveException
	 */
	@Override
	public File getFile(final String projectUID, final String fileUID, final File target, final IRequestContext context) throws EXArchiveException {

		WebdavResource webDAVServerRes = null;
		HttpURL projectURL = null;
		HttpURL versionedFileURL = null;
		File targetFile = null;

		boolean archiveOperationSucceeded = false;
		Exception catchedException = null;

		try {

			// Downloads the current state of the versioned resource straight from the file URL.
			// The session is closed in the finally block, whatever the outcome.
			webDAVServerRes = this.archiveConfig.getNewRootColWebDAVRes();
			projectURL = new HttpURL(this.archiveConfig.getArchiveRootURL(), projectUID + WebDAVPathSeparator);

			versionedFileURL = new HttpURL(projectURL, fileUID);
			targetFile = determineLocalFilepathForGetFile(fileUID, target);

			archiveOperationSucceeded = webDAVServerRes.getMethod(versionedFileURL.getPath(), targetFile);
		} catch (final Exception e) {
			catchedException = e;
			archiveOperationSucceeded = false;
		} finally {
			closeResource(webDAVServerRes);
		}

		if (archiveOperationSucceeded == true) {
			return targetFile;
		} else {

			// Null is returned only when the GET reports failure without an exception. Callers
			// such as fileExists read that as "not present".
			if (catchedException == null) {
				return null;
			}

			final StringBuffer msg = new StringBuffer();
			msg.append("Unable to obtain a copy of file ");
			msg.append((versionedFileURL != null ? versionedFileURL.toString() : "???") + " from WebDAV Server and put it to ");
			msg.append((targetFile != null ? targetFile.getAbsolutePath() : "???"));
			msg.append(((catchedException.getMessage() != null) ? (". Root cause: " + catchedException.getMessage()) : ""));

			final EXArchiveException ex = new EXArchiveException("InputOutputException", msg.toString());
			if (catchedException.getStackTrace() != null) {
				ex.setStackTrace(catchedException.getStackTrace());
			}
			throw ex;
		}
	}

	/**
	 * Internal representation of an archive-specific version ID, encoded as "versionNumber;webDAVUrl".
	 */
	private static class VersionID {
		public int versionNumber; // MUST be counted 0-based => interval: for MAX versions: 0..MAX-1
		public String webDAVUrl;

		public VersionID(final String versionIDString) {
			final int separatorPos = versionIDString.indexOf(';');
			this.versionNumber = Integer.parseInt(versionIDString.substring(0, separatorPos));
			this.webDAVUrl = versionIDString.substring(separatorPos + 1, versionIDString.length());
		}

		public VersionID(final int versionNumber, final String webDAVUrl) {
			this.versionNumber = versionNumber;
			this.webDAVUrl = webDAVUrl;
		}

		@Override
		public String toString() {
			return getStringEncodedVersionID(this.versionNumber, this.webDAVUrl);
		}

		public static String getStringEncodedVersionID(final int versionNumber, final String webDAVUrl) {
			return Integer.toString(versionNumber) + ";" + webDAVUrl;
		}

	}

	/**
	 * @param projectUID
	 *            always not null
	 * @param fileUID
	 *            always not null
	 * @param target
	 *            may be null -> provide temporary file
	 * @param versionID
	 *            always not null
	 * @param context
	 *            IRequestContext attribute not needed
	 * @throws EXArchiveException
	 */
	@Override
	public File getFile(final String projectUID, final String fileUID, final File target, final String versionID, final IRequestContext context) throws EXArchiveException {

		WebdavResource webDAVServerRes = null;
		HttpURL projectURL = null;
		HttpURL versionedFileURL = null;
		HttpURL fileVersionURL = null;
		File targetFile = null;

		boolean archiveOperationSucceeded = false;
		Exception catchedException = null;

		// obtain and examine WebDAV history/version tree
		try {
			webDAVServerRes = this.archiveConfig.getNewRootColWebDAVRes();
			// The ID string is parsed first, so a malformed versionID fails before any network
			// call and is reported through the usual archive exception.
			final VersionID versionId = new VersionID(versionID);
			projectURL = new HttpURL(this.archiveConfig.getArchiveRootURL(), projectUID + WebDAVPathSeparator);

			versionedFileURL = new HttpURL(projectURL, fileUID);

			final ReportMethod versionReport = getVersionReportOfVersionedFile(webDAVServerRes, versionedFileURL);
			final LinkedList<WebDavHistoryItem> historyItems = getHistoryItems(versionReport);
			// The URL actually downloaded comes from the server's current version tree, not from
			// the URL stored in the ID. The stored URL is only compared, and a mismatch is logged
			// but does not stop the download.
			final String versionURL = getURLOfVersionByVersionNumber(historyItems, versionId.versionNumber);
			// The warning is skipped when the server URL equals the stored one or begins with it,
			// for example when one is an absolute URL and the other a prefix of it.
			if (!versionURL.equals(versionId.webDAVUrl) && !versionURL.startsWith(versionId.webDAVUrl)) {
				logger.warn("Differing Version URL's for the same File Version in WebDAV Archive.");
			}
			fileVersionURL = new HttpURL(versionURL);

			targetFile = determineLocalFilepathForGetFile(fileUID, target);

			archiveOperationSucceeded = webDAVServerRes.getMethod(fileVersionURL.getPath(), targetFile);
		} catch (final Exception e) {
			catchedException = e;
			archiveOperationSucceeded = false;
		} finally {
			closeResource(webDAVServerRes);
		}
		if (archiveOperationSucceeded == true) {
			return targetFile;
		} else {

			if (catchedException == null) {
				return null;
			}

			String msg = "";
			msg = msg + "Unable to obtain a copy of file ";
			msg = msg + (fileVersionURL != null ? fileVersionURL.toString() : "???");
			msg = msg + " from WebDAV Server and put it to ";
			msg = msg + (targetFile != null ? targetFile.getAbsolutePath() : "???");
			msg = msg + (((catchedException.getMessage() != null) ? (". Root cause: " + catchedException.getMessage()) : ""));

			final EXArchiveException ex = new EXArchiveException("InputOutputException", msg);
			if (catchedException.getStackTrace() != null) {
				ex.setStackTrace(catchedException.getStackTrace());
			}
			throw ex;

		}
	}

	/**
	 * Chooses the local file for a download without overwriting anything when the caller passes
	 * null or a directory. A plain file path, existing or not, is used as given.
	 */
	private File determineLocalFilepathForGetFile(final String fileUID, final File target) {
		File targetFile;
		if (target == null) {
			// if target file is null, we need to provide our own temp file,
			// making sure not to overwrite an existing file.

			targetFile = new File(this.archiveConfig.getExchangeDir(), "tmp" + fileUID);
			while (targetFile.exists()) {
				targetFile = new File(this.archiveConfig.getExchangeDir(), "t" + fileUID + "t" + System.currentTimeMillis());
			}

		} else {

			if (target.isDirectory()) {
				// filename local (target dir), filename may not exist on locale fs
				targetFile = new File(target, fileUID);
				while (targetFile.exists()) {
					targetFile = new File(target, "t" + fileUID + "t" + System.currentTimeMillis());
				}

			} else {
				targetFile = target;
			}
		}
		return targetFile;
	}

	/**
	 * @param projectUID
	 *            always not null
	 * @param fileUID
	 *            always not null
	 * @param comment
	 * @param context
	 * @throws EXArchiveException
	 */
	@Override
	public void deleteFile(final String projectUID, final String fileUID, final String comment, final IRequestContext context) throws EXArchiveException {

		WebdavResource webDAVServerRes = null;
		HttpURL versionedFileURL = null;

		boolean archiveOperationSucceeded = false;
		Exception catchedException = null;

		try {
			webDAVServerRes = this.archiveConfig.getNewRootColWebDAVRes();
			versionedFileURL = new HttpURL(this.archiveConfig.getArchiveRootURL(), projectUID + WebDAVPathSeparator);
			versionedFileURL = new HttpURL(versionedFileURL, fileUID);

			// The session resource is replaced by one opened directly on the file URL. Deletion
			// proceeds only if that URL exists and is not a collection, so a missing file or a
			// project folder is reported as an error.
			webDAVServerRes = new WebdavResource(versionedFileURL);
			archiveOperationSucceeded = webDAVServerRes.exists();
			archiveOperationSucceeded = archiveOperationSucceeded && !(webDAVServerRes.isCollection());

		} catch (final Exception e) {
			catchedException = e;
			archiveOperationSucceeded = false;
		}

		if (archiveOperationSucceeded == true) {
			// No DELETE is sent here. The file resource and its URL go to a
			// WebDAVArchiveDeleteFileTransaction registered with the transaction controller
			// between begin and commit.
			try {
				context.getTransactionController().beginTransaction();
				context.getTransactionController().addTransactionTerminationListener(new WebDAVArchiveDeleteFileTransaction(webDAVServerRes, versionedFileURL));
				context.getTransactionController().commit();
			} catch (final EXDatabaseException e) {
				throw new EXArchiveException("sql_error", "Unhandled database exception: " + e.getLocalizedMessage());
			}
		} else {

			final StringBuffer msg = new StringBuffer();
			msg.append("Unable to delete file ");
			msg.append((versionedFileURL != null ? versionedFileURL.toString() : "???") + "from archive on WebDAV Server.");
			msg.append(((catchedException != null && catchedException.getMessage() != null) ? (" Root cause: " + catchedException.getMessage()) : ""));

			final EXArchiveException ex = new EXArchiveException("InputOutputException", msg.toString());
			if ((catchedException != null) && (catchedException.getStackTrace() != null)) {
				ex.setStackTrace(catchedException.getStackTrace());
			}
			throw ex;
		}
	}

	@Override
	public void deleteFilesOfProject(final String projectUID, final IRequestContext context) throws EXArchiveException {

		WebdavResource webDAVServerRes = null;
		HttpURL projectURL = null;

		boolean archiveOperationSucceeded = false;
		Exception catchedException = null;

		try {
			webDAVServerRes = this.archiveConfig.getNewRootColWebDAVRes();
			// The project URL here is built without the trailing separator, because the collection
			// itself is the target and nothing is resolved against it.
			projectURL = new HttpURL(this.archiveConfig.getArchiveRootURL(), projectUID);

			boolean projectDAVResExists = false;
			try {
				final WebdavResource projectDAVRes = new WebdavResource(projectURL);
				projectDAVResExists = projectDAVRes.exists() && projectDAVRes.isCollection();
			} catch (final HttpException e) {
				projectDAVResExists = false;
			}
			if (projectDAVResExists) {
				archiveOperationSucceeded = webDAVServerRes.deleteMethod(projectURL.getPath());
			} else {
				archiveOperationSucceeded = true;
			}
		} catch (final Exception e) {
			catchedException = e;
			archiveOperationSucceeded = false;
		}

		if (archiveOperationSucceeded == true) {
			return;
		} else {

			final StringBuffer msg = new StringBuffer();
			msg.append("Unable to delete files of project (WebDAV collection) ");
			msg.append(((projectURL != null) ? projectURL.toString() : "???"));
			msg.append(" from archive on WebDAV Server.");
			msg.append((catchedException != null && catchedException.getMessage() != null) ? (" Root cause: " + catchedException.getMessage()) : "");

			final EXArchiveException ex = new EXArchiveException("InputOutputException", msg.toString());

			if ((catchedException != null) && (catchedException.getStackTrace() != null)) {
				ex.setStackTrace(catchedException.getStackTrace());
			}
			throw ex;
		}
	}

	/**
	 * 
	 * @param projectUID
	 *            always not null
	 * @param fileUID
	 *            always not null
	 * @param file
	 *            always not null
	 * @param comment
	 * @param context
	 *            IRequestContext attribute not needed
	 * @return string encoded, versionID whenever possible, may be null nevertheless
	 * @throws EXArchiveException
	 */
	@Override
	public String updateFile(final String projectUID, final String fileUID, final File file, final String comment, final IRequestContext context) throws EXArchiveException {
		WebdavResource webDAVServerRes = null;
		HttpURL versionedFileURL = null;
		String returnValueVersionID = null;

		boolean archiveOperationSucceeded = false;
		Exception catchedException = null;

		try {
			webDAVServerRes = this.archiveConfig.getNewRootColWebDAVRes();

			versionedFileURL = new HttpURL(this.archiveConfig.getArchiveRootURL(), projectUID + WebDAVPathSeparator);
			versionedFileURL = new HttpURL(versionedFileURL, fileUID);

			archiveOperationSucceeded = webDAVServerRes.putMethod(versionedFileURL.getPath(), file);

			// query for the new version number
			final ReportMethod versionReport = getVersionReportOfVersionedFile(webDAVServerRes, versionedFileURL);
			final int numberOfVersions = getNumberOfVersions(versionReport);
			returnValueVersionID = (new VersionID(INITIAL_VERSION_NUMBER + (numberOfVersions - 1), getURLOfCurrentVersion(versionReport))).toString();

		} catch (final Exception e) {
			catchedException = e;
			archiveOperationSucceeded = false;
		} finally {
			closeResource(webDAVServerRes);
		}

		if (archiveOperationSucceeded == true) {
			return returnValueVersionID;
		} else {

			final String msg = "Unable to upload new Version of file " + "(FILEUID:" + (fileUID != null ? fileUID : "???") + ", currently stored locally in "
					+ (file != null ? file.getAbsolutePath() : "???") + ") " + "to WebDAV archive location: "
					+ (versionedFileURL != null ? versionedFileURL.toString() : "???")
					+ (((catchedException != null) && (catchedException.getMessage() != null)) ? (". Root cause: " + catchedException.getMessage()) : "");
			final EXArchiveException ex = new EXArchiveException("InputOutputException", msg);
			if ((catchedException != null) && (catchedException.getStackTrace() != null)) {
				ex.setStackTrace(catchedException.getStackTrace());
			}
			throw ex;
		}
	}

	/**
	 * Null-safe close. An IOException is only logged, so a close failure never replaces the
	 * operation's own result or exception.
	 */
	private void closeResource(final WebdavResource res) {
		if (res != null) {
			try {
				res.close();
			} catch (final IOException e) {
				logger.warn("Failed to close WebDAV session.");
			}
		}
	}

	/**
	 * Sends a REPORT for the DAV: version-tree of the versioned file, asking only for each
	 * version's successor-set. It runs on the HttpClient session of the given resource, and the
	 * response entities, one per version, stay on the returned method for the readers below.
	 */
	private ReportMethod getVersionReportOfVersionedFile(final WebdavResource sessionInstance, final HttpURL versionedFileURL) throws IOException {
		final String sQuery = "<D:version-tree xmlns:D='DAV:'><D:prop> <D:successor-set/> </D:prop> </D:version-tree>";
		final ReportMethod reportMethod = new ReportMethod(versionedFileURL.getEscapedPath(), 1, sQuery);
		sessionInstance.retrieveSessionInstance().executeMethod(reportMethod);
		return reportMethod;
	}

	/**
	 * History items are ordered oldest first, so version number n sits at index n minus the
	 * initial number. With three versions, numbers 0 to 2 are valid, and any other number,
	 * including negatives, throws.
	 */
	private String getURLOfVersionByVersionNumber(final LinkedList<WebDavHistoryItem> historyItems, final int versionnumber) throws EXArchiveException {

		VersionID versionID;
		final int numberOfVersions = historyItems.size();

		if ((versionnumber >= INITIAL_VERSION_NUMBER) && (versionnumber <= INITIAL_VERSION_NUMBER + (numberOfVersions - 1))) {

			final IHistoryItem historyItem = historyItems.get(versionnumber - INITIAL_VERSION_NUMBER);
			versionID = new VersionID(historyItem.getVersionID());
		} else {
			throw new EXArchiveException("InputOutputException", "Illegal Version number or Version does not exist.");
		}
		return versionID.webDAVUrl;
	}

	/**
	 * Counts the response entities of the version-tree report. A null enumeration counts as zero
	 * versions.
	 */
	private int getNumberOfVersions(final ReportMethod reportMethod) {
		final Enumeration<?> responses = reportMethod.getResponses();
		int numberOfVersions = 0;
		while ((responses != null) && (responses.hasMoreElements())) {
			responses.nextElement();
			numberOfVersions++;
		}
		return numberOfVersions;
	}

	/**
	 * The newest version is the one whose successor-set element has no children. If several
	 * responses qualify, the last one wins, and null is returned when none does.
	 */
	private String getURLOfCurrentVersion(final ReportMethod reportMethod) {
		final Enumeration<ResponseEntity> responses = reportMethod.getResponses();
		String returnValueVersion_URL = null;

		while ((responses != null) && responses.hasMoreElements()) {
			final ResponseEntity testResponse = responses.nextElement();
			final Enumeration<Property> properties = testResponse.getProperties();
			while ((properties != null) && properties.hasMoreElements()) {
				final Property property = properties.nextElement();
				if ("successor-set".equals(property.getLocalName())) {
					if (!property.getElement().hasChildNodes()) {
						returnValueVersion_URL = testResponse.getHref();
					}
				}
			}
		}
		return returnValueVersion_URL;
	}

	/**
	 * Holds one version ID in the encoded "number;url" form.
	 */
	private static class WebDavHistoryItem implements IHistoryItem {

		private final String versionID;

		private WebDavHistoryItem(final String versionID) {
			super();
			this.versionID = versionID;
		}

		@Override
		public String getVersionID() {
			return this.versionID;
		}

	}

	/**
	 * @param projectUID
	 *            always not null
	 * @param fileUID
	 *            always not null
	 * @return Returns a list of IHistoryItems for a given archive filename/fileUID
	 * @throws EXArchiveException
	 */
	@Override
	public List<WebDavHistoryItem> getHistory(final String projectUID, final String fileUID, final IRequestContext context) throws EXArchiveException {

		WebdavResource webDAVServerRes = null;
		HttpURL projectURL = null;
		HttpURL versionedFileURL = null;

		Exception catchedException = null;
		LinkedList<WebDavHistoryItem> historyItems = null;

		try {
			webDAVServerRes = this.archiveConfig.getNewRootColWebDAVRes();
			projectURL = new HttpURL(this.archiveConfig.getArchiveRootURL(), projectUID + WebDAVPathSeparator);

			versionedFileURL = new HttpURL(projectURL, fileUID);

			final ReportMethod reportMethod = getVersionReportOfVersionedFile(webDAVServerRes, versionedFileURL);

			historyItems = getHistoryItems(reportMethod);
		} catch (final Exception e) {
			catchedException = e;
		}
		if (catchedException != null) {
			final StringBuffer msg = new StringBuffer();
			msg.append("Unable to create version History for the file ");
			msg.append((versionedFileURL != null ? versionedFileURL.toString() : "???"));
			msg.append((catchedException.getMessage() != null ? (". Root cause: " + catchedException.getMessage()) : ""));

			final EXArchiveException ex = new EXArchiveException("InputOutputException", msg.toString());
			if (catchedException.getStackTrace() != null) {
				ex.setStackTrace(catchedException.getStackTrace());
			}
			throw ex;
		}

		return historyItems;
	}

	/**
	 * Rebuilds a linear chain from the report. Each version with a non-empty successor-set maps
	 * its first successor's URL to its own href. Starting at the newest version, the map is
	 * followed backwards to assign numbers downwards.
	 */
	private LinkedList<WebDavHistoryItem> getHistoryItems(final ReportMethod reportMethod) throws EXArchiveException {
		final HashMap<String, String> succ2current = new HashMap<>();
		final Enumeration<ResponseEntity> responses = reportMethod.getResponses();
		while ((responses != null) && responses.hasMoreElements()) {
			final ResponseEntity response = responses.nextElement();
			final Enumeration<Property> properties = response.getProperties();
			while ((properties != null) && properties.hasMoreElements()) {
				final Property property = properties.nextElement();
				if ("successor-set".equals(property.getLocalName())) {
					if (property.getElement().hasChildNodes()) {
						final Node hrefNode = property.getElement().getElementsByTagNameNS("DAV:", "href").item(0);
						final Node urlTextNode = hrefNode.getFirstChild();
						succ2current.put(urlTextNode.getNodeValue(), response.getHref());
					}
				}
			}
		}

		final int numberOfVersions = getNumberOfVersions(reportMethod);

		// A linear history of N versions has exactly N-1 versions with a successor. Branches or
		// gaps change that count and are rejected.
		if (succ2current.size() != numberOfVersions - 1) {
			throw new EXArchiveException("InputOutputException", "Corrupt or non-linear version history.");
		}

		// Build list of versionIDs
		final LinkedList<WebDavHistoryItem> historyItems = new LinkedList<>();

		final String urlOfLatestVersion = getURLOfCurrentVersion(reportMethod);
		final int latestVersionNumber = INITIAL_VERSION_NUMBER + numberOfVersions - 1;
		// add List's tail (last HistoryItem) first
		historyItems.add(new WebDavHistoryItem(new VersionID(latestVersionNumber, urlOfLatestVersion).toString()));

		// Example with v1→v2→v3: the map is {v2:v1, v3:v2}. v3 is added as "2;v3", then the loop
		// adds "1;v2" and "0;v1" at the front, giving [0;v1, 1;v2, 2;v3].
		String url = urlOfLatestVersion;
		for (int versionNumber = INITIAL_VERSION_NUMBER + numberOfVersions - 2; versionNumber >= INITIAL_VERSION_NUMBER; versionNumber--) {
			// A URL missing from the map means the successor hrefs do not match the response
			// hrefs, so the chain is broken.
			if (!succ2current.containsKey(url) || (succ2current.get(url) == null)) {
				throw new EXArchiveException("InputOutputException", "Corrupt or non-linear version history.");
			}
			url = succ2current.get(url);
			historyItems.addFirst(new WebDavHistoryItem(new VersionID(versionNumber, url).toString()));
		}
		return historyItems;
	}

	/**
	 * @param projectUID
	 *            always not null
	 * @param key
	 *            always not null
	 * @param context
	 *            IRequestContext attribute not needed
	 * @return Boolean indicating whether a file (determined by key) exists in the given project
	 * @throws EXArchiveException
	 */
	@Override
	public boolean fileExists(final String projectUID, final String key, final IRequestContext context) throws EXArchiveException {

		// Existence is tested by downloading the current version into a new file in the exchange
		// directory. The file is deleted again afterwards. A download that fails with an exception throws
		// instead of returning false.
		final File file = getFile(projectUID, key, null, context);
		if (file != null) {
			file.delete();
			return true;
		} else {
			return false;
		}
	}
}
