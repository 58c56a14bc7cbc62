/*
 * Serves cockpit platform requests for a project's commit history, workspace information, locks
 * and lock modification log, and stores that data through four table managers. construct must run
 * first: it stores the server info and managers, then registers request handlers that cast their
 * parameter and hand it to a manager or to allocateLocks. Lock allocation compares commit UIDs
 * with the modification log, looks for conflicts, then releases locks, drops emptied workspaces,
 * adds new locks and posts a change notification. Commit support builds the next numbered commit
 * information and, once a commit is applied, records the workspace's locks in the modification log
 * and clears them. Project data can also be deleted, dumped to XML files, restored from them or
 * copied to another project UID.
 */
package com.velrevia.cockpit.frame.server.platform;

import com.velrevia.cockpit.frame.server.platform.database.DBPlatformCommitTableManager;
import com.velrevia.cockpit.frame.server.platform.database.DBPlatformLocksTableManager;
import com.velrevia.cockpit.frame.server.platform.database.DBPlatformModificationLogTableManager;
import com.velrevia.cockpit.frame.server.platform.database.DBPlatformWorkspaceTableManager;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.FrameMessageIDs;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValueNullable;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOServerInfo;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This request handler manages platform (cockpit) locks and commit information.
 */
public class RHPlatform extends RHAbstractRequestHandler {

	/**
	 * Used only by restoreProjectData to report dump files that disappeared between the existence
	 * check and opening.
	 */
	private static final ILogger logger = Logger.getLogger(RHPlatform.class);

	/**
	 * Dump file names are shared by dumpProjectData, which writes the first two, and
	 * restoreProjectData, which reads them.
	 */
	private static final String COMMIT_INFORMATION_DUMP_FILE = "commitInformation.xml";
	private static final String MODIFICATION_LOG_DUMP_FILE = "modificationLog.xml";
	/**
	 * Older dump format holding a single commit information; only restoreProjectData reads it, and
	 * only when the newer commit file is absent.
	 */
	private static final String OLD_LAST_COMMIT_INFORMATION_DUMP_FILE = "lastCommitInformation.xml";

	/**
	 * Supplies the user realm repository type and name written into each new commit's user
	 * information.
	 */
	private EOServerInfo serverInfo;

	/**
	 * The four managers are assigned in construct and stay null until then, so no handler or
	 * public method may run before construct.
	 */
	private DBPlatformModificationLogTableManager modificationLogTableManager;
	private DBPlatformLocksTableManager locksTableManager;
	private DBPlatformCommitTableManager commitTableManager;
	private DBPlatformWorkspaceTableManager workspaceTableManager;

	/**
	 * Each entry pairs a group and request name with an anonymous handler; all of them use the
	 * same group string, and the four read requests take a project UID wrapped in an EOString.
	 */
	private List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(new SingleTransactionConcreteRequestHandlerImpl[] { 
				new SingleTransactionConcreteRequestHandlerImpl("plaform.locks", "commitInformations") {

					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						try {
							// A parameter of any other type fails here with a ClassCastException
							// rather than an EXServerException.
							EOString param = (EOString) requestParameter;
							String projectUID = param.getString();
							return commitTableManager.getCommitInformations(projectUID, context);
						} catch (EXDatabaseException e) {
							throw new EXServerException("frame.database", "sql_error","can download platform data", e);
						}
					}
				},
				new SingleTransactionConcreteRequestHandlerImpl("plaform.locks", "getWorkspaceInformations") {

					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						try {
							EOString param = (EOString) requestParameter;
							String projectUID = param.getString();
							return workspaceTableManager.getWorkspaceInformations(projectUID, context);
						} catch (EXDatabaseException e) {
							throw new EXServerException("frame.database", "sql_error","can download platform data", e);
						}
					}
				},
				
				new SingleTransactionConcreteRequestHandlerImpl("plaform.locks", "getWorkspaceUIDwithLocks") {

					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						try {
							EOString param = (EOString) requestParameter;
							String projectUID = param.getString();
							return locksTableManager.getLocks(projectUID, context);
						} catch (EXDatabaseException e) {
							throw new EXServerException("frame.database", "sql_error","can download platform data", e);
						}
					}
				},
				
				new SingleTransactionConcreteRequestHandlerImpl("plaform.locks", "getLogLocks") {

					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						try {
							EOString param = (EOString) requestParameter;
							String projectUID = param.getString();
							return modificationLogTableManager.getLockLogs(projectUID, context);
						} catch (EXDatabaseException e) {
							throw new EXServerException("frame.database", "sql_error","can download platform data", e);
						}
					}
				},
				
				new SingleTransactionConcreteRequestHandlerImpl("plaform.locks", "allocatePlatformLocks") {

					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						// The list carries the project UID as its role and exactly four positional
						// items: workspace information, locks to check, locks to release and locks
						// to allocate; a shorter list fails on get.
						EOList<EOEncodableObject> param = (EOList<EOEncodableObject>) requestParameter;

						String projectUID = param.getRole();
						EOWorkspaceInformation workspaceInformation = (EOWorkspaceInformation) param.get(0);
						EOList<EOPlatformLock> locksToCheck = (EOList<EOPlatformLock>) param.get(1);
						EOList<EOPlatformLock> locksToRelease = (EOList<EOPlatformLock>) param.get(2);
						EOList<EOPlatformLock> locksToAllocate = (EOList<EOPlatformLock>) param.get(3);

						return allocateLocks(projectUID, workspaceInformation, locksToCheck, locksToRelease, locksToAllocate, context);
					}}

					});
	}

	/**
	 * Fields are assigned before registration so that a request dispatched by the broker never
	 * sees an unset manager.
	 */
	public void construct(EOServerInfo newServerInfo, DBPlatformModificationLogTableManager newModificationLogTableManager,
			DBPlatformLocksTableManager newLocksTableManager, DBPlatformCommitTableManager newLastCommitTableManager,
			DBPlatformWorkspaceTableManager newWorkspaceTableManager, RequestBroker requestBroker) throws EXServerException {

		this.serverInfo = newServerInfo;
		this.modificationLogTableManager = newModificationLogTableManager;
		this.locksTableManager = newLocksTableManager;
		this.commitTableManager = newLastCommitTableManager;
		this.workspaceTableManager = newWorkspaceTableManager;

		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	
	
	/**
	 * Creates a commit information object for the next commit of the given
	 * project. It increments the commit count and uses the user information of
	 * the user from the request context.
	 */
	public EOCommitCountAndCommitInformation createCommitInformation(String projectUID, String commitComment, IRequestContext context)
			throws EXServerException {
		// Each call produces a fresh commit UID and stamps the current server time.
		String commitUID = UUIDGenerator.getUniqueID();
		Date commitDate = new Date();
		// The count is only read from the commit table, not reserved, so two calls made before
		// either commit is stored receive the same number.
		int nextCommitCount = getNextCommitCount(projectUID, context);

		String directoryType = this.serverInfo.getUserRealmRepositoryType();
		String directoryNameOrUrl = this.serverInfo.getUserRealmRepositoryNameOrURL();

		EOUser user = context.getUserContext().getUser();
		// Both the distinguished name and the login ID are filled from the user name; the display
		// name becomes the real name.
		String distinguishedName = user.getUserName();
		String loginID = user.getUserName();
		String realName = user.getDisplayName();

		EOUserInformation userInformation = new EOUserInformation(directoryType, directoryNameOrUrl, distinguishedName, loginID, realName);
		EOCommitInformation commitInformation = new EOCommitInformation(commitUID, commitDate, userInformation, commitComment);
		EOCommitCountAndCommitInformation commitCountAndCommitInformation = new EOCommitCountAndCommitInformation(nextCommitCount,
				commitInformation);

		return commitCountAndCommitInformation;
	}

	/**
	 * Has three outcomes: an EOValueNullable when a lock to check carries a commit UID that
	 * differs from the modification log, a non-empty list of conflicting locks, or an empty list
	 * once the lock table has been updated.
	 */
	private EOEncodableObject allocateLocks(String projectUID, EOWorkspaceInformation workspaceInformation, EOList<EOPlatformLock> locksToCheck,
			EOList<EOPlatformLock> locksToRelease, EOList<EOPlatformLock> locksToAllocate, IRequestContext rc) throws EXServerException {
		try {
			boolean foundAll = true;
			// Since foundAll starts as true, this is simply the result of the modification log
			// comparison.
			foundAll = foundAll && locksEqualsInModLog(projectUID, locksToCheck, rc);

			if (!foundAll) {
				return new EOValueNullable();
			}

			EOList<EOPlatformLock> locksWithConflicts = new EOList<EOPlatformLock>();
			// A lock counts as a conflict when the locks table already holds its canonical string
			// for the project, whichever workspace holds it.
			addLocksWithConflict(locksWithConflicts, projectUID, locksToCheck, rc);

			if (!locksWithConflicts.isEmpty()) {
				return locksWithConflicts;
			} else {
				// Releasing comes first so that the emptiness check below sees the workspace's
				// state after the release.
				locksTableManager.removeLocks(projectUID, workspaceInformation.getWorkspaceUID(), locksToRelease, rc);

				// A workspace left with no locks loses its workspace row; if it also allocates
				// locks, the row is put back below. For example, releasing its last two locks and
				// allocating one removes and then re-adds the row.
				if (!locksTableManager.hasLocks(workspaceInformation.getWorkspaceUID(), rc)) {
					workspaceTableManager.removeWorkspace(projectUID, workspaceInformation.getWorkspaceUID(), rc);
				}

				locksTableManager.addLocks(projectUID, workspaceInformation.getWorkspaceUID(), locksToAllocate, rc);
				// A workspace that allocates nothing keeps no new workspace row.
				if (!locksToAllocate.isEmpty()) {
					workspaceTableManager.putWorkspace(projectUID, workspaceInformation, rc);
				}

				// The notification is posted only on the success path, after all table changes.
				postLockChanges(projectUID, workspaceInformation, locksToAllocate, locksToRelease, rc);
				return locksWithConflicts; // empty, no conflicts
			}
		} catch (EXEncoderException e) {
			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error","can not allocate locks", e);
		}
	}
	/**
	 * A null count means the project has no stored commit, giving 1; a stored count of 7 gives 8.
	 * restoreProjectData relies on the result 1 to detect a project without commits.
	 */
	private int getNextCommitCount(String projectUID, IRequestContext context) throws EXServerException {
		try {
			Integer currentCommitCount = commitTableManager.getCommitCountForProject(projectUID, context);
			final int nextCommitCount;
			if(currentCommitCount != null){
				nextCommitCount = currentCommitCount.intValue() + 1;
			} else {
				nextCommitCount = 1;
			}
			return nextCommitCount;
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", "can not allocate locks", e);
		}
	}
	
	
	/**
	 * Stores the commit information under its count, then turns every lock held by the workspace
	 * in this project into a modification log entry that carries the commit UID, attaches those
	 * entries to the commit message and finally drops the workspace's locks.
	 */
	public void commitApplied(EOCommit projectModifications, IRequestContext context) throws EXServerException {
		String projectUID = projectModifications.getProjectUID();
		EOCommitCountAndCommitInformation commitInformation = projectModifications.getCommitInformation();
		EOWorkspaceInformation workspaceInformation = projectModifications.getWorkspaceInformation();

		try {
			commitTableManager.putCommitInformation(projectUID, commitInformation.getCommitCount(), commitInformation.getCommitInformation(),
					context);

			EOList<EOPlatformLock> modifications = new EOList<EOPlatformLock>();

			final String commitUID = commitInformation.getCommitInformation().getCommitUID();
			Collection<String> lockIDs = locksTableManager.getLockIDs(workspaceInformation.getWorkspaceUID(), projectUID, context);

			for (String lockID : lockIDs) {
				// Each lock is rebuilt from its canonical ID together with the new commit UID, the
				// same pairing later checked by locksEqualsInModLog.
				EOPlatformLock lock = EOPlatformLock.createLockFromCanonicalString(commitUID, lockID);
				modifications.add(lock);

				modificationLogTableManager.updateCommitUID(projectUID, lockID, commitUID, context);
			}

			projectModifications.setPlatformLockLogs(modifications);

			// Must stay after the loop, because the lock IDs used above are read from the same
			// table that this call clears.
			locksTableManager.removeLocks(projectUID, workspaceInformation.getWorkspaceUID(), context);

		} catch (EXEncoderException e) {
			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error","error while commiting", e);
		}
	}

	/**
	 * The parameter list mirrors the allocate request layout: project UID as the role, then
	 * workspace information, allocated locks and released locks, in that order.
	 */
	private void postLockChanges(String projectUID, EOWorkspaceInformation workspaceInformation, EOList<EOPlatformLock> allocatedLocks,
			EOList<EOPlatformLock> releasedLocks, IRequestContext requestContext) {

		EOList<EOEncodableObject> parameter = new EOList<EOEncodableObject>(projectUID);
		parameter.add(workspaceInformation);
		parameter.add(allocatedLocks);
		parameter.add(releasedLocks);

		// The notification ID is built from a fixed key combined with the project UID, so it is
		// specific to this project.
		String notificationID = FrameMessageIDs.getProjectSpecificNotificationID(
				"cockpit.platform.locks.changed", projectUID);
		requestContext.getNotificationBus().postExclusiveClientNotification(notificationID, parameter, requestContext);

	}

	/**
	 * Returns false at the first lock whose commit UID differs from the one logged for its
	 * canonical string; an empty collection yields true.
	 */
	private boolean locksEqualsInModLog(String projectUID, Collection<EOPlatformLock> locks, IRequestContext context) throws EXDatabaseException {
		for (EOPlatformLock lock : locks) {
			String commitUID = modificationLogTableManager.getCommitUID(projectUID, lock.getCanonicalString(), context);
			if (!Equals.equals(lock.getCommitUID(), commitUID)) {
				return false;
			}
		}

		// every lock has the same commit UID as in the modification log
		return true;
	}

	/**
	 * Appends to the caller's collection rather than returning a new one; a lock that appears
	 * twice in the input is added twice.
	 */
	private void addLocksWithConflict(Collection<EOPlatformLock> locksWithConflicts, String projectUID,
			Collection<EOPlatformLock> locksToCheck, IRequestContext rc) throws EXDatabaseException {
		for (EOPlatformLock lock : locksToCheck) {
			if (locksTableManager.hasLock(projectUID, lock.getCanonicalString(), rc)) {
				locksWithConflicts.add(lock);
			}
		}
	}

	/**
	 * Deletes in the order modification log, locks, commits; a database error at any step stops
	 * the remaining deletions and is wrapped.
	 */
	public void deleteAllDataOfProject(String projectUID, IRequestContext context) throws EXServerException {
		try {
			this.modificationLogTableManager.deleteAllOfProject(projectUID, context);
			this.locksTableManager.deleteAllOfProject(projectUID, context);
			this.commitTableManager.deleteAllOfProject(projectUID, context);
			// the workspace table is not touched
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error","can not delete all frame data of project", e);
		}
	}

	/**
	 * Dumps only commit information and the modification log; workspace information and current
	 * locks are not written. A failure in the first part prevents the second file from being
	 * written.
	 */
	public void dumpProjectData(File dumpDirectory, String projectUID, IRequestContext context) throws EXServerException {
		// commit information

		File commitInformationFile = new File(dumpDirectory, COMMIT_INFORMATION_DUMP_FILE);
		try {
			EOList<EOCommitCountAndCommitInformation> commitInformations = commitTableManager.getCommitInformations(projectUID, context);
			commitInformations.writeToFile(commitInformationFile);
		} catch (IOException e) {
			// I/O failures are reported as message exceptions, while database failures are wrapped
			// as SQL server errors.
			throw new EXMessageException("InputOutputException", "IOException when creating dump of platform data.", e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error","Unable to retrieve platform data.", e);
		}

		// modification log
		File modificationLogFile = new File(dumpDirectory, MODIFICATION_LOG_DUMP_FILE);
		try {
			EOList<EOPlatformLock> platformLogs = modificationLogTableManager.getLockLogs(projectUID, context);
			platformLogs.writeToFile(modificationLogFile);
		} catch (IOException e) {
			throw new EXMessageException("InputOutputException", "IOException when creating dump of platform data.", e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error","Unable to retrieve platform data.", e);
		}
	}

	/**
	 * Restores commit information from the newer file if present, else from the old single-commit
	 * file, then restores the modification log, and finally stores the given commit information
	 * when the project still has no commit.
	 */
	public void restoreProjectData(EOProject newProject, File dumpDirectory, EOCommitInformation commitInformation, IRequestContext context)
			throws EXServerException {

		File commitInformationFile = new File(dumpDirectory, COMMIT_INFORMATION_DUMP_FILE);
		File lastCommitInformationFile = new File(dumpDirectory, OLD_LAST_COMMIT_INFORMATION_DUMP_FILE);

		if (commitInformationFile.exists()) {
			// restore commit information

			try {
				@SuppressWarnings("unchecked")	// safe cast if parsing is correct
				EOList<EOCommitCountAndCommitInformation> eoCommitInformation = null;
				// A dump file whose root is not a list fails this cast with a ClassCastException,
				// not a decoder error.
				eoCommitInformation = (EOList<EOCommitCountAndCommitInformation>) decodeDumpFile(commitInformationFile, context);

				String projectUID = newProject.getProjectUID();
				try {
					restoreCommitInformatons(projectUID, eoCommitInformation, context);
				} catch (EXEncoderException e) {
					throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
				} catch (EXDatabaseException e) {
					throw new EXServerException("frame.database", "sql_error",e.getLocalizedMessage(),e);
				}
			} catch (FileNotFoundException e) {
				// A file that vanishes after the existence check is only logged, and restoring
				// continues with the next step.
				logger.error("restoreProjectData()- Could not find commit information file for restore. (UID:" + newProject.getProjectUID() + ")",
						null);
			} catch (EXDecoderException e) {
				throw new EXMessageException("InvalidOrIncompleteDumpFile",
						"restoreProjectData()- Could not get data from commit information file for restore. (UID:" + newProject.getProjectUID()
						+ ")" + e.getLocalizedMessage(), e);
			}
		} else if (lastCommitInformationFile.exists()) {
			// restore last commit information from old dump file
			try {
				EOCommitInformation eoCommitInformation = null;
				eoCommitInformation = (EOCommitInformation) decodeDumpFile(lastCommitInformationFile, context);

				String projectUID = newProject.getProjectUID();
				try {
					// The old format holds one commit without a count, so it is stored as commit
					// count 1.
					commitTableManager.putCommitInformation(projectUID, 1, eoCommitInformation, context);
				} catch (EXEncoderException e) {
					throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
				} catch (EXDatabaseException e) {
					throw new EXServerException("frame.database", "sql_error",e.getLocalizedMessage(),e);
				}
			} catch (FileNotFoundException e) {
				logger.error("restoreProjectData()- Could not find last commit information file for restore. (UID:" + newProject.getProjectUID() + ")", null);
			} catch (EXDecoderException e) {
				throw new EXMessageException("InvalidOrIncompleteDumpFile", "restoreProjectData()- Could not get data from last commit information file for restore.  (UID:" + newProject.getProjectUID() + ")" + e.getLocalizedMessage(), e);
			}
		}

		// get modification log data and restore it 
		File modificationLogFile = new File(dumpDirectory, MODIFICATION_LOG_DUMP_FILE);
		if (modificationLogFile.exists()) {
			try {
				@SuppressWarnings("unchecked")	// safe cast if parsing is correct
				EOList<EOPlatformLock> platformLogs = null;
				// Undecodable content aborts the restore with InvalidOrIncompleteDumpFile, while a
				// missing file is only logged below.
				platformLogs = (EOList<EOPlatformLock>) decodeDumpFile(modificationLogFile, context);
		
				String projectUID = newProject.getProjectUID();
				try {
					restoreModificationLogs(projectUID, platformLogs, context);
				} catch (EXDatabaseException e) {
					throw new EXServerException("frame.database", "sql_error",e.getLocalizedMessage(),e);
				}
			} catch (FileNotFoundException e) {
				logger.error("restoreProjectData()- Could not find platform log file for restore. (UID:" + newProject.getProjectUID() + ")", null);
			} catch (EXDecoderException e) {
				throw new EXMessageException("InvalidOrIncompleteDumpFile", "restoreProjectData()- Could not get data from platform log file for restore.  (UID:" + newProject.getProjectUID() + ")" + e.getLocalizedMessage(), e);
			}
		}
		


		// store the given commit information if the project has no commit yet

		try {
			// Example: after restoring the old file at count 1, the next count is 2, so the given
			// commit information is not stored; with no dump at all the next count is 1 and it is
			// stored as commit 1.
			int nextCommitCount = getNextCommitCount(newProject.getProjectUID(), context);
			if (nextCommitCount == 1) {
				commitTableManager.putCommitInformation(newProject.getProjectUID(), 1, commitInformation, context);
			}
		} catch (EXEncoderException e) {
			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error",e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Copies all four tables, unlike dumpProjectData, in the order commits, workspaces,
	 * modification log, locks; each getter reads from the original UID and each restore helper
	 * writes under the new UID.
	 */
	public void cloneDataOfProject(String originalProjectUID, String newProjectUID, IRequestContext context)
			throws EXServerException {
		try {
			// commit information
			EOList<EOCommitCountAndCommitInformation> commitInformations = commitTableManager.getCommitInformations(originalProjectUID, context);
			restoreCommitInformatons(newProjectUID, commitInformations, context);

			// workspace information
			EOList<EOWorkspaceInformation> worspaceInformations = workspaceTableManager.getWorkspaceInformations(originalProjectUID, context);
			restoreWorkspaceInformations(newProjectUID, worspaceInformations, context);

			// modification log
			EOList<EOPlatformLock> platformLogs = modificationLogTableManager.getLockLogs(originalProjectUID, context);
			restoreModificationLogs(newProjectUID, platformLogs, context);

			// locks
			EOList<EOList<EOPlatformLock>> platformLockLists = locksTableManager.getLocks(originalProjectUID, context);
			restorePlatformLocks(newProjectUID, platformLockLists, context);

		} catch (EXEncoderException e) {
			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error","Unable to retrieve platform data.", e);
		}
	}

	/**
	 * If opening fails, the FileNotFoundException leaves before the try, so there is no stream to
	 * close; once open, the stream is closed whether decoding succeeds or throws.
	 */
	private static EncodableObjectBase decodeDumpFile(File file, IRequestContext context) throws FileNotFoundException, EXDecoderException {
		FileInputStream stream = new FileInputStream(file);
		try {
			return context.decodeXMLData(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// the data has already been read; nothing more to do
			}
		}
	}

	/**
	 * Each workspace row is written under the target project UID with its workspace UID unchanged.
	 */
	private void restoreWorkspaceInformations(String projectUID, EOList<EOWorkspaceInformation> worspaceInformations, IRequestContext context) throws EXDatabaseException, EXEncoderException {
		for (EOWorkspaceInformation workspaceInformation : worspaceInformations) {
			workspaceTableManager.putWorkspace(projectUID, workspaceInformation, context);
		}
	}

	/**
	 * Uses the same per-entry update that commitApplied uses, keyed by each entry's canonical
	 * string and setting its commit UID.
	 */
	private void restoreModificationLogs(String projectUID, EOList<EOPlatformLock> platformLogs, IRequestContext context) throws EXDatabaseException {
		for (EOPlatformLock platformLog : platformLogs) {
			modificationLogTableManager.updateCommitUID(projectUID, platformLog.getCanonicalString(), platformLog.getCommitUID(), context);
		}
	}

	/**
	 * The role of each inner list is passed as the workspace UID that owns its locks.
	 */
	private void restorePlatformLocks(String projectUID, EOList<EOList<EOPlatformLock>> platformLockLists, IRequestContext context) throws EXDatabaseException {
		for (EOList<EOPlatformLock> platformLockList : platformLockLists) {
			locksTableManager.addLocks(projectUID, platformLockList.getRole(), platformLockList, context);
		}
	}

	/**
	 * Keeps each entry's original commit count instead of renumbering, so the target project gets
	 * the same numbering as the source.
	 */
	private void restoreCommitInformatons(String projectUID, EOList<EOCommitCountAndCommitInformation> commitInformations, IRequestContext context) throws EXDatabaseException, EXEncoderException {
		for (EOCommitCountAndCommitInformation commitInformation : commitInformations) {
			commitTableManager.putCommitInformation(projectUID, commitInformation.getCommitCount(), commitInformation.getCommitInformation(), context);
		}
	}

}
