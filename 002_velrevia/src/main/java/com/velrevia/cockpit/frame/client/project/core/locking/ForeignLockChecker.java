package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.lockhasher.LockHasherByLockData;
import com.velrevia.cockpit.frame.client.project.offlinemode.OfflineModeManager;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stands between the lock manager and the lock request supressor. While the project is in
 * offline mode it knows the locks that other clients held when the project went offline: a
 * request that conflicts with one of them is refused here, as the server would have refused it.
 * The foreign locks are kept in a file of the project's offline data, so they survive a restart.
 * Without foreign locks, every request is passed on.
 */
public class ForeignLockChecker implements ILockAllocator, IForeignLockChecker {

	private static final ILogger logger = Logger.getLogger(ForeignLockChecker.class);

	private static final String FOREIGN_LOCKS_FILE_NAME = "foreignlocks.data"; //$NON-NLS-1$

	private final ILockAllocator lockAllocator;
	private final XMLFileAccessor<EOList<EOLock>> foreignLocksFileAccessor;
	private final List<EOLock> foreignLocks = new ArrayList<EOLock>();

	private static File getForeignLocksFile(final File projectRootDirectory) {
		return OfflineModeManager.getOfflineDataRelatedFile(FOREIGN_LOCKS_FILE_NAME, projectRootDirectory);
	}

	/**
	 * Deletes the kept foreign locks of a project that is not open.
	 */
	public static void cleanUp(final File projectRootDirectory) {
		final File foreignLocksFile = getForeignLocksFile(projectRootDirectory);
		if (foreignLocksFile.exists() && !foreignLocksFile.delete()) {
			logger.error("Could not delete " + foreignLocksFile); //$NON-NLS-1$
		}
	}

	public ForeignLockChecker(final IFrameProjectAgent projectAgent, final ILockAllocator lockAllocator) {
		this.lockAllocator = lockAllocator;
		this.foreignLocksFileAccessor = new XMLFileAccessor<EOList<EOLock>>(getForeignLocksFile(projectAgent.getProjectRoot()), MessageDataFactory.getInstance());
		try {
			final EOList<EOLock> storedForeignLocks = this.foreignLocksFileAccessor.read();
			// A missing file reads as null: no foreign locks.
			if (storedForeignLocks != null) {
				this.foreignLocks.addAll(storedForeignLocks);
			}
		} catch (final Exception e) {
			logger.error("Unable to read foreign locks from file.", e); //$NON-NLS-1$
		}
	}

	@Override
	public void populateForeignLocks(final Collection<EOLock> locksOfThisClient) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		this.foreignLocks.clear();
		this.foreignLocks.addAll(this.lockAllocator.getForeignLocks(locksOfThisClient, false));
		writeForeignLocks();
	}

	@Override
	public void cleanUp() {
		this.foreignLocks.clear();
		writeForeignLocks();
	}

	private void writeForeignLocks() {
		this.foreignLocksFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOLock>>() {
			@Override
			public EOList<EOLock> getFileContent() {
				// No foreign locks are stored as null content, which reads back as none.
				if (ForeignLockChecker.this.foreignLocks.isEmpty()) {
					return null;
				}
				final EOList<EOLock> locksToWrite = new EOList<EOLock>();
				locksToWrite.addAll(ForeignLockChecker.this.foreignLocks);
				return locksToWrite;
			}
		});
	}

	/**
	 * With foreign locks known, the locks to be checked that one of them locks as well are
	 * returned as conflicts and nothing is set; otherwise the request is passed on.
	 */
	@Override
	public List<Collection<EOLock>> atomicCheckAndSetLocks(final Collection<EOLock> locksToBeChecked, final Collection<EOLock> clientLocksNeededByServer,
			final Collection<EOLock> locksToBeSet) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		final Collection<EOLock> conflictingLocks = new EOList<EOLock>();
		for (final EOLock foreignLock : this.foreignLocks) {
			for (final EOLock lockToBeChecked : locksToBeChecked) {
				if (LockHasherByLockData.INSTANCE.isEqual(foreignLock, lockToBeChecked)) {
					conflictingLocks.add(foreignLock);
					break;
				}
			}
		}
		if (!conflictingLocks.isEmpty()) {
			final List<Collection<EOLock>> response = new ArrayList<Collection<EOLock>>();
			response.add(conflictingLocks);
			response.add(new EOList<EOLock>());
			return response;
		}
		return this.lockAllocator.atomicCheckAndSetLocks(locksToBeChecked, clientLocksNeededByServer, locksToBeSet);
	}

	@Override
	public void releaseLocks(final Collection<EOLock> locksToBeReleased) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		this.lockAllocator.releaseLocks(locksToBeReleased);
	}

	@Override
	public List<EOLock> getForeignLocks(final Collection<EOLock> clientLocksNeededByServer, final boolean considerCommitVersion) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		if (!this.foreignLocks.isEmpty()) {
			return new ArrayList<EOLock>(this.foreignLocks);
		}
		return this.lockAllocator.getForeignLocks(clientLocksNeededByServer, considerCommitVersion);
	}
}
