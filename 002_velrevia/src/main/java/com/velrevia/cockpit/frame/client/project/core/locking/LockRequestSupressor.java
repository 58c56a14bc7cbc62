/*
 * Sits in front of an ILockAllocator and decides whether lock traffic reaches the server. While
 * blockingProjectLock is non-null, set and release requests are answered locally from the
 * grantedLocks set, which is saved to an offline data file after each change; otherwise they pass
 * straight to the allocator. setBlockingProjectLock obtains the exclusive project lock from the
 * server and stores it in its own file, and releaseBlockingProjectLock pushes the locally granted
 * locks to the server, clears local state and releases that project lock. The constructor restores
 * both from disk, after first releasing any lock that markBlockingProjectLockAsInvalid left in the
 * invalid-lock file.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.lockhasher.LockHasherByUID;
import com.velrevia.cockpit.frame.client.project.offlinemode.OfflineModeManager;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LockRequestSupressor
		implements ILockRequestSupressor, ILockAllocator {

	private static final ILogger logger = Logger.getLogger(LockRequestSupressor.class);

	/**
	 * All three names are resolved under the project root through
	 * OfflineModeManager.getOfflineDataRelatedFile.
	 */
	private static final String LOCK_SUPRESSOR_GRANTED_LOCKS_FILE_NAME = "grantedlocks.data";
	private static final String LOCK_SUPRESSOR_PROJECT_LOCK_FILE_NAME = "projectlock.data";
	private static final String LOCK_SUPRESSOR_INVALID_PROJECT_LOCK_FILE_NAME = "invalidprojectlock.data";

	private final ILockAllocator lockAllocator;
	private final IProjectLockFetcher projectLockFetcher;

	/**
	 * Hashed by LockHasherByUID, so contains and remove match locks by UID; created fresh in
	 * readGrantedLocks during construction.
	 */
	private ISetRW_<EOLock> grantedLocks;

	private final XMLFileAccessor<EOList<EOLock>> grantedLocksFileAccessor;
	private final XMLFileAccessor<EOLock> blockingProjectLockFileAccessor;
	/**
	 * Non-null means local mode: the set and release methods branch on this field.
	 */
	private EOLock blockingProjectLock;

	private static XMLFileAccessor<EOLock> createBlockingProjectLockFileAccessor(File projectRootDirectory) {
		final File projectLockFile = OfflineModeManager.getOfflineDataRelatedFile(LockRequestSupressor.LOCK_SUPRESSOR_PROJECT_LOCK_FILE_NAME, projectRootDirectory);
		final XMLFileAccessor<EOLock> xmlFileAccessor = new XMLFileAccessor<EOLock>(projectLockFile, MessageDataFactory.getInstance());
		return xmlFileAccessor;
	}

	private static XMLFileAccessor<EOLock> createInvalidBlockingProjectLockFileAccessor(File projectRootDirectory) {
		final File invalidProjectLockFile = OfflineModeManager.getOfflineDataRelatedFile(LockRequestSupressor.LOCK_SUPRESSOR_INVALID_PROJECT_LOCK_FILE_NAME, projectRootDirectory);
		final XMLFileAccessor<EOLock> xmlFileAccessor = new XMLFileAccessor<EOLock>(invalidProjectLockFile, MessageDataFactory.getInstance());
		return xmlFileAccessor;
	}

	/**
	 * Static so it works without an instance: it copies the current project-lock file into the
	 * invalid-lock file, and the next constructor on the same root releases that lock on the
	 * server and clears both files.
	 */
	public static void markBlockingProjectLockAsInvalid(File projectRootDirectory) throws IOException, EXDecoderException {
		final XMLFileAccessor<EOLock> xmlFileAccessorBlockingProjectLock = createBlockingProjectLockFileAccessor(projectRootDirectory);
		final EOLock invalidBlockingProjectLock = xmlFileAccessorBlockingProjectLock.read();
		final XMLFileAccessor<EOLock> xmlFileAccessorInvalidBlockingProjectLock = createInvalidBlockingProjectLockFileAccessor(projectRootDirectory);
		xmlFileAccessorInvalidBlockingProjectLock.write(new FileContentProviderForXMLFilesWithFixContent<EOLock>(invalidBlockingProjectLock));
	}

	public LockRequestSupressor(IFrameProjectAgent projectAgent, ILockAllocator lockAllocater, IProjectLockFetcher projectLockFetcher) {
		this.lockAllocator = lockAllocater;
		this.projectLockFetcher = projectLockFetcher;

		final File grantedLocksFile = OfflineModeManager.getOfflineDataRelatedFile(LockRequestSupressor.LOCK_SUPRESSOR_GRANTED_LOCKS_FILE_NAME, projectAgent.getProjectRoot());
		grantedLocksFileAccessor = new XMLFileAccessor<EOList<EOLock>>(grantedLocksFile, MessageDataFactory.getInstance());

		blockingProjectLockFileAccessor = createBlockingProjectLockFileAccessor(projectAgent.getProjectRoot());
		// The invalid-lock check must come first because it may clear the project-lock file before
		// it is read; both share one try, so a failure in the check skips the read and leaves
		// blockingProjectLock null.
		try {
			checkForInvalidProjectLock(projectAgent.getProjectRoot());
			blockingProjectLock = readProjectLock();
		} catch (Exception e) {
			logger.error("Unable to read lock data from file.", e);
		}
		// Separate try so granted locks still load when the project-lock step fails;
		// readGrantedLocks assigns an empty set before reading, so a failed read leaves that empty
		// set.
		try {
			readGrantedLocks();
		} catch (Exception e) {
			logger.error("Unable to read lock data from file.", e);
		}
	}

	@Override
	public List<Collection<EOLock>> atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked,
			Collection<EOLock> clientLocksNeededByServer, Collection<EOLock> locksToBeSet) throws ServerNotAvailableException, LoginCanceledException,
			EXServerException, UnknownServerException {

		List<Collection<EOLock>> response = new ArrayList<Collection<EOLock>>();

		// Local branch: every requested lock is granted unchecked, and the reply keeps the
		// allocator's shape, index 0 empty conflicts and index 1 the caller's own locksToBeSet;
		// the other two arguments are ignored.
		if (blockingProjectLock != null) {
			grantedLocks.addAll(locksToBeSet);
			response.add(new EOList<EOLock>());
			response.add(locksToBeSet);

			// Saved on every change so the local grants survive a restart.
			writeGrantedLocks();
		} else {
			response = lockAllocator.atomicCheckAndSetLocks(locksToBeChecked, clientLocksNeededByServer, locksToBeSet);
		}

		return response;
	}

	@Override
	public void releaseLocks(Collection<EOLock> locksToBeReleased) throws ServerNotAvailableException, LoginCanceledException, EXServerException,
			UnknownServerException {
		// Removal matches by UID; locks that were never granted locally are gathered only for the
		// assertion below.
		if (blockingProjectLock != null) {
			ICollectionRW_<EOLock> locksNotInGrantedLocks = new ArrayList_<EOLock>();
			for (EOLock eoLock : locksToBeReleased) {
				EOLock result = grantedLocks.remove(eoLock);
				if (result == null) {
					locksNotInGrantedLocks.add(eoLock);
				}
			}

			assert locksNotInGrantedLocks.isEmpty() : "should no longer happen see bugfixes #2612/#2657";

			writeGrantedLocks();
		} else {
			lockAllocator.releaseLocks(locksToBeReleased);
		}
	}

	@Override
	public List<EOLock> getForeignLocks(Collection<EOLock> clientLocksNeededByServer, boolean considerCommitVersion) throws ServerNotAvailableException,
			LoginCanceledException, EXServerException, UnknownServerException {
		// Forwarded in both modes, so this call always needs the server.
		return lockAllocator.getForeignLocks(clientLocksNeededByServer, considerCommitVersion);
	}

	@SuppressWarnings("unchecked")
	private void readGrantedLocks() throws Exception {
		// Replaces any previous set; a null read result means there are no saved locks.
		grantedLocks = new HashSet_<EOLock>(LockHasherByUID.INSTANCE);
		final EOList<EOLock> initialLocks = grantedLocksFileAccessor.read();
		if (initialLocks != null) {
			grantedLocks.addAll(initialLocks);
		}
	}

	/**
	 * The provider builds its content from the set at write time; an empty set yields null content
	 * rather than an empty list.
	 */
	private void writeGrantedLocks() {
		grantedLocksFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOLock>>() {
			@Override
			public EOList<EOLock> getFileContent() {
				EOList<EOLock> fileContent;
				if (grantedLocks.isEmpty()) {
					fileContent = null;
				} else {
					final EOList<EOLock> locksToWrite = new EOList<EOLock>();
					locksToWrite.addAll(grantedLocks.asJavaSet());
					fileContent = locksToWrite;
				}
				return fileContent;
			}
		});
	}

	@Override
	public LockResult setBlockingProjectLock(Collection<EOLock> projectLocksClientAlreadyOwns) {

		// Starts true and is cleared by any conflict, by an added count other than one, or by a
		// server exception.
		boolean wasSuccessful = true;

		// Both generated locks are checked but only the exclusive one is set, so the request also
		// checks for a "project_lock_block_offline" lock.
		final EOLock blockingProjectLockToFetch = projectLockFetcher.generateProjectLock("project_lock_exclusive");
		final EOLock blockOfflineModeProjectLock = projectLockFetcher.generateProjectLock("project_lock_block_offline");

		Collection<EOLock> locksToBeChecked = new EOList<EOLock>();
		Collection<EOLock> locksToBeSet = new EOList<EOLock>();

		locksToBeChecked.add(blockOfflineModeProjectLock);
		locksToBeChecked.add(blockingProjectLockToFetch);
		locksToBeSet.add(blockingProjectLockToFetch);

		Exception serverException = null;
		Collection<EOLock> conflictingLocks = new EOList<EOLock>();
		Collection<EOLock> addedLocks = new EOList<EOLock>();

		try {
			final List<Collection<EOLock>> response = lockAllocator.atomicCheckAndSetLocks(locksToBeChecked, projectLocksClientAlreadyOwns, locksToBeSet);
			conflictingLocks = response.get(0);
			addedLocks = response.get(1);

			if (conflictingLocks.size() > 0) {
				wasSuccessful = false;
			}

			// Example: reply [[], [L]] stores L and succeeds; reply [[C], []] fails and keeps the
			// previous blockingProjectLock.
			if (addedLocks.size() == 1) {
				blockingProjectLock = addedLocks.iterator().next();
			} else {
				wasSuccessful = false;
			}

			// Written whether or not the request succeeded, so on failure the previous value,
			// possibly null, is rewritten.
			writeProjectLock(blockingProjectLock);
		}
		catch (final ServerNotAvailableException e) {
			serverException = e;
			wasSuccessful = false;
			logger.error("Cannot fetch blocking project lock.", e);
		}
		catch (final LoginCanceledException e) {
			serverException = e;
			wasSuccessful = false;
			logger.error("Cannot fetch blocking project lock.", e);
		}
		catch (final EXServerException e) {
			serverException = e;
			wasSuccessful = false;
			logger.error("Cannot fetch blocking project lock.", e);
		}
		catch (final UnknownServerException e) {
			serverException = e;
			wasSuccessful = false;
			logger.error("Cannot fetch blocking project lock.", e);
		}

		return new LockResult(wasSuccessful, conflictingLocks, addedLocks, projectLocksClientAlreadyOwns, serverException);
	}

	@Override
	public void releaseBlockingProjectLock() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		// The server is consulted only when local grants exist; the code treats the project lock
		// appearing, by UID, among the index-0 locks of a check-only call as proof it still exists
		// on the server.
		if (grantedLocks.size() > 0) {
			List<Collection<EOLock>> projectLocksValidationResponse = lockAllocator
					.atomicCheckAndSetLocks(Collections.singletonList(blockingProjectLock),
							Collections.<EOLock> emptyList(), Collections.<EOLock> emptyList());

			ISetRW_<EOLock> allBlockingProjectLocksAllocatedOnServer = new HashSet_<EOLock>(LockHasherByUID.INSTANCE);
			allBlockingProjectLocksAllocatedOnServer.addAll(projectLocksValidationResponse.get(0));

			if (allBlockingProjectLocksAllocatedOnServer.contains(blockingProjectLock)) {

				// All local grants are set on the server in one call with nothing checked, and its
				// reply is not inspected.
				lockAllocator.atomicCheckAndSetLocks(new EOList<EOLock>(), new EOList<EOLock>(), grantedLocks.asJavaSet());
			} else {
				// Throwing here leaves the local set, both files and blockingProjectLock
				// unchanged, so the client stays in local mode.
				throw new EXServerException("frame.locks", "NotFound",
						"The Offline lock was removed meanwhile. Can not switch back to online mode, because the projct data may be corrupted be doing so.");
			}

		}
		// Local grants are cleared and saved before the server release; if releaseLocks then
		// throws, the grants are gone but blockingProjectLock is still set.
		grantedLocks.clear();
		writeGrantedLocks();
		lockAllocator.releaseLocks(Collections.singletonList(blockingProjectLock));
		blockingProjectLock = null;
		writeProjectLock(blockingProjectLock);
	}

	@Override
	public ISet_<EOLock> getSupressedLocks() {
		// Returns the live set, not a copy, so later grants and releases show through it.
		return grantedLocks;
	}

	@Override
	public EOLock getBlockingProjectLock() {
		return blockingProjectLock;
	}

	/**
	 * The server release happens before the files are cleared, so if it throws, the invalid-lock
	 * file stays and the next construction tries again.
	 */
	private void checkForInvalidProjectLock(File projectRootDirectory) throws Exception {
		final XMLFileAccessor<EOLock> invalidBlockingProjectLockFileAccessor = createInvalidBlockingProjectLockFileAccessor(projectRootDirectory);
		final EOLock invalidBlockingProjectLock = invalidBlockingProjectLockFileAccessor.read();
		if (invalidBlockingProjectLock != null) {
			Collection<EOLock> locksToBeReleased = new EOList<EOLock>();
			locksToBeReleased.add(invalidBlockingProjectLock);
			lockAllocator.releaseLocks(locksToBeReleased);
			// Null content in the invalid-lock file stops the same lock being released again on
			// the next start.
			invalidBlockingProjectLockFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOLock>(null));
			blockingProjectLock = null;
			writeProjectLock(blockingProjectLock);
		}
	}

	private EOLock readProjectLock() throws Exception {
		return blockingProjectLockFileAccessor.read();
	}

	private void writeProjectLock(final EOLock blockingProjectLockToStore) {
		blockingProjectLockFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOLock>(blockingProjectLockToStore));
	}

}
