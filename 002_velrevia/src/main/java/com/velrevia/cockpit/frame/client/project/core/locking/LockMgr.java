/*
 * Keeps the client's record of project locks (LockAllocationTable) in step with the server
 * (ILockAllocator), with project-wide locks built and handled by ProjectLockFetcher. setup creates
 * the table and fetcher, and setupInternal supplies the server allocator. Requests and releases
 * follow a prepare, server call, finish sequence: the table works out which locks really need the
 * server, the allocator is called only for those, and the table is then told the outcome through a
 * finish mode or a null list. Holding the exclusive project lock counts as holding every other
 * lock, so most checks and requests are skipped in that case.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileSetTransactionAbortedException;
import com.velrevia.cockpit.frame.client.project.IFrameLockManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLockManager;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Serves three interfaces from one instance; all instance fields stay null until setup and
 * setupInternal have run.
 */
public class LockMgr implements IFrameLockManager, IModuleLockManager, ILockOperationProvider {
	
	static final ILogger logger = Logger.getLogger(LockMgr.class);
		
	private IFrameProjectAgent projectAgent;
	/**
	 * Holds the locks this client owns and tracks requests and releases in progress; its writes to
	 * local storage can fail with FileSetTransactionAbortedException.
	 */
	private LockAllocationTable lockAllocationTable;
	/**
	 * Performs every server call; it is set only by setupInternal.
	 */
	private ILockAllocator lockAllocator;
	/**
	 * Builds project-lock EOLocks by type name and runs the project-level lock operations; it
	 * receives this manager as a back reference.
	 */
	private IProjectLockFetcher projectLockFetcher;

	
	/**
	 * Must run before any other method. Asserts are checked only when assertions are enabled, so
	 * null arguments otherwise pass through.
	 */
	public void setup(final IFrameProjectAgent projectAgent, final IFrameServerProxy serverProxy) throws EXCorruptProjectData {
		assert projectAgent != null : "projectAgent can't be null";
		assert serverProxy != null : "serverProxy can't be null";
		
		this.projectAgent = projectAgent;		
		this.lockAllocationTable = new LockAllocationTable(projectAgent);		
		this.projectLockFetcher = new ProjectLockFetcher(projectAgent, this);

		
		// Try to release all Locks that could not successfully be released during the last session
		try {
			// Uses the allocator from setupInternal. Every exception is caught and logged, so the
			// declared EXCorruptProjectData can only come from the two constructors above.
			tryToReleaseUnacknowledgedLocks();
		} catch (final Exception e) {
			logger.error("Problem while releasing unused locks that could not be released during the last session.", e);
		}
	}
	
	public void setupInternal(final ILockAllocator lockAllocator) {
		this.lockAllocator = lockAllocator;
	}
	
	
	
	
	
	
	
	/**
	 * An empty set of unacknowledged locks causes no server call. The table is cleared only after
	 * releaseLocks returns; if the server call throws, the table keeps the locks so a later call
	 * can retry them.
	 */
	public void tryToReleaseUnacknowledgedLocks() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException, FileSetTransactionAbortedException {
		Collection<EOLock> unacknowledgedServerLocks = this.lockAllocationTable.getUnacknowledgedLocks();
		if(!unacknowledgedServerLocks.isEmpty()) {
			this.lockAllocator.releaseLocks(unacknowledgedServerLocks);
			
			this.lockAllocationTable.successfullyReleasedUnacknowledgedLocks();
			logger.debug("Successfully released unacknowledged Server Locks.");
		}
	}
	
	/**
	 * Both collections may be modified, because project locks are added to them, so callers must
	 * pass mutable collections. The call is atomic: a single conflict fails the whole request. A
	 * dialog is shown only when showErrorMessage is true.
	 */
	public LockResult atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked, Collection<EOLock> locksToBeSet, final boolean showErrorMessage) {
		
		LockResult lockResult;
		
		
		// True only when commit locks are being set and neither collection holds any other kind of
		// lock.
		final boolean isCommitLockRequest = isCommitLockRequest(locksToBeChecked, locksToBeSet);
		
		// Granted with no server call and no table update. For example, a client holding the
		// exclusive project lock that asks for a non-commit lock gets success at once. Commit
		// requests still go through the full path.
		if(locksToBeSet.isEmpty() || (clientAlreadyHasProjectLock() && !isCommitLockRequest)) {
			// Always granted: nothing to set, or the client already holds a project lock
			lockResult = new LockResult(true, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), null);
		} else {
			
			// Every non-commit request also sets the shared project lock and checks the exclusive
			// one, so another client's exclusive project lock turns the request into a conflict.
			if(!isCommitLockRequest) {
				// Add the project locks to the request
				locksToBeSet.add(this.projectLockFetcher.generateProjectLock("project_lock_shared"));
				locksToBeChecked.add(this.projectLockFetcher.generateProjectLock("project_lock_exclusive"));
			}
			
			try {
				// PREPARE
				Collection<EOLock> realLocksToBeSet = this.lockAllocationTable.prepareRequestOfLocks(locksToBeSet);
				
				// Example: with set {A, B} and A already in the table, realLocksToBeSet is {B} and
				// this list becomes {A}; the difference depends on EOLock equality.
				Collection<EOLock> locksClientAlreadyHas = new ArrayList<EOLock>(locksToBeSet);
				locksClientAlreadyHas.removeAll(realLocksToBeSet);
								
				// BEGIN SERVER REQUEST
				List<Collection<EOLock>> response = null;
				Exception serverException = null;
				if(!realLocksToBeSet.isEmpty()) { // Don't make server call if there isn't something to send
					
					// Computed only when a server call follows, and sent together with the check
					// set.
					final Collection<EOLock> clientLocksNeededByServer = this.lockAllocationTable.getLocksClientAlreadyOwnsMatchingThisLocks(locksToBeChecked);
					
					try {
						// The response list holds conflicting locks at index 0 and added locks at
						// index 1. Only the four server exception types are caught, so any other
						// exception leaves this method.
						response = this.lockAllocator.atomicCheckAndSetLocks(locksToBeChecked, clientLocksNeededByServer, realLocksToBeSet);
					} catch (ServerNotAvailableException e) {
						serverException = e;
					} catch (UnknownServerException e) {
						serverException = e;
					} catch (LoginCanceledException e) {
						serverException = e;
					} catch (EXServerException e) {
						serverException = e;
					}
					// END SERVER REQUEST
					
					
					if(serverException != null) {
						// FINISH: MARK REQUEST UNSUCCESSFUL
						try {
							// A failed write of this outcome is only logged; the result still
							// reports the server exception.
							lockAllocationTable.finishRequestOfLocks(LockAllocationTable.LockRequestFinishMode.REQUEST_RESPONSE_CYCLE_INTERRUPTED, null);
						} catch (FileSetTransactionAbortedException e) {
							logger.warn("Problem during cleanup of unsuccessful Request of Locks. The clients stable lock storage area (disk) is either full or not accessible.", e);
						}
						
						lockResult = new LockResult(false, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), serverException);
					} else {
						assert response != null;
					
						Collection<EOLock> conflictingLocks = response.get(0);
						Collection<EOLock> addedLocks = response.get(1);
						
						// Any conflict fails the request. The result still carries the conflicts,
						// the added locks and the locks the client already had, so the caller can
						// report them.
						if(conflictingLocks.size() > 0) {
							// FINISH: MARK REQUEST UNSUCCESSFUL
							try {
								lockAllocationTable.finishRequestOfLocks(LockAllocationTable.LockRequestFinishMode.SERVER_DENIED_LOCKS, null);
							} catch (FileSetTransactionAbortedException e) {
								logger.warn("Problem during cleanup of unsuccessful Request of Locks. The clients stable lock storage area (disk) is either full or not accessible.", e);
							}							
							lockResult = new LockResult(false, conflictingLocks, addedLocks, locksClientAlreadyHas, null);
							logger.debug(22, "Locks couldn't be set. Atomic check and set failed. [LockMgr]");
						} else {
							// FINISH: MARK REQUEST SUCCESSFUL
							try {
								// Records the whole locksToBeSet, including the locks already held
								// and the shared project lock, not just the ones the server
								// granted.
								lockAllocationTable.finishRequestOfLocks(LockAllocationTable.LockRequestFinishMode.SERVER_GRANTED_LOCKS, locksToBeSet);
								
								lockResult = new LockResult(true, conflictingLocks, addedLocks, locksClientAlreadyHas, null);
								logger.debug(22, "Locks were set by atomic check and set. [LockMgr]");
							} catch (FileSetTransactionAbortedException e) {
								// The server granted the locks, but because the grant could not be
								// stored the result reports failure with the storage exception.
								lockResult = new LockResult(false, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), e);
								logger.warn("Problem while processing response of successful lock request. The set of granted locks could not be saved to the clients stable storage. The clients stable lock storage area (disk) is either full or not accessible. Hence the locks can not be taken for granted.", e);
							}
						}
					}
				} else {
					try {
						// FINISH: NO SERVER REQUEST = AUTOMATICALLY MARK REQUEST SUCCESSFUL
						lockAllocationTable.finishRequestOfLocks(LockAllocationTable.LockRequestFinishMode.NO_SERVER_REQUEST_NEEDED, locksToBeSet);
										
						lockResult = new LockResult(true, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), locksClientAlreadyHas, null);
					} catch (FileSetTransactionAbortedException e) {
						lockResult = new LockResult(false, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), e);
						logger.warn("Lock Request would have been successful, but the set of granted locks could not be saved to the clients stable storage. The clients stable lock storage area (disk) is either full or not accessible. Hence the locks can not be taken for granted.", e);
					}
					
				}
			} catch (ClientLockStateOutOfSyncException e) {
				// Client-side failures attach their exception to the result, so the dialog below
				// shows them under the server-error title.
				lockResult = new LockResult(false, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), e);
				logger.warn("Lock Request was marked unsuccessful, because of problems on client side: " + e.getLocalizedMessage(), e);
			} catch (FileSetTransactionAbortedException e) {
				lockResult = new LockResult(false, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), e);
				logger.warn("Lock Request was marked unsuccessful, because of problems on client side: " + e.getLocalizedMessage(), e);
			} 
		}
			
		// On every failure path without an attached exception the conflict list is non-empty, so
		// the else branch always has users to list.
		if(!lockResult.wasSuccessful() && showErrorMessage) {
			
			String dialogTitle;
			String dialogMessage;
			if(lockResult.getPossibleServerException()!= null) {
				dialogTitle = Messages.getString("LockMgr.ServerError"); //$NON-NLS-1$
				dialogMessage = lockResult.getPossibleServerException().getLocalizedMessage();
			}
			else {
				dialogTitle = Messages.getString("LockMgr.Item_locked_14"); //$NON-NLS-1$
				dialogMessage = generateErrorMessage(lockResult.getConflictingLocks());
			}
			
			// Opens a modal information dialog on the current shell with a single OK button as
			// default; the call blocks until the user closes it.
			MessageDialog errorDialog = new MessageDialog(EclipseSWTHelper.getShell(), dialogTitle, null, dialogMessage, MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
			errorDialog.open();
		}

		return lockResult;
	}
	

	
	/**
	 * Retries the release of unacknowledged locks first and only logs any failure from that. The
	 * return value reflects only the table steps: if the server release fails, the result is still
	 * true.
	 */
	public boolean releaseAllLocks() {
				
		try {
			tryToReleaseUnacknowledgedLocks();
		} catch (Exception e) {
			logger.error("Problem occured while trying to release unacknowledged locks.", e);
		}
		
		boolean success;
		try {
			// Returns the locks the table holds on the server; an empty set skips the server call
			// and counts as released.
			Collection<EOLock> allServerLocks = this.lockAllocationTable.prepareReleaseOfAllLocks();
			
			boolean successfullyReleasedLocksOnServerSide = false;
			
			if(!allServerLocks.isEmpty()) {
				try {
					this.lockAllocator.releaseLocks(allServerLocks);
					successfullyReleasedLocksOnServerSide = true;
					
					logger.debug(22, "Locks were released. [LockMgr]");
				} catch (ServerNotAvailableException e) {
					logger.error("Could not release lock due to server exception (ServerNotAvailableException). [LockMgr]", e);
				} catch (UnknownServerException e) {
					logger.error("Could not release lock due to server exception (UnknownServerException). [LockMgr]", e);
				} catch (LoginCanceledException e) {
					logger.error("Could not release lock due to server exception (LoginCanceledException). [LockMgr]", e);
				} catch (EXServerException e) {
					logger.error("Could not release lock due to server exception (EXServerException). [LockMgr]", e);
				} 				
			} else
				successfullyReleasedLocksOnServerSide = true;
			
			if(successfullyReleasedLocksOnServerSide) {
				// The full list tells the table the server released them; the null below signals
				// that the server call failed.
				this.lockAllocationTable.finishReleaseOfLocks(allServerLocks);
			}
			else {
				this.lockAllocationTable.finishReleaseOfLocks(null);
			}
			
			success = true;
		} catch (FileSetTransactionAbortedException e) {
			logger.error("Problem occured while trying to release all Locks allocated on server.", e);
			success = false;
		} catch (ClientLockStateOutOfSyncException e) {
			// An out-of-sync table is logged only at debug level, but still makes the result
			// false.
			logger.debug("Problem occured while trying to release all Locks allocated on server.", e);
			success = false;
		}
		
		return success;
	}
	
	
	/**
	 * Delegates to the fetcher, not to the table.
	 */
	public Collection<EOLock>  getAllLocksCurrentlyAllocatedOnServer() {
		return this.projectLockFetcher.getLocksCurrentlyAllocatedOnServer();
	}
	
	/**
	 * Delegates to the table.
	 */
	public ISet_<EOLock> getLocksCurrentlyAllocatedByLockAllocator() {
		return this.lockAllocationTable.getLocksCurrentlyAllocatedByLockAllocator();
	}
	
	
	
	
	
	
	//-----------------------------------------------------------
	// === private section =======================================
	//-----------------------------------------------------------
	
	private EOLock anotherClientHasLock(final EOLock eoLock) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		// Returns null when this client holds the exclusive project lock or already owns the lock.
		// Otherwise it sends a check-only request and returns the first conflicting lock from the
		// server, or null if there is none.
		if(clientAlreadyHasProjectLock())
			return null;
		else if(!clientAlreadyHasLock(eoLock)) {
			
			Collection<EOLock> locksToBeCheckedASEOLocks = new EOList();
			locksToBeCheckedASEOLocks.add(eoLock);
			
			// Both the owned list and the set list are empty, so the server only checks and sets
			// nothing.
			List<Collection<EOLock>> response = this.lockAllocator.atomicCheckAndSetLocks(locksToBeCheckedASEOLocks, new EOList(0), new EOList(0));
			Collection<EOLock> locksOnServer = response.get(0);
			if(locksOnServer.size() > 0) {
				return locksOnServer.iterator().next();
			}
		}
		return null;
	}
	
	public EOLock anotherClientHasLock(final ILockable lockable, final String lockType) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		assert lockable != null;
		assert lockType != null;
		assert !lockType.trim().equals(""); //$NON-NLS-1$
		
		// Builds a throwaway lock from the lockable's project UID, UID and type ID, with a fresh
		// UID, empty strings and the current time; it is used only for the query.
		return anotherClientHasLock(
				new EOLock(
					UUIDGenerator.getUniqueID(),
					lockable.getProjectUID(),
					lockType,
					lockable.getUID(),
					lockable.getTypeID(),
					"", //$NON-NLS-1$
					"", //$NON-NLS-1$
					new Timestamp(System.currentTimeMillis())));	
	}
	
	public EOLock anotherClientHasProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		// Returns null at once if this client itself holds the exclusive project lock.
		return anotherClientHasLock(this.projectLockFetcher.generateProjectLock("project_lock_exclusive"));	
	}
	
	public boolean clientAlreadyHasLock(final ILockable lockable, final String lockTypeID) {
		
		assert lockable != null;
		assert lockTypeID != null;
		assert !lockTypeID.trim().equals(""); //$NON-NLS-1$
		
		// Built the same way as in anotherClientHasLock, with a fresh UID and timestamp on each
		// call.
		EOLock lock = new EOLock(
					UUIDGenerator.getUniqueID(),
					lockable.getProjectUID(),
					lockTypeID,
					lockable.getUID(),
					lockable.getTypeID(),
					"", //$NON-NLS-1$
					"", //$NON-NLS-1$
					new Timestamp(System.currentTimeMillis()));
		
		return clientAlreadyHasLock(lock);
	}
	
	private boolean clientAlreadyHasLock(final EOLock lock) {
		// Holding the exclusive project lock counts as holding any lock.
		if(clientAlreadyHasProjectLock())
			return true;
		return this.lockAllocationTable.clientAlreadyHasLock(lock);
	}
	
	public void checkIfClientAlreadyHasProjectLock() throws EXNoLock {
		if(!clientAlreadyHasProjectLock()) {
			// The exception names the project UID and the exclusive project lock type.
			throw new EXNoLock(this.projectAgent.getProjectUID(), "frame.project", "project_lock_exclusive"); //$NON-NLS-1$
		}
	}
	
	private boolean clientAlreadyHasProjectLock() {
		// The client owns the project only when the table holds the generated exclusive project
		// lock.
		return this.lockAllocationTable.clientAlreadyHasLock(this.projectLockFetcher.generateProjectLock("project_lock_exclusive"));
	}
	
	

	/**
	 * Example: set {commit X} with check {} gives true; set {} gives false. Set {commit X, edit Y}
	 * breaks the first assert, and with assertions off it returns false.
	 */
	private static boolean isCommitLockRequest(Collection<EOLock> locksToBeChecked, Collection<EOLock> locksToBeSet) {
		SplittedLockSet splittedLocksToBeSet = new SplittedLockSet(locksToBeSet);
		SplittedLockSet splittedLocksToBeChecked = new SplittedLockSet(locksToBeChecked);
		
		// Commit locks to be set may not be mixed with other locks in either collection.
		assert splittedLocksToBeSet.getCommitLocks().isEmpty() || splittedLocksToBeSet.getOtherLocks().isEmpty() && splittedLocksToBeChecked.getOtherLocks().isEmpty();
		
		// Commit locks may appear in the check set only when commit locks are also being set.
		assert splittedLocksToBeChecked.getCommitLocks().isEmpty() || !splittedLocksToBeSet.getCommitLocks().isEmpty();

		if(splittedLocksToBeChecked.getOtherLocks().isEmpty() && splittedLocksToBeSet.getOtherLocks().isEmpty() && !splittedLocksToBeSet.getCommitLocks().isEmpty()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	
	
	//-----------------------------------------------------------
	// === API for Modules =======================================
	//-----------------------------------------------------------
	
	public LockResult setLock(final LockRequest lockRequest, final boolean isExclusive) throws ServerNotAvailableException, UnknownServerException, LoginCanceledException, EXServerException {
		// With isExclusive the lock is also checked, so another client holding it is a conflict.
		// Without it, only the project-lock check added by atomicCheckAndSetLocks applies.
		assert lockRequest != null;
		
		EOLock lock = lockRequest.createEOLock();
		
		List<EOLock> locksToBeSet = new EOList();
		locksToBeSet.add(lock);
		
		List<EOLock> locksToBeChecked = new EOList();
		if(isExclusive)
			locksToBeChecked.add(lock);
		
		// No dialog is shown; errors reach the caller as exceptions, while plain conflicts come
		// back as an unsuccessful result.
		LockResult lockResult = atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
		
		Exception possibleServerException = lockResult.getPossibleServerException();
		if(possibleServerException != null) {
			// The four server exception types are rethrown as they are. Client-side exceptions,
			// such as storage or out-of-sync failures, are wrapped in an EXServerException.
			if(possibleServerException instanceof ServerNotAvailableException)
				throw (ServerNotAvailableException)possibleServerException;
			else if(possibleServerException instanceof UnknownServerException)
				throw (UnknownServerException)possibleServerException;
			else if(possibleServerException instanceof LoginCanceledException)
				throw (LoginCanceledException)possibleServerException;
			else if(possibleServerException instanceof EXServerException)
				throw (EXServerException)possibleServerException;
			else
				throw new EXServerException("frame.locks", "NotFound", "A Problem occured while requesting locks. The problem may be caused either by problems on client or server server side. See causing Exception for details: " + possibleServerException.getLocalizedMessage(), possibleServerException); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return lockResult;
		}
	}
	
	public Collection<EOLock> getConflictingLocks(final Collection<LockRequest> lockRequests) throws Exception {
		// Holding the exclusive project lock means nothing can conflict.
		if(clientAlreadyHasProjectLock())
			return Collections.emptyList();
		
		Collection<EOLock> locks = new EOList();
		// Locks already in the table are left out of the query. If all of them are already held,
		// the server is still called with an empty list.
		for(LockRequest request : lockRequests) {
			EOLock lock = request.createEOLock();
			if(!lockAllocationTable.clientAlreadyHasLock(lock)) {
				locks.add(lock);
			}
		}
		
		try {
			// A check-only request: empty owned and set lists. Each server failure is logged and
			// then rethrown.
			List<Collection<EOLock>> response = lockAllocator.atomicCheckAndSetLocks(locks, new EOList(0), new EOList(0));
			Collection<EOLock> conflictingLocks = response.get(0);
						
			return conflictingLocks;
		} catch (ServerNotAvailableException e) {
			logger.error("Could not get conflicting locks due to server exception (ServerNotAvailableException). [LockMgr]", e);
			throw e;
		} catch (LoginCanceledException e) {
			logger.error("Could not get conflicting locks due to server exception (LoginCanceledException). [LockMgr]", e);
			throw e;
		} catch (EXServerException e) {
			logger.error("Could not get conflicting locks due to server exception (EXServerException). [LockMgr]", e);
			throw e;
		} catch (UnknownServerException e) {
			logger.error("Could not get conflicting locks due to server exception (UnknownServerException). [LockMgr]", e);
			throw e;
		}
	}
	
	/**
	 * Failures are only logged, never thrown, so callers cannot tell whether the release
	 * succeeded.
	 */
	public void releaseLocks(final Collection<EOLock> locksToBeReleased) {
		assert locksToBeReleased != null;
		
		try {
			// Returns only the locks whose release needs the server; the table is then finished
			// with that subset, not with the caller's whole collection.
			Collection<EOLock> realServerLockToRelease = this.lockAllocationTable.prepareReleaseOfLocks(locksToBeReleased);
			
			boolean successfullyReleasedServerLocks = false;
			
			if(!realServerLockToRelease.isEmpty()) {
				try {
					this.lockAllocator.releaseLocks(realServerLockToRelease);
					successfullyReleasedServerLocks = true;
					
					logger.debug(22, "Locks were released. [LockMgr]");
				} catch (ServerNotAvailableException e) {
					logger.error("Could not release lock due to server exception (ServerNotAvailableException). [LockMgr]", e);
				} catch (UnknownServerException e) {
					logger.error("Could not release lock due to server exception (UnknownServerException). [LockMgr]", e);
				} catch (LoginCanceledException e) {
					logger.error("Could not release lock due to server exception (LoginCanceledException). [LockMgr]", e);
				} catch (EXServerException e) {
					logger.error("Could not release lock due to server exception (EXServerException). [LockMgr]", e);
				} 				
			} else
				successfullyReleasedServerLocks = true;
			
			
			if(successfullyReleasedServerLocks) 
				this.lockAllocationTable.finishReleaseOfLocks(realServerLockToRelease); 
			else 
				this.lockAllocationTable.finishReleaseOfLocks(null); 
		} catch (FileSetTransactionAbortedException e) {
			// Lists the UIDs of all requested locks, comma separated; for example, locks U1 and U2
			// give "...: U1, U2".
			StringBuilder msgb = new StringBuilder("Problem occured during Release of Locks: ");
			boolean first=true;
			for (EOLock lock : locksToBeReleased) {
				if (first) first=false;
				else msgb.append(", ");
				msgb.append(lock.getUID());
			}
			logger.error(msgb.toString(), e);
		} catch (ClientLockStateOutOfSyncException e) {
			logger.debug("Problem occured during Release of Locks: ", e);
		}
	}
	

	/**
	 * Replaces each commit lock passed in with the client's stored lock that has the same item
	 * type and item UID, then releases those stored locks.
	 */
	public void releaseCommitLocks(Collection<EOLock> commitLocksToBeReleased) {
		ArrayList<EOLock> clientCommitLocks = new ArrayList<EOLock>(commitLocksToBeReleased.size());
		for (Iterator<EOLock> iterator = commitLocksToBeReleased.iterator(); iterator.hasNext();) {
			  EOLock lock = iterator.next();
			  assert "commit".equals(lock.getLockTypeID());
			  Collection<EOLock> clientLocksByLockData = this.lockAllocationTable.findClientLocksByLockData(
				"commit", 
				lock.getLockedItemType(), 
				lock.getLockedItemUID(), 
				projectAgent);
			// Exactly one stored lock is expected per commit lock. With assertions off, zero or
			// several matches pass straight through to releaseLocks.
			assert clientLocksByLockData.size() == 1;
			clientCommitLocks.addAll(clientLocksByLockData);
		}
		assert clientCommitLocks.size() == commitLocksToBeReleased.size();
		releaseLocks(clientCommitLocks);
	}

	
	/**
	 * The set merges duplicate user and client pairs, so two conflicts held by the same user on
	 * the same client give one line. HashSet iteration order decides the line order.
	 */
	private static String generateErrorMessage(final Collection<EOLock> conflictingLocks) {
		// Generate Set with conflicting users
		Set<String> conflictingUsers = new HashSet<String>();
		for(EOLock conflictingLock : conflictingLocks) {
			String clientAndUser = Messages.getString("LockMgr.User") + conflictingLock.getUserName() + "  " + Messages.getString("LockMgr.Client") + conflictingLock.getClientName(); //$NON-NLS-1$ //$NON-NLS-2$
			conflictingUsers.add(clientAndUser);
		}
		
		// generate error message
		String errorMsg = Messages.getString("LockMgr.itemAlreadyLockedByUsers") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		for(String conflictingUser : conflictingUsers) {
			errorMsg =  errorMsg + "\n" + conflictingUser; //$NON-NLS-1$
		}
		
		return errorMsg;
	}
	

	

	
	
	//-----------------------------------------------------------
	// === ILockOperationProvider ================================
	//-----------------------------------------------------------
	
	public Collection<EOLock> findClientLocksByILockable(final ILockable lockable, final String lockTypeID) {
		// The lockable's type ID and UID are passed as the locked item type and UID, scoped by the
		// project agent.
		return this.lockAllocationTable.findClientLocksByLockData(lockTypeID, lockable.getTypeID(), lockable.getUID(), this.projectAgent);
	}
	
	public Collection<EOLock> findClientLocksByLockData(final String lockTypeID, final String lockedItemTypeID, final String lockedItemUID) {
		return this.lockAllocationTable.findClientLocksByLockData(lockTypeID, lockedItemTypeID, lockedItemUID, this.projectAgent);
	}
	

	/**
	 * Delegates to a static provider; no instance state is used.
	 */
	public String getLocalizedLockTypeDescription(final String lockTypeID) {
		return LockTypeDescriptionProvider.getLocalizedLockTypeDescription(lockTypeID);
	}

	
	
	
	
	//-----------------------------------------------------------
	// === ProjectLockFetcher ==================================
	//-----------------------------------------------------------

	public LockResult setExclusiveProjectLock() {
		return this.projectLockFetcher.setExclusiveProjectLock();
	}
	
	public LockResult setBlockingProjectLock() {
		// The client's own locks that match the exclusive project lock are handed to the fetcher
		// along with the request.
		Collection<EOLock> projectLocksClientAlreadyOwns = this.lockAllocationTable.getLocksClientAlreadyOwnsMatchingThisLock(this.projectLockFetcher.generateProjectLock("project_lock_exclusive"));
		return this.projectLockFetcher.setBlockingProjectLock(projectLocksClientAlreadyOwns);
	}
	
	public void releaseBlockingProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		this.projectLockFetcher.releaseBlockingProjectLock();
	}

	@Deprecated
	public boolean doWithBlockOfflineModeProjectLock(final Runnable todo) {
		return this.projectLockFetcher.doWithBlockOfflineModeProjectLock(todo);
	}

	
	/**
	 * Any failure while shutting down the table is logged together with the project UID instead of
	 * being thrown.
	 */
	public void destruct() {
		try {
			this.lockAllocationTable.destruct();
		} catch (Exception e) {
			logger.error("Problem during LockMgr shutdown for Project " + this.projectAgent.getProjectUID() + ": " + e.getLocalizedMessage(), e);
		}
	}


}
