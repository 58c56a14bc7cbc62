package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.JPAEOCoDec;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileSetTransactionAbortedException;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.lockhasher.LockHasherByLockData;
import com.velrevia.cockpit.frame.client.project.core.locking.lockhasher.LockHasherByUID;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;

/**
 * Client-side lock cache. It maps lock data to the UIDs using it and persists server-visible
 * changes as acknowledged ('a') or unacknowledged ('u') rows, so that an interrupted
 * request/response cycle survives a restart.
 */
public class LockAllocationTable {

	public static enum LockRequestFinishMode {
		NO_SERVER_REQUEST_NEEDED, SERVER_GRANTED_LOCKS, SERVER_DENIED_LOCKS, REQUEST_RESPONSE_CYCLE_INTERRUPTED
	}

	private static final ILogger logger = Logger
			.getLogger(LockAllocationTable.class);

	private final static String INITIAL_SERVER_LOCK_PREFIX = "initialserverlock"; //$NON-NLS-1$

	private final LockDBManager lockDBManager;

	/*
	 * mapping from EOLock objects to UIDs of EOLock objects (same object in
	 * different clones of the client have 2 different UIDs in the lock cache!)
	 */
	/*
	 * Upon adding a lock, clients generate an UID which is not returned to the
	 * server. The inital server lock stores the UID and allows the client to
	 * release the lock later. Additional requests with different UIDs
	 * (depending on the client) will not be sent to the server, but are stored
	 * in the client.
	 */
	private final IMapRW_<EOLock, LockTableLockInformation> lockTable;

	/*
	 * stores allocated locks by clients where lock allocation or deallocation
	 * was interrupted by missing 2 phase commit
	 */
	private final ISetRW_<EOLock> unacknowledgedLocks;

	public LockAllocationTable(final IFrameProjectAgent projectAgent)
			throws EXCorruptProjectData {
		lockDBManager = new LockDBManager(
				projectAgent.getProjectSubFolder(ProjectAgent.PROJECT_SUBFOLDER_LOCKS_DB));

		// The table is keyed by lock data, so locks with different UIDs for the same item share
		// one entry, while the unacknowledged set is keyed by UID.
		lockTable = new HashMap_<EOLock, LockTableLockInformation>(
				LockHasherByLockData.INSTANCE);
		unacknowledgedLocks = new HashSet_<EOLock>(LockHasherByUID.INSTANCE);

		// This check runs only when assertions are enabled.
		assert (!new File(projectAgent.getProjectRoot(), "locks.mod").exists()) : "Your Workspace uses a incompatible/old storage format. Please delete this workspace."; //$NON-NLS-1$ //$NON-NLS-2$

		try {
			readPersistentLockInfo();
		} catch (final Exception e) {
			// Any failure while loading, including a decoder error, is reported as corrupt project
			// data.
			throw new EXCorruptProjectData(e);
		}
	}

	private void readPersistentLockInfo() throws Exception {
		lockDBManager.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
			@Override
			public void run(final EntityManager em) throws Exception {
				final XMLDecoder xmlDecoder = new XMLDecoder();
				final MessageDataFactory messageDataFactory = MessageDataFactory
						.getInstance();
				final Query dataQuery = em
						.createNamedQuery("LockModificationElement_readAllData");
				dataQuery.setFlushMode(FlushModeType.COMMIT);
				// Rows are consumed through a cursored stream in batches of 50 instead of being
				// loaded all at once.
				JPAEOCoDec
						.executeQueryAndProcessResultUsingCursoredStream(
								dataQuery,
								50,
								new JPAEOCoDec.ResultConsumer() {
									@Override
									public void consume(final Object rowData)
											throws EXDecoderException {
										final Object[] data = (Object[]) rowData;
										final char lockType = ((Character) data[0])
												.charValue();
										final String xmlData = (String) data[1];

										final EOLock eoLock = (EOLock) JPAEOCoDec
												.convertXmlStringToNewEO(
														xmlData, xmlDecoder,
														messageDataFactory);

										if ('a' == lockType) {
											// acknowledged lock
											final HashSet<String> uids = new HashSet<String>();
											// After a reload, each acknowledged entry holds one
											// synthetic UID built from this prefix and the stored
											// lock's UID. Client UIDs that were attached before
											// shutdown are not restored, so a later release must
											// carry this prefixed UID, as the locks built by
											// findClientLocksByLockData do.
											final String lockUID = INITIAL_SERVER_LOCK_PREFIX
													+ eoLock.getUID();
											uids.add(lockUID);

											final LockTableLockInformation lockCacheLockInformation = new LockTableLockInformation(
													uids, eoLock);

											lockTable.put(eoLock,
													lockCacheLockInformation);
										} else if ('u' == lockType) {
											// unacknowledged lock
											unacknowledgedLocks.add(eoLock);

											/*
											 * The database might be cycled for
											 * currently unacknowledged locks!
											 * Unacknowledged locks could have
											 * been acknowledged before the
											 * database was shut down!
											 */

										} else {
											// With assertions disabled, rows of any other type are
											// skipped.
											assert false : "unknown lock acknowledgement type"; //$NON-NLS-1$
										}
									}
								});
			}
		});
	}

	private boolean checkRequestLock(final EOLock lockToRequestFor) {
		/*
		 * return value indicates whether a server request has to be generated
		 * for a lock
		 */
		boolean needServerRequest = false;

		/* This is the really really big important part to check for conflicts */
		if (!lockTable.containsKey(lockToRequestFor)) {
			/*
			 * if no server-granted lock was found, the lock will be subjected to
			 * a server request
			 */
			needServerRequest = true;
		}
		return needServerRequest;
	}

	// returns the locks that are needed to be send to the lock manager to
	// request to lock the locks (REQUEST-Messages)
	/*
	 * TODO As different changesets are possible, the locks have to be requested
	 * once per changeset (especially across sessions where the changeset might
	 * be different)
	 */
	public Collection<EOLock> prepareRequestOfLocks(
			final Collection<EOLock> locksToRequestFor)
			throws ClientLockStateOutOfSyncException,
			FileSetTransactionAbortedException {
		/*
		 * TODO remove duplicates need to be removed, as sending of locks is
		 * dependant on checkRequest which does one lock change at a time.
		 */
		final ISetRW_<EOLock> alreadyCheckedLocksOfThisRequest = new HashSet_<EOLock>(
				LockHasherByLockData.INSTANCE);
		final EOList<EOLock> locksNeedServerRequest = new EOList<EOLock>();

		// check for conflict, if a lock can be granted locally
		for (final EOLock currentLock : locksToRequestFor) {

			// Duplicates are detected by lock data, not by UID, so two locks for the same item in
			// one call cause at most one server request.
			if (!alreadyCheckedLocksOfThisRequest.contains(currentLock)) {

				if (checkRequestLock(currentLock)) {
					locksNeedServerRequest.add(currentLock);
				}

				alreadyCheckedLocksOfThisRequest.add(currentLock);
			}
		}

		// IDEA save all locks that will be send to the server as locks with a
		// list of uids.
		if (!locksNeedServerRequest.isEmpty()) {
			// Only one request/response cycle may be open at a time. Any leftover unacknowledged
			// entry, from an interrupted request or an unconfirmed release, blocks new server
			// requests. Requests that can be granted locally still go through, because they never
			// reach this branch.
			if (!unacknowledgedLocks.isEmpty()) {
				throw new ClientLockStateOutOfSyncException(
						"Previous Lock Requests were interrupted - uncertain about their result. " + //$NON-NLS-1$
								"Unable to request new locks from server until this clients lock state is in reconciled with the server."); //$NON-NLS-1$
			} else {
				// The 'u' rows are committed before the in-memory set changes. If the transaction
				// fails, memory stays untouched. If the client stops after the commit, the next
				// start reloads these locks as unacknowledged and blocks further requests until
				// the state is reconciled.
				lockDBManager
						.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
							@Override
							public void run(final EntityManager em)
									throws Exception {
								assert em
										.createNamedQuery(
												"LockModificationElement_count_unacknowleged", Long.class)
										.getSingleResult().longValue() == 0L;

								for (final EOLock lock : locksNeedServerRequest) {
									em.persist(new LockModificationElement('u',
											lock));
								}
							}
						});

				assert (unacknowledgedLocks.isEmpty());
				unacknowledgedLocks.addAll(locksNeedServerRequest);
			}
		}

		return locksNeedServerRequest;
	}

	// returns the locks that are needed to be send to the lock manager to
	// release it (RELEASE-Messages)
	public Collection<EOLock> prepareReleaseOfAllLocks()
			throws FileSetTransactionAbortedException,
			ClientLockStateOutOfSyncException {
		boolean unacknowledgedLocksExistedBeforeThisMethodCall = false;

		if (!unacknowledgedLocks.isEmpty()) {
			unacknowledgedLocksExistedBeforeThisMethodCall = true;
		}

		final ICollection_<EOLock> locksNeedServerRelease = getAllAllocatedServerLocks();

		final ISetRW_<EOLock> extendedUnacknowledgedLocks = new HashSet_<EOLock>(
				LockHasherByUID.INSTANCE);
		extendedUnacknowledgedLocks.addAll(unacknowledgedLocks);
		// -> due to the indexed nature of unacknowledgedLocks a unlock shall be
		// stored by unique UID
		// -> at the beginning there shall be no need to store new locks for
		// unlocking
		extendedUnacknowledgedLocks.addAll(locksNeedServerRelease);

		if (!locksNeedServerRelease.isEmpty()) {
			lockDBManager
					.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
						@Override
						public void run(final EntityManager em)
								throws Exception {
							assert em
									.createNamedQuery(
											"LockModificationElement_count_unacknowleged", Long.class)
									.getSingleResult().longValue() == unacknowledgedLocks
									.size();
							// -> there might already be unacknowledged locks
							// stored in lockEngine

							final Query query = em
									.createNamedQuery("LockModificationElement_degrade_all_acknowleged_to_unacknowleged");
							// Every acknowledged row becomes unacknowledged, so after a restart
							// all held locks are treated as pending release rather than held.
							query.executeUpdate();

							assert em
									.createNamedQuery(
											"LockModificationElement_count_unacknowleged", Long.class)
									.getSingleResult().longValue() == extendedUnacknowledgedLocks
									.size();
						}
					});
		}

		// Unlike the partial release, the whole table is dropped at once, without going through
		// noteReleasedLockWithoutSaving.
		lockTable.clear();
		// -> purge all data from lock cache

		unacknowledgedLocks.clear();
		// -> new locks for unlocking shall have unique UIDs

		unacknowledgedLocks.addAll(extendedUnacknowledgedLocks);
		// -> all kind of locks, which shall be released later, need to be stored
		// by unique UID

		if (unacknowledgedLocksExistedBeforeThisMethodCall) {
			// As in prepareReleaseOfLocks, the lock table is already cleared and the rows are
			// already degraded when this throws.
			throw new ClientLockStateOutOfSyncException(
					"Previous Lock Requests were interrupted - uncertain about their result. " + //$NON-NLS-1$
							"Will not try to send further lock requests to the server until this clients lock state is in reconciled with the server."); //$NON-NLS-1$
		}

		return unacknowledgedLocks.asJavaCollection();
	}

	// returns the locks that are needed to be send to the lock manager to
	// release it (RELEASE-Messages)
	/*
	 * TODO This can deadlock after a crash if the initial lock from the server
	 * was not received
	 */
	public Collection<EOLock> prepareReleaseOfLocks(
			final Collection<EOLock> locksToRelease)
			throws FileSetTransactionAbortedException,
			ClientLockStateOutOfSyncException {
		boolean unacknowledgedLocksExistedBeforeThisMethodCall = false;

		if (!unacknowledgedLocks.isEmpty()) {
			unacknowledgedLocksExistedBeforeThisMethodCall = true;
		}

		final ICollectionRW_<EOLock> locksNeedServerRelease = new ArrayList_<EOLock>();

		final Collection<EOLock> realLocksAlreadyChecked = new ArrayList<EOLock>();

		// optimization for multiple lock uids in one request
		final HashSet<String> uidsOfCurrentRequest = new HashSet<String>();

		for (final EOLock lockToCheck : locksToRelease) {
			final String lockToCheckUID = lockToCheck.getUID();
			// Duplicate UIDs are only logged; processing continues.
			if (!uidsOfCurrentRequest.add(lockToCheckUID)) {
				// two locks with same uid within one request!
				logger.error("Two locks with same lockUID within one request. [LockMgr]"); //$NON-NLS-1$
			}
		}

		for (final EOLock lockToCheck : locksToRelease) {
			if (lockTable.containsKey(lockToCheck)) {
				final LockTableLockInformation lockCacheLockInformation = lockTable
						.getByKey(lockToCheck);
				final EOLock realServerStoredLock = lockCacheLockInformation
						.getRealServerStoredLock();

				// This check uses EOLock.equals, not the lock hashers, so each server lock is
				// examined once per call.
				if (!realLocksAlreadyChecked.contains(realServerStoredLock)) {
					final HashSet<String> uidsInUse = lockCacheLockInformation
							.getUidsInUse();

					if (!uidsInUse.contains(lockToCheck.getUID())) {
						logger.error("Lock could not be released because UID referenced in client lock cache doesn't exist in lock cache. [LockMgr]"); //$NON-NLS-1$
					}

					// A server lock is released only when every UID attached to it appears in this
					// request. For example, with UIDs {A, B} in use, releasing only A just drops A
					// locally and sends nothing to the server; releasing A and B together sends
					// the real server lock.
					if (uidsOfCurrentRequest.containsAll(uidsInUse)) {
						locksNeedServerRelease.add(realServerStoredLock);
					}

					realLocksAlreadyChecked.add(realServerStoredLock);
				}
			} else {
				logger.error("Lock to release cannot be found in client lock cache. [LockMgr]"); //$NON-NLS-1$
			}
		}

		final ISetRW_<EOLock> extendedUnacknowledgedLocks = new HashSet_<EOLock>(
				LockHasherByUID.INSTANCE);
		extendedUnacknowledgedLocks.addAll(unacknowledgedLocks);
		// -> due to the indexed nature of unacknowledgedLocks a unlock shall be
		// stored by unique UID
		// -> at the beginning there shall be no need to store new locks for
		// unlocking
		extendedUnacknowledgedLocks.addAll(locksNeedServerRelease);
		// -> all kind of locks, which shall be released later, need to be stored
		// by unique UID

		// TODO reset locks, that are going to be released in the ProjectAgent

		if (!locksNeedServerRelease.isEmpty()) {
			lockDBManager
					.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
						@Override
						public void run(final EntityManager em)
								throws Exception {
							for (final EOLock lock : locksNeedServerRelease) {
								final Query query = em
										.createNamedQuery("LockModificationElement_degrade_acknowleged_lock_to_unacknowleged"); //$NON-NLS-1$
								query.setParameter("uid", lock.getUID()); //$NON-NLS-1$
								final int numberOfUpdatedEntities = query
										.executeUpdate();

								// Exactly one acknowledged row must exist per server lock UID.
								assert (numberOfUpdatedEntities == 1);
							}
						}
					});
		}

		boolean toBeSaved = false;
		for (final EOLock releasedLockToNote : locksToRelease) {
			if (noteReleasedLockWithoutSaving(releasedLockToNote)) {
				toBeSaved = true;
			}
		}
		// Entries disappear exactly when the last UID is removed, which is the same all-UIDs
		// condition that put their server lock into locksNeedServerRelease.
		assert (toBeSaved == !locksNeedServerRelease.isEmpty());

		/* TODO any errors handled here? */
		unacknowledgedLocks.clear();
		// -> new locks for unlocking shall have unique UIDs

		unacknowledgedLocks.addAll(extendedUnacknowledgedLocks);
		// -> all kind of locks, which shall be released later, need to be stored
		// by unique UID

		if (unacknowledgedLocksExistedBeforeThisMethodCall) {
			// The exception is thrown only after the database and both in-memory structures were
			// updated. Those changes stay in place even though the caller gets no collection back;
			// getUnacknowledgedLocks still exposes them.
			throw new ClientLockStateOutOfSyncException(
					"Previous Lock Requests were interrupted - uncertain about their result. " + //$NON-NLS-1$
							"Will not try to send further lock requests to the server until this clients lock state is in reconciled with the server."); //$NON-NLS-1$
		}

		return unacknowledgedLocks.asJavaCollection();
	}

	public void finishRequestOfLocks(
			final LockRequestFinishMode lockRequestFinishMode,
			final Collection<EOLock> requestedLocksToNote)
			throws FileSetTransactionAbortedException {

		assert !(requestedLocksToNote == null
				&& lockRequestFinishMode != LockRequestFinishMode.REQUEST_RESPONSE_CYCLE_INTERRUPTED
				&& lockRequestFinishMode != LockRequestFinishMode.SERVER_DENIED_LOCKS);

		// Here every lock already has a table entry, so only its UID is added and no row is
		// written.
		if (lockRequestFinishMode == LockRequestFinishMode.NO_SERVER_REQUEST_NEEDED) {
			/*
			 * simply note as locks for client, in order to avoid unnecessary
			 * server requests
			 */
			assert !(requestedLocksToNote == null);

			for (final EOLock requestedLockToNote : requestedLocksToNote) {
				if (noteSuccessfulRequestedLockWithoutSaving(requestedLockToNote)) {
					assert (false);
					// no local storage must have been created here
				}
			}

			return;

		} else if (lockRequestFinishMode == LockRequestFinishMode.SERVER_DENIED_LOCKS) {
			// remove uids from unacknowledgedLock
			assert (!unacknowledgedLocks.isEmpty()) : "A server request should not have been issued."; //$NON-NLS-1$

			lockDBManager
					.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
						@Override
						public void run(final EntityManager em)
								throws Exception {
							assert em
									.createNamedQuery(
											"LockModificationElement_count_unacknowleged", Long.class)
									.getSingleResult().longValue() == unacknowledgedLocks
									.size();

							final Query query = em
									.createNamedQuery("LockModificationElement_delete_all_unacknowleged");
							query.executeUpdate();

							assert em
									.createNamedQuery(
											"LockModificationElement_count_unacknowleged", Long.class)
									.getSingleResult().longValue() == 0L;
						}
					});

			// The denied locks never got table entries, so dropping the 'u' rows is all that is
			// needed.
			unacknowledgedLocks.clear();

			// cycling the database after this change
			// would have the same effect as without this change
			// but this change doesn't do harm either

		} else if (lockRequestFinishMode == LockRequestFinishMode.SERVER_GRANTED_LOCKS) {
			assert !(requestedLocksToNote == null);
			/*
			 * acknowledge all unacknowledged requests and note them as locks for
			 * client
			 */

			assert !(unacknowledgedLocks.isEmpty()) : "A server request should not have been issued."; //$NON-NLS-1$

			// The set is copied because it is cleared below, before the granted locks are noted.
			// The list keeps the UIDs that the 'u' rows were stored under.
			final ICollection_<EOLock> successfullyAcquiredServerLocks = new ArrayList_<EOLock>(
					unacknowledgedLocks);
			// -> store as list using equals (service provide same objects in
			// requestedLocksToNote but storing sends UIDs)

			if (!successfullyAcquiredServerLocks.isEmpty()) {
				lockDBManager
						.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
							@Override
							public void run(final EntityManager em)
									throws Exception {
								for (final EOLock acquiredServerLock : successfullyAcquiredServerLocks) {
									final Query query = em
											.createNamedQuery("LockModificationElement_upgrade_unacknowleged_lock_to_acknowleged"); //$NON-NLS-1$
									query.setParameter("uid", //$NON-NLS-1$
											acquiredServerLock.getUID());
									final int numberOfUpdatedEntities = query
											.executeUpdate();

									// Exactly one 'u' row must exist for each UID that was sent.
									assert (numberOfUpdatedEntities == 1);
								}
							}
						});
			}

			unacknowledgedLocks.clear();

			// note locks
			boolean toBeSaved = false;
			for (final EOLock requestedLockToNote : requestedLocksToNote) {
				if (noteSuccessfulRequestedLockWithoutSaving(requestedLockToNote)) {
					toBeSaved = true;
				}
			}
			// Every newly created table entry must come from a lock that was actually sent. If
			// anything was sent, at least one new entry must appear.
			assert !(toBeSaved == successfullyAcquiredServerLocks.isEmpty());

		} else {
			// allow next local locks to be requested
			assert (lockRequestFinishMode == LockRequestFinishMode.REQUEST_RESPONSE_CYCLE_INTERRUPTED);
		}
	}

	private boolean noteSuccessfulRequestedLockWithoutSaving(
			final EOLock requestedLockToNote) {
		final LockTableLockInformation lockCacheLockInformation = lockTable
				.getByKey(requestedLockToNote);
		boolean isToBeSaved;
		// A new entry means the server granted this lock, and the caller counts that as a change
		// to save.
		if (lockCacheLockInformation == null) {
			// No serverGrantedLock for this lock allocated
			final String lockUID = requestedLockToNote.getUID();

			final HashSet<String> uidsInUse = new HashSet<String>();
			uidsInUse.add(lockUID);

			final LockTableLockInformation lockCacheLockinformation = new LockTableLockInformation(
					uidsInUse, requestedLockToNote);

			lockTable.put(requestedLockToNote, lockCacheLockinformation);

			isToBeSaved = true;
		} else {
			final HashSet<String> uidsInUse = lockCacheLockInformation
					.getUidsInUse();
			uidsInUse.add(requestedLockToNote.getUID());

			isToBeSaved = false;
		}
		return isToBeSaved;
	}

	// request finish methods
	public void finishReleaseOfLocks(
			final Collection<EOLock> successfullyReleasedServerLocks)
			throws FileSetTransactionAbortedException {
		// Note: requested locks are removed by the calling client mechanism

		// if a successfullyRelease request was send
		if (successfullyReleasedServerLocks != null
				&& !successfullyReleasedServerLocks.isEmpty()) {
			// All 'u' rows are deleted, including ones left from earlier interrupted cycles. A
			// null or empty argument leaves everything as it is.
			assert (successfullyReleasedServerLocks.size() == unacknowledgedLocks
					.size());

			// remove the locks from unacknowledgedLocks

			if (!unacknowledgedLocks.isEmpty()) {
				lockDBManager
						.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
							@Override
							public void run(final EntityManager em)
									throws Exception {
								assert em
										.createNamedQuery(
												"LockModificationElement_count_unacknowleged", Long.class)
										.getSingleResult().longValue() == unacknowledgedLocks
										.size();

								final Query query = em
										.createNamedQuery("LockModificationElement_delete_all_unacknowleged");

								query.executeUpdate();

								assert em
										.createNamedQuery(
												"LockModificationElement_count_unacknowleged", Long.class)
										.getSingleResult().longValue() == 0L;
							}
						});

				/*
				 * will optimize the amount of work to the database, by deleting
				 * items that are about to be deleted already at database startup
				 * time..
				 */
				unacknowledgedLocks.clear();
			}
		}
	}

	/**
	 *
	 * @param releasedLockToNote
	 *            a lock that has been released by the client
	 * @return true if its modifications are to be saved to persistent lock
	 *         table
	 */
	private boolean noteReleasedLockWithoutSaving(
			final EOLock releasedLockToNote) {
		HashSet<String> uidsInUse = new HashSet<String>();
		if (lockTable.containsKey(releasedLockToNote)) {
			final LockTableLockInformation lockCacheLockInformation = lockTable
					.getByKey(releasedLockToNote);
			uidsInUse = lockCacheLockInformation.getUidsInUse();
		} else {
			logger.error("Release of lock could not be noted in client lock cache because lock doesn't exist in client cache. [LockMgr]"); //$NON-NLS-1$
		}
		if (!uidsInUse.remove(releasedLockToNote.getUID())) {
			logger.error("Release of lock could not be noted in client lock cache because referenced UID doesn't equal UID of lock to release or even is not in referenced UIDs set. [LockMgr]"); //$NON-NLS-1$
		}

		boolean toBeSaved;
		// An unknown lock logs both errors, removes nothing, and still reports true, because the
		// throwaway set is empty.
		if (uidsInUse.size() == 0) {
			lockTable.removeAsEntry(releasedLockToNote);
			toBeSaved = true;
		} else {
			toBeSaved = false;
		}
		return toBeSaved;
	}

	private ISet_<EOLock> getAllAllocatedServerLocks() {
		final ISetRW_<EOLock> serverLocks = new HashSet_<EOLock>(
				LockHasherByUID.INSTANCE);
		// Entries are deduplicated by the UID of their real server lock, giving one element per
		// server lock.
		for (final LockTableLockInformation lockInformation : lockTable.values()) {
			serverLocks.add(lockInformation.getRealServerStoredLock());
		}
		return serverLocks;
	}

	public ISet_<EOLock> getLocksCurrentlyAllocatedByLockAllocator() {
		return getAllAllocatedServerLocks();
	}

	public boolean clientAlreadyHasLock(final EOLock lockToCheck) {
		return lockTable.containsKey(lockToCheck);
	}

	public Collection<EOLock> getLocksClientAlreadyOwnsMatchingThisLocks(
			final Collection<EOLock> locksToBeChecked) {

		final Collection<EOLock> matchingLocks = new ArrayList<EOLock>();

		for (final EOLock currentLock : locksToBeChecked) {
			matchingLocks
					.addAll(getLocksClientAlreadyOwnsMatchingThisLock(currentLock));
		}

		return matchingLocks;
	}

	public Collection<EOLock> getLocksClientAlreadyOwnsMatchingThisLock(
			final EOLock lockToBeChecked) {
		final Collection<EOLock> matchingLocks = new ArrayList<EOLock>();

		if (lockTable.containsKey(lockToBeChecked)) {
			final LockTableLockInformation lockCacheLockinformation = lockTable
					.getByKey(lockToBeChecked);
			matchingLocks.add(lockCacheLockinformation
					.getRealServerStoredLock());
		}

		return matchingLocks;
	}

	public Collection<EOLock> findClientLocksByLockData(
			final String lockTypeID, final String lockedItemTypeID,
			final String lockedItemUID, final IFrameProjectAgent projectAgent) {

		// The method returns null, not an empty collection, when no entry matches. If several
		// entries matched, the last one seen would win.
		Collection<EOLock> locksToRelease = null;

		EOLock matchingLock = null;

		for (final LockTableLockInformation currentLockInformation : lockTable
				.values()) {
			final EOLock eoLockToCompare = currentLockInformation
					.getRealServerStoredLock();

			if (eoLockToCompare.getLockTypeID().equals(lockTypeID)) {
				if (eoLockToCompare.getLockedItemType().equals(
						lockedItemTypeID)) {
					if (eoLockToCompare.getLockedItemUID().equals(lockedItemUID)) {
						matchingLock = eoLockToCompare;
					}
				}
			}
		}

		// only 0 or 1 matching locks can exist
		if (matchingLock != null) {
			locksToRelease = new ArrayList<EOLock>();
			final LockTableLockInformation lockCacheLockinformation = lockTable
					.getByKey(matchingLock);

			final Set<String> uidsInUse = lockCacheLockinformation
					.getUidsInUse();
			for (final String lockUID : uidsInUse) {

				// One lock is rebuilt per UID in use, so releasing the whole returned collection
				// covers every UID. That satisfies the all-UIDs rule in prepareReleaseOfLocks, and
				// it also covers the prefixed UID that a reload creates.
				locksToRelease.add(new EOLock(lockUID, projectAgent
						.getProjectUID(), lockTypeID, lockedItemUID,
						lockedItemTypeID, "", "", matchingLock //$NON-NLS-1$ //$NON-NLS-2$
								.getCreationTime()));
			}

			return locksToRelease;
		}

		return locksToRelease;
	}

	// database handling
	public void successfullyReleasedUnacknowledgedLocks()
			throws FileSetTransactionAbortedException {
		// Reconciliation path: the caller must already have released every unacknowledged lock on
		// the server.
		assert (!unacknowledgedLocks.isEmpty());

		lockDBManager
				.executeAsTransaction(new LockDBManager.IJPATransactionBody() {
					@Override
					public void run(final EntityManager em) throws Exception {
						assert em
								.createNamedQuery(
										"LockModificationElement_count_unacknowleged", Long.class)
								.getSingleResult().longValue() == unacknowledgedLocks
								.size();

						final Query query = em
								.createNamedQuery("LockModificationElement_delete_all_unacknowleged");
						query.executeUpdate();

						assert em
								.createNamedQuery(
										"LockModificationElement_count_unacknowleged", Long.class)
								.getSingleResult().longValue() == 0L;
					}
				});

		unacknowledgedLocks.clear();
	}

	public Collection<EOLock> getUnacknowledgedLocks() {
		// The list is a copy, so callers cannot change the internal set through it.
		return new ArrayList<EOLock>(unacknowledgedLocks.asJavaCollection());
	}

	public void destruct() {
		lockDBManager.destruct();
	}

}
