/*
 * Acquires and releases project-wide locks for one project: shared, exclusive and block-offline
 * locks built from the project UID, plus a blocking lock held by a LockRequestSupressor. The
 * constructor creates the suppressor and a ForeignLockChecker and hands the checker to the
 * supplied lock operation provider, which performs the atomic check-and-set and release calls.
 * setBlockingProjectLock fills the foreign lock checker from the locks reported as allocated on
 * the server. If that step fails, it rolls the blocking lock back. releaseBlockingProjectLock
 * clears the checker before releasing on the server.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.lockhasher.LockHasherByUID;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ProjectLockFetcher implements IProjectLockFetcher {

	private final IForeignLockChecker foreignLockChecker;
	private final ILockRequestSupressor lockRequestSupressor;
	private final ILockOperationProvider lockOperationProvider;
	private final IFrameProjectAgent projectAgent;
	
	private final static ILogger logger = Logger.getLogger(ProjectLockFetcher.class);

	public ProjectLockFetcher(IFrameProjectAgent projectAgent, ILockOperationProvider lockOperationProvider) {
		
		// The suppressor receives this fetcher while the fields below are still unassigned.
		final LockRequestSupressor lockRequestSupressorImplementation = new LockRequestSupressor(projectAgent, projectAgent.getFrameServerProxy(), this);
		final ForeignLockChecker foreignLockCheckerImplementation = new ForeignLockChecker(projectAgent, lockRequestSupressorImplementation);
		
		// The checker is installed on the provider here, before any lock call goes through the
		// provider.
		lockOperationProvider.setupInternal(foreignLockCheckerImplementation);
		
		this.lockRequestSupressor = lockRequestSupressorImplementation;
		this.foreignLockChecker = foreignLockCheckerImplementation;
		
		this.lockOperationProvider = lockOperationProvider;
		this.projectAgent = projectAgent;
	}

	@Override
	public LockResult setExclusiveProjectLock() {
		final Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>();
		final Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
		
		final EOLock projectLockShared = generateProjectLock("project_lock_shared");
		final EOLock projectLockExclusive = generateProjectLock("project_lock_exclusive");

		locksToBeChecked.add(projectLockShared);
		locksToBeChecked.add(projectLockExclusive);

		locksToBeSet.add(projectLockExclusive);

		return this.lockOperationProvider.atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
	}
	
	@Override
	public LockResult setBlockingProjectLock(Collection<EOLock> projectLocksClientAlreadyOwns) {
		LockResult lockResult = this.lockRequestSupressor.setBlockingProjectLock(projectLocksClientAlreadyOwns);
		Exception exception = null;
		if (lockResult.wasSuccessful()) {
			
			try {	
				this.foreignLockChecker.populateForeignLocks(getLocksCurrentlyAllocatedOnServer());
			} catch (ServerNotAvailableException e) {
				logger.error("Error while populating foreign locks.", e);
				exception = e;
			} catch (LoginCanceledException e) {
				logger.error("Error while populating foreign locks.", e);
				exception = e;
			} catch (EXServerException e) {
				logger.error("Error while populating foreign locks.", e);
				exception = e;
			} catch (UnknownServerException e) {
				logger.error("Error while populating foreign locks.", e);
				exception = e;
			}
		}

		// The exception is set only when the lock was obtained and populating foreign locks
		// failed. A failed lock request is returned as received, with no rollback.
		if(exception != null) {
			try {
				// Failures during this rollback are only logged, so callers see the population
				// exception, not the release one.
				this.lockRequestSupressor.releaseBlockingProjectLock();
			} catch (ServerNotAvailableException e) {
				logger.error("Error while releasing blocking project [rollback of lock].", e);
			} catch (LoginCanceledException e) {
				logger.error("Error while releasing blocking project [rollback of lock].", e);
			} catch (EXServerException e) {
				logger.error("Error while releasing blocking project [rollback of lock].", e);
			} catch (UnknownServerException e) {
				logger.error("Error while releasing blocking project [rollback of lock].", e);
			}
			
			lockResult = new LockResult(false, Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), Collections.<EOLock>emptyList(), exception);
		}
		
		return lockResult;
	}

	@Override
	public void releaseBlockingProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		// Foreign lock state is cleared first, so it is already gone even if the server release
		// below throws.
		this.foreignLockChecker.cleanUp();
		this.lockRequestSupressor.releaseBlockingProjectLock();
	}
	
	@Override
	public boolean doWithBlockOfflineModeProjectLock(Runnable todo) {
		final Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>();
		final Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
		
		final EOLock projectLockShared = generateProjectLock("project_lock_shared");
		final EOLock projectLockExclusive = generateProjectLock("project_lock_exclusive");
		final EOLock projectLockBlockOfflineMode = generateProjectLock("project_lock_block_offline");

		locksToBeChecked.add(projectLockExclusive);

		locksToBeSet.add(projectLockShared);
		locksToBeSet.add(projectLockBlockOfflineMode);

		final LockResult lockResult = this.lockOperationProvider.atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
		
		boolean success = lockResult.wasSuccessful();
		
		if (success) {
			try {
				todo.run();
			} finally {
				this.lockOperationProvider.releaseLocks(lockResult.getAllRequestedLocks());
			}
		}
		return success;
	}

	@Override
	public EOLock generateProjectLock(String projectLockType) {
		final String projectUID = projectAgent.getProjectUID();

		EOLock projectLock;

		if (projectLockType.equals("project_lock_shared")) {
			projectLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "project_lock_shared", projectUID, "frame.project", "", "", new Timestamp(System.currentTimeMillis()));
		} else if (projectLockType.equals("project_lock_exclusive")) {
			projectLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "project_lock_exclusive", projectUID, "frame.project", "", "", new Timestamp(System.currentTimeMillis()));
		} else if (projectLockType.equals("project_lock_block_offline")) {
			projectLock = new EOLock(UUIDGenerator.getUniqueID(), projectUID, "project_lock_block_offline", projectUID, "frame.project", "", "", new Timestamp(System.currentTimeMillis()));
		} else {
			throw new RuntimeException("Unknown project lock type requested. [LockMgr]");
		}

		return projectLock;
	}
	
	@Override
	public Collection<EOLock> getLocksCurrentlyAllocatedOnServer() {
		// The set uses LockHasherByUID, so locks that hasher treats as equal are kept once. For
		// example, allocator locks {A, B}, blocking lock C and suppressed locks {B} give {A, C}.
		ISetRW_<EOLock> locksCurrentlyAllocated = new HashSet_<EOLock>(LockHasherByUID.INSTANCE);
		locksCurrentlyAllocated.addAll(this.lockOperationProvider.getLocksCurrentlyAllocatedByLockAllocator());
		final EOLock blockingProjectLock = this.lockRequestSupressor.getBlockingProjectLock();
		if(blockingProjectLock != null) {
			locksCurrentlyAllocated.add(blockingProjectLock);
		}
		locksCurrentlyAllocated.removeAll(this.lockRequestSupressor.getSupressedLocks());
		return locksCurrentlyAllocated.asJavaCollection();
	}
}
