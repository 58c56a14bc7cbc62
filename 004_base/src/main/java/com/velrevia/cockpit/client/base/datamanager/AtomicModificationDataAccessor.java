/*
 * Keeps accessors for opaque XML modification content and differential modification managers, and
 * writes their pending changes to the project client database in one transaction per outermost
 * work unit. prepareStartOfWorkUnit opens a transaction and notifies listeners only when no work
 * unit is pending, and finalizeWorkUnit commits when the outermost unit ends. The commit asks
 * listeners for vetoes, gathers the managers' deltas, deletes and inserts entities, rewrites the
 * opaque strings, marks the accessors' deltas committed and reports the outcome to the listeners.
 * Two Throwable fields keep the first failure of the in-memory state and of the disk sync, and
 * they steer later commits into refusal or a full rebuild. The counters, flags and maps are plain
 * unsynchronized fields.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.cockpitlib.client.Messages;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.IModificationEntity;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.OpaqueModificationString;
import com.velrevia.cockpit.cockpitlib.client.data.jpa.ProjectClientDBManager;
import com.velrevia.cockpit.cockpitlib.client.files.IModificationAccessTransactionListeners;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileKey;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileSetTransactionAbortedException;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileTransactionManagerInitialisationFailed;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Collects modifications made in memory and persists them to the project client database in atomic work units.
 */
public class AtomicModificationDataAccessor {

	/**
	 * The two ways a work unit is bounded: delayed units nest and the outermost one commits, while
	 * an explicit unit commits through saveModificationsIfSavingIsEnabled, and only if it was
	 * opened outside any delayed unit.
	 */
	private enum WorkUnitDemarcationType {
		DelayedWriteThroughWork, DeprecatedExplicitWriteAtWorkCompletion
	};

	private final static ILogger logger = Logger.getLogger(AtomicModificationDataAccessor.class);

	/*
	 * Number of newly persisted entities after which the entity manager is flushed and cleared.
	 */
	private final static int ManagedEntitiesClearThreshold = 100;

	/**
	 * Both nesting counters are back at these levels whenever no work unit or bootstrap is
	 * running, and every level check in the class compares against them.
	 */
	private final static int DelayedWriteThroughInitialLevel = 0;
	private final static int ModificationBootstrapInProgressInitialLevel = 0;

	private final ProjectClientDBManager projectClientDBManager;

	/**
	 * Holds at most one listener per file key, registered only together with the first accessor
	 * for that key. Each listener is told of transaction start, asked for a veto before commit and
	 * told the outcome afterwards.
	 */
	private final HashMap<FileKey, IModificationAccessTransactionListeners> modificationAccessTransactionListeners = new HashMap<FileKey, IModificationAccessTransactionListeners>();

	/**
	 * One accessor per file key, created on first request by getXMLFileAccessor and reused
	 * afterwards; every commit visits all of them.
	 */
	private final HashMap<FileKey, XMLDataAccessor<? extends EOEncodableObject>> opaqueXmlStringAccessors = new HashMap<FileKey, XMLDataAccessor<? extends EOEncodableObject>>();
	/**
	 * Keyed by the manager's own ID, so a second registration with the same ID replaces the first
	 * and trips the assertion in registerDifferentialModificationManager.
	 */
	private final HashMap<Object, AbstractDifferentialModificationManager<?, ?>> differentialModificationManagers = new HashMap<Object, AbstractDifferentialModificationManager<?, ?>>();

	/**
	 * First exception thrown out of a delayed write-through runnable. This class never resets it,
	 * so once it is set every later commit is refused with an error dialog.
	 */
	private Throwable corruptInMemoryState = null;
	/**
	 * Cause of the disk lagging the in-memory state. While it is non-null, the next commit
	 * rebuilds all stored data instead of writing deltas, and a successful rebuild clears it.
	 */
	private Throwable diskStateOutOfSync = null;

	/**
	 * Nesting depth of delayed write-through work units. The running transaction is committed when the depth drops back
	 * to the initial level.
	 */
	private int delayedWriteThroughLevel = DelayedWriteThroughInitialLevel;

	/**
	 * Non-zero only while executeModificationBootstrapRunnable runs; bootstrapModificationData
	 * asserts on it.
	 */
	private int modificationBootstrapInProgressLevel = ModificationBootstrapInProgressInitialLevel;

	/*
	 * Set when a deprecated explicit-write work unit starts outside of any delayed write-through work unit. The pending
	 * changes are then persisted when the explicit work unit is completed.
	 */
	private boolean dirtyUpdateSinceLastDelayedWriteThroughCompleted = false;

	/**
	 * Any failure of the database manager constructor, errors included, is wrapped so callers
	 * handle a single checked exception type.
	 */
	public AtomicModificationDataAccessor(final File dataDirectory) throws FileTransactionManagerInitialisationFailed {

		try {
			this.projectClientDBManager = new ProjectClientDBManager(dataDirectory);
		} catch (final Throwable th) {
			throw new FileTransactionManagerInitialisationFailed("Unable to initialize clientProjectDataDBManager", th);
		}
	}

	public<EO extends EOEncodableObject> IXMLDataAccessor<EO> getXMLFileAccessor(final FileKey fileKey, final IEncodableObjectFactory encodableObjectFactory) {
		return getXMLFileAccessor(fileKey, encodableObjectFactory, null);
	}

	@SuppressWarnings("unchecked")
	public<EO extends EOEncodableObject> IXMLDataAccessor<EO> getXMLFileAccessor(final FileKey fileKey, final IEncodableObjectFactory encodableObjectFactory,
			final IModificationAccessTransactionListeners xmlFileAccessTransactionListener) {

		// The cast does not check the stored accessor's element type against EO.
		XMLDataAccessor<EO> fileAccessor = (XMLDataAccessor<EO>) this.opaqueXmlStringAccessors.get(fileKey);

		// The factory and listener are used only when the key is first seen; later calls with the
		// same key ignore both arguments.
		if (fileAccessor == null) {
			// A listener is only ever stored together with a new accessor, so a key without an
			// accessor must not have a listener yet.
			assert this.modificationAccessTransactionListeners.containsKey(fileKey) == false;

			fileAccessor = new XMLDataAccessor<EO>(fileKey, encodableObjectFactory, this);
			this.opaqueXmlStringAccessors.put(fileKey, fileAccessor);
			if(xmlFileAccessTransactionListener != null) {
				this.modificationAccessTransactionListeners.put(fileKey, xmlFileAccessTransactionListener);
			}
		}

		return fileAccessor;
	}

	/**
	 * Creates a new access object on each call; nothing is cached here.
	 */
	public DataManagerModificationAccess getDataManagerModificationAccess(final AbstractEncodableObjectFactory p_eoFactory) {
		return new DataManagerModificationAccess(this, p_eoFactory);
	}

	public void registerDifferentialModificationManager(final AbstractDifferentialModificationManager<?, ?> modificationManager) {
		final AbstractDifferentialModificationManager<?, ?> oldValue = this.differentialModificationManagers.put(
				modificationManager.getDifferentialModificationManagerID(), modificationManager);
		assert oldValue == null;
	}

	/**
	 * Runs the given bootstrap runnable as a delayed write-through work unit while marking the modification bootstrap
	 * as being in progress.
	 */
	public void executeModificationBootstrapRunnable(final BootstrapRunnable bootstrapRunnable) {
		// Bootstraps cannot nest: a call from inside a bootstrap runnable trips this assertion.
		assert this.modificationBootstrapInProgressLevel == ModificationBootstrapInProgressInitialLevel;

		this.modificationBootstrapInProgressLevel++;
		try {
			// The bootstrap runs as a delayed write-through unit, so it commits on return when no
			// other unit is open. Its exceptions are caught and recorded there, not propagated to
			// the caller.
			doWithDelayedWriteThrough(new Runnable() {

				@Override
				public void run() {
					bootstrapRunnable.run();
				}
			});
		} finally {
			// Decrementing in finally clears the flag even when finalizing the work unit throws.
			this.modificationBootstrapInProgressLevel--;
			assert this.modificationBootstrapInProgressLevel == ModificationBootstrapInProgressInitialLevel;
		}
	}

	private boolean isModificationBootstrapInProgress() {
		boolean inProgress = false;

		if (this.modificationBootstrapInProgressLevel > ModificationBootstrapInProgressInitialLevel) {
			inProgress = true;
		}

		return inProgress;
	}

	public void doWithDelayedWriteThrough(final Runnable todo) {

		prepareStartOfWorkUnit(WorkUnitDemarcationType.DelayedWriteThroughWork);
		try {
			todo.run();
		} catch (final Throwable th) {
			// Only the first failure is kept, and it also marks the disk as out of sync, so both
			// fields point at the same cause.
			if(this.corruptInMemoryState == null) {
				this.corruptInMemoryState = th;
				this.diskStateOutOfSync = th;
			}
			logger.fatal("An exception has occurred during transaction execution. The in-memory-state may be corrupt, now.", th);
		} finally {
			// Runs after a failure too, so the nesting counter always goes down. With a corrupt
			// state, the outermost finalize shows the error dialog instead of committing.
			finalizeWorkUnit(WorkUnitDemarcationType.DelayedWriteThroughWork);
		}
	}

	private void prepareStartOfWorkUnit(final WorkUnitDemarcationType workUnitDemarcationType) {

		// A transaction is opened only when none is pending. Example: an outer
		// doWithDelayedWriteThrough at level 0 opens it, and a nested call sees level 1 and joins
		// it.
		if ((this.dirtyUpdateSinceLastDelayedWriteThroughCompleted == false) && (this.delayedWriteThroughLevel == DelayedWriteThroughInitialLevel)) {
			this.projectClientDBManager.createNewEntityManagerAndStartTransaction();
			notifyTransactionListenersAboutTransactionStart();
		}

		if (workUnitDemarcationType == WorkUnitDemarcationType.DelayedWriteThroughWork) {
			this.delayedWriteThroughLevel++;
		} else {
			assert workUnitDemarcationType == WorkUnitDemarcationType.DeprecatedExplicitWriteAtWorkCompletion;
			// An explicit unit inside a delayed unit changes nothing, because the enclosing
			// delayed unit commits its changes.
			if (this.delayedWriteThroughLevel == DelayedWriteThroughInitialLevel) {
				// The flag keeps the transaction open, so later work units join it until
				// saveModificationsIfSavingIsEnabled commits.
				this.dirtyUpdateSinceLastDelayedWriteThroughCompleted = true;

				logger.error("DirtyUpdates should still work as well as before but are not wanted anymore");
			}
		}
	}

	private void finalizeWorkUnit(final WorkUnitDemarcationType workUnitDemarcationType) {

		final boolean commitWorkUnitTransaction;
		if (workUnitDemarcationType == WorkUnitDemarcationType.DelayedWriteThroughWork) {
			assert this.delayedWriteThroughLevel > DelayedWriteThroughInitialLevel;

			this.delayedWriteThroughLevel--;
			// Example: two nested units raise the level to 2. The inner finalize drops it to 1 and
			// does not commit; the outer drops it to 0 and commits.
			commitWorkUnitTransaction = this.delayedWriteThroughLevel == DelayedWriteThroughInitialLevel;
		} else {
			assert workUnitDemarcationType == WorkUnitDemarcationType.DeprecatedExplicitWriteAtWorkCompletion;

			// Commits only if an explicit unit opened the transaction outside any delayed unit. A
			// call while a delayed unit runs, or one without a prior prepare, does nothing.
			commitWorkUnitTransaction = this.dirtyUpdateSinceLastDelayedWriteThroughCompleted &&
					(this.delayedWriteThroughLevel == DelayedWriteThroughInitialLevel);
		}

		if (commitWorkUnitTransaction) {

			assert this.delayedWriteThroughLevel == DelayedWriteThroughInitialLevel;

			/* Reset flags to a causal state */
			this.delayedWriteThroughLevel = DelayedWriteThroughInitialLevel;
			// Both are reset before syncing, so the accessor is idle whatever the sync result and
			// the next work unit opens a fresh transaction.
			this.dirtyUpdateSinceLastDelayedWriteThroughCompleted = false;

			boolean success;
			// When the in-memory state is corrupt, no sync is attempted and the listeners are told
			// that the transaction failed.
			if(this.corruptInMemoryState != null) {
				showCorruptInMemoryStateHint();
				success = false;
			} else {

				// Remembers whether this commit is a recovery. That decides between restoring the
				// old cause on failure and showing the in-sync-again hint on success.
				final Throwable diskStateOutOfSync_beforeSync = this.diskStateOutOfSync;

				// Every listener is asked even after a veto, but only the first veto counts.
				Throwable failureOrVeto = askTransactionListenersForVetos();

				if(failureOrVeto == null) {

					final boolean doRecoveryInsteadOfFlush = (this.diskStateOutOfSync != null); // if diskStateOutOfSync, then we want to try cutting the differences via abort&overwrite
		
					// Cleared before syncing because syncModificationsToDisk asserts it is null,
					// and managers may set it again while rebuilding.
					this.diskStateOutOfSync = null;
		
					failureOrVeto = syncModificationsToDisk(doRecoveryInsteadOfFlush);

					// Success needs both no returned failure and no cause set by a manager during
					// the sync.
					success = (failureOrVeto == null) && (this.diskStateOutOfSync == null);
				} else {
					success = false;
				}
				
				if(!success) {

					if(failureOrVeto != null) {
						logger.fatal("Syncing modifications to disk was not possible due to failureOrVeto.  The disk state is out of synch with the in-memory-state, now. Reason: ", failureOrVeto);
					}

					if(this.diskStateOutOfSync != null) {
						logger.fatal("Syncing modifications to disk was not possible due to failure.  The disk state is out of synch with the in-memory-state, now. Reason: ", this.diskStateOutOfSync);
					}
					
					// The earliest cause wins. A failed recovery keeps its original cause;
					// otherwise the veto or sync failure becomes the cause; if neither exists, a
					// manager set the field during the sync.
					if(diskStateOutOfSync_beforeSync != null) {

						this.diskStateOutOfSync = diskStateOutOfSync_beforeSync;
					} else if(failureOrVeto != null) {

						this.diskStateOutOfSync = failureOrVeto;
					} else {

						assert this.diskStateOutOfSync != null;
					}
				}
				
				assert success == (this.diskStateOutOfSync == null) : "There must be a cause for the disk state being/becomming out of sync.";

				if(success) {

					// The in-sync-again hint appears only after a successful recovery commit.
					if(diskStateOutOfSync_beforeSync != null) {

						showDiskStateInSyncAgainHint();
					}
				} else {

					showDiskStateOutOfSyncHint();
				}
			}
			
			// Listeners hear the outcome on every commit path, the corrupt one included.
			notifyTransactionListenersAboutTransactionCompletion(success);
		}
	}

	/**
	 * Returns null on success; on failure it aborts the pending transaction, closes the entity
	 * manager and returns a wrapping exception instead of throwing it.
	 */
	private Throwable syncModificationsToDisk(final boolean doRecoveryInsteadOfFlush) {
		assert this.diskStateOutOfSync == null;

		try {
			// The managers' updates are taken first in both branches, so a recovery consumes them
			// too and then drops them in favour of the rebuild.
			final HashMap<Class<? extends IModificationEntity<?>>, ModificationUpdatesForEntityClass<? extends IModificationEntity<?>, ?>> cummulatedModificationChanges = depleteModificationsOfDifferentialModificationManagers();

			if (doRecoveryInsteadOfFlush) {
				/*
				 * Discard the pending transaction and rebuild the persisted modification data from the current
				 * in-memory state instead of writing the collected differences.
				 */
				this.projectClientDBManager.abortPendingTransactionAndEnsureEntityManagerIsClosed();
				// The rebuild needs a fresh transaction because the aborted one held the partial
				// deltas.
				this.projectClientDBManager.createNewEntityManagerAndStartTransaction();

				// Each manager rebuilds its stored elements. A manager reports trouble by setting
				// diskStateOutOfSync, which is rethrown at once to abort the whole recovery.
				for (final AbstractDifferentialModificationManager<?, ?> differentialModificationManager : this.differentialModificationManagers
						.values()) {
					differentialModificationManager.reconstructModificationElements();
					if(this.diskStateOutOfSync != null) {
						throw this.diskStateOutOfSync;
					}
				}
				// For each key, the stored string is replaced as a whole, so the same step serves
				// both the flush and the rebuild.
				addOpaqModificationsToRunningTransaction(this.projectClientDBManager.getEntityManager());

				this.projectClientDBManager.commitTransactionAndCloseEntityManager();

				// Deltas are marked committed only after the commit succeeded, so a failed sync
				// leaves them in place for the next attempt.
				clearOpaqModificationDeltas();

				return null;
			}

			addDelayedDifferentialUpdatesToRunningTransaction(this.projectClientDBManager.getEntityManager(), cummulatedModificationChanges);
			addOpaqModificationsToRunningTransaction(this.projectClientDBManager.getEntityManager());

			this.projectClientDBManager.commitTransactionAndCloseEntityManager();

			clearOpaqModificationDeltas();

			return null;

		} catch (final Throwable th) {
			// Aborts whatever transaction is open, including the recovery's new one if the rebuild
			// failed.
			this.projectClientDBManager.abortPendingTransactionAndEnsureEntityManagerIsClosed();

			logger.fatal(th);

			return new FileSetTransactionAbortedException("Problem while persisting modifications to disk.", th);
		}
	}

	/**
	 * Runs every deletion for all entity classes before any insertion, so a key being replaced
	 * loses its old row before the new one is persisted.
	 */
	private static void addDelayedDifferentialUpdatesToRunningTransaction(final EntityManager em,
			final HashMap<Class<? extends IModificationEntity<?>>, ModificationUpdatesForEntityClass<? extends IModificationEntity<?>, ?>> cummulatedModificationChanges)
					throws EXEncoderException {
		long deleteCount = 0;
		long insertCount = 0;

		boolean atLeastOneRemoved = false;
		for (final ModificationUpdatesForEntityClass<?, ?> modificationUpdatesForEntityClass : cummulatedModificationChanges.values()) {
			for (final Map.Entry<?, ? extends IModificationEntity<?>> entry : modificationUpdatesForEntityClass.entitiesToDelete.entrySet()) {
				atLeastOneRemoved = true;

				/*
				 * Entities to delete are expected to still be managed by the entity manager.
				 */
				assert em.contains(entry.getValue());
				// remove requires a managed instance; an entity detached by an earlier clear would
				// be rejected here.
				em.remove(entry.getValue());

				deleteCount++;
			}
		}

		if (atLeastOneRemoved) {
			// Flushing before the clear is needed because clearing would drop the pending
			// removals.
			em.flush();
		}
		em.clear(); // Clearing everything from the level1-cache


		for (final ModificationUpdatesForEntityClass<?, ?> modificationUpdatesForEntityClass : cummulatedModificationChanges.values()) {
			int numNewManagedEntities = 0;

			// Each entity is built from its provider only now, at commit time.
			for (final Map.Entry<?, ? extends IModificationEntityProvider<?>> entry : modificationUpdatesForEntityClass.entitiesToAdd.entrySet()) {
				final IModificationEntity<?> newEntity = entry.getValue().createModificationEntity();

				em.persist(newEntity);
				numNewManagedEntities++;

				// Example: 250 inserts for one class are flushed and cleared after 100 and after
				// 200, and the last 50 by the check after the loop. This keeps the managed set
				// small.
				if (numNewManagedEntities >= ManagedEntitiesClearThreshold) {
					em.flush();
					em.clear();
					numNewManagedEntities = 0;
				}
				insertCount++;
			}
			if (numNewManagedEntities > 0) {
				em.flush();
				em.clear();
			}
		}

		logger.debug("deleteCount: " + deleteCount + " insertCount:" + insertCount);
	}

	/**
	 * Accessors without a content update writer have nothing pending and are skipped.
	 */
	private void addOpaqModificationsToRunningTransaction(final EntityManager em) throws EXEncoderException {
		for(final Map.Entry<FileKey, XMLDataAccessor<? extends EOEncodableObject>> fileAccessorEntry : this.opaqueXmlStringAccessors.entrySet()) {

			final FileKey fileKey = fileAccessorEntry.getKey();
			final XMLDataAccessor<? extends EOEncodableObject> fileAccessor = fileAccessorEntry.getValue();

			final IContentUpdateWriter updateWriter = fileAccessor.getContentUpdateWriter();

			if(updateWriter != null) {

				// The existing row for the key is deleted first, so each key keeps at most one
				// row.
				final Query query = em.createNamedQuery("OpaqueModificationString_deleteByAccessKey");
				query.setParameter("accessKey", fileKey.getFileKeyID());
				final int executeUpdate = query.executeUpdate();
				assert executeUpdate == 0 || executeUpdate == 1;


				// Empty content leaves the key without a row, which readModificationFile treats as
				// no stored content.
				if(!updateWriter.isUpdatedContentEmpty()) {

					final OpaqueModificationString opaqueModificationString = new OpaqueModificationString(fileKey.getFileKeyID(), updateWriter.getContentAsString());
					em.persist(opaqueModificationString);
					em.flush();
				}

				// Clearing after each key keeps the persisted strings out of the cache.
				em.clear();
			}
		}
	}

	/**
	 * Called only after a successful commit, in both the flush and the rebuild branches.
	 */
	private void clearOpaqModificationDeltas() {
		for(final XMLDataAccessor<? extends EOEncodableObject> fileAccessor : this.opaqueXmlStringAccessors.values()) {
			fileAccessor.contentUpdateCommittedToDisc();
		}
	}


	/**
	 * Collects, for one entity class, the entities to delete and the providers of entities to add,
	 * both keyed by entity key. All managers of that class fill the same instance during one sync.
	 */
	public static class ModificationUpdatesForEntityClass<T_ENTITY extends IModificationEntity<T_ENTITY_KEY>, T_ENTITY_KEY> {
		public final Class<T_ENTITY> entityClass;
		public final HashMap<T_ENTITY_KEY, T_ENTITY> entitiesToDelete;
		private final HashMap<T_ENTITY_KEY, IModificationEntityProvider<?>> entitiesToAdd;

		public ModificationUpdatesForEntityClass(final Class<T_ENTITY> entityClass) {
			this.entityClass = entityClass;
			this.entitiesToDelete = new HashMap<T_ENTITY_KEY, T_ENTITY>();
			this.entitiesToAdd = new HashMap<T_ENTITY_KEY, IModificationEntityProvider<?>>();
		}

		public void addUpdates(final HashMap<T_ENTITY_KEY, T_ENTITY> existingElementsToDelete,
				final HashMap<T_ENTITY_KEY, ? extends IModificationEntityProvider<T_ENTITY>> newElementsToAdd) {

			// removeAll returns false only when nothing overlaps, so a key may be handed over once
			// per list per sync. Example: two managers both deleting key A trip the first
			// assertion, but deleting A and adding A is allowed.
			assert new HashSet<T_ENTITY_KEY>(this.entitiesToDelete.keySet()).removeAll(existingElementsToDelete.keySet()) == false;
			assert new HashSet<T_ENTITY_KEY>(this.entitiesToAdd.keySet()).removeAll(newElementsToAdd.keySet()) == false;

			this.entitiesToDelete.putAll(existingElementsToDelete);
			this.entitiesToAdd.putAll(newElementsToAdd);
		}
	}

	/**
	 * Groups the managers by the class of entities they manage. The first manager of a class
	 * creates the shared accumulator, and each manager then hands its pending updates into it.
	 */
	private HashMap<Class<? extends IModificationEntity<?>>, ModificationUpdatesForEntityClass<? extends IModificationEntity<?>, ?>> depleteModificationsOfDifferentialModificationManagers() {
		final HashMap<Class<? extends IModificationEntity<?>>, ModificationUpdatesForEntityClass<? extends IModificationEntity<?>, ?>> cummulatedModificationUpdates = new HashMap<Class<? extends IModificationEntity<?>>, ModificationUpdatesForEntityClass<? extends IModificationEntity<?>, ?>>();

		for (final AbstractDifferentialModificationManager<?, ?> differentialModificationManager : this.differentialModificationManagers
				.values()) {
			final Class<? extends IModificationEntity<?>> classOfManagedEntities = differentialModificationManager.getClassOfManagedEntities();
			ModificationUpdatesForEntityClass<?, ?> modificationUpdatesForEntityClass = cummulatedModificationUpdates.get(classOfManagedEntities);

			if (modificationUpdatesForEntityClass == null) {
				modificationUpdatesForEntityClass = differentialModificationManager.new_ModificationUpdatesForEntityClass();
				cummulatedModificationUpdates.put(classOfManagedEntities, modificationUpdatesForEntityClass);
			}

			differentialModificationManager.handOverModificationUpdates_untyped(modificationUpdatesForEntityClass);
		}
		return cummulatedModificationUpdates;
	}

	/**
	 * Turns false once any delayed write-through runnable has thrown; this class never turns it
	 * back.
	 */
	public boolean isInMemoryStateConsistent() {
		if(this.corruptInMemoryState == null) {
			return true;
		}

		return false;
	}

	/**
	 * False after a failure, veto or failed preparer, until a later recovery commit succeeds.
	 */
	public boolean isDiskStateInSynchWithInMemoryState() {
		if(this.diskStateOutOfSync == null) {
			return true;
		}

		return false;
	}

	/**
	 * Reads the stored string for the accessor's key through the current entity manager and passes
	 * it to the reader; without a row the reader is not called. Decoder and IO exceptions pass
	 * through, and anything else is wrapped in an IOException naming the key.
	 */
	public void readModificationFile(final XMLDataAccessor<? extends EOEncodableObject> fileAccessor, final IContentReader contentReader) throws EXDecoderException, IOException {
		try {
			final EntityManager em = this.projectClientDBManager.getEntityManager();

			final String accessKey = fileAccessor.getFileKey().getFileKeyID();
			assert accessKey != null;

			final TypedQuery<String> query = em.createNamedQuery("OpaqueModificationString_readByAccessKey", String.class);
			query.setParameter("accessKey", accessKey);
			final List<String> resultList = query.getResultList();
			if(!resultList.isEmpty()) {
				// At most one row per key, because the commit deletes before it inserts.
				assert resultList.size() == 1;

				contentReader.readXMLData(resultList.get(0));
			}
		} catch(final EXDecoderException e) {
			throw e;
		} catch(final IOException e) {
			throw e;
		} catch(final Throwable th) {
			final IOException ioex = new IOException("Problem while accessing Modification File " + fileAccessor.getFileKey().getFileKeyID());
			ioex.initCause(th);
			throw ioex;
		}
	}

	/**
	 * Each of the three hints shows a dialog only when a shell is available; otherwise nothing is
	 * shown.
	 */
	private static void showCorruptInMemoryStateHint() {

		final Shell shell = EclipseSWTHelper.getShell();
		if (shell != null) {

			MessageDialog.openError(
					shell,
					Messages.getString("AtomicXMLFilesAccessor.Error.CorruptInMemeoryState.Title"), //$NON-NLS-1$
					Messages.getString("AtomicXMLFilesAccessor.Error.CorruptInMemeoryState.Message"));//$NON-NLS-1$
		}
	}

	private static void showDiskStateOutOfSyncHint() {

		final Shell shell = EclipseSWTHelper.getShell();
		if (shell != null) {

			MessageDialog.openError(
					shell,
					Messages.getString("AtomicXMLFilesAccessor.Error.DiskStateOutOfSync.Title"), //$NON-NLS-1$
					Messages.getString("AtomicXMLFilesAccessor.Error.DiskStateOutOfSync.Message"));//$NON-NLS-1$
		}
	}

	private static void showDiskStateInSyncAgainHint() {

		final Shell shell = EclipseSWTHelper.getShell();
		if (shell != null) {

			MessageDialog.openInformation(
					shell,
					Messages.getString("AtomicXMLFilesAccessor.Hint.DiskStateInSyncAgain.Title"), //$NON-NLS-1$
					Messages.getString("AtomicXMLFilesAccessor.Hint.DiskStateInSyncAgain.Message"));//$NON-NLS-1$
		}
	}

	/**
	 * Hands the current entity manager to the accessor, but refuses while the disk is out of sync
	 * because the stored data may be stale.
	 */
	public void bootstrapModificationData(final IBootstrapModificationAccessor bootstrapAccessor) throws ModificationBootstrapFailure {
		boolean isIntegrityCheck = false;
		// Walks the current call stack so that calls through a method named
		// checkModificationIntegrity pass the bootstrap-in-progress assertion.
		for(final StackTraceElement e : new Exception().getStackTrace()) {
			isIntegrityCheck |= "checkModificationIntegrity".equals(e.getMethodName());
		}
		assert isIntegrityCheck || isModificationBootstrapInProgress();

		if(this.diskStateOutOfSync == null) {
			try {

				bootstrapAccessor.run(this.projectClientDBManager.getEntityManager());
			} catch (final Exception e) {
				final ModificationBootstrapFailure ex = new ModificationBootstrapFailure("Unable to read disk state ", e);
				logger.error(ex);

				throw ex;
			}
		} else {
			final ModificationBootstrapFailure ex = new ModificationBootstrapFailure("Attempt to read outdated and possibly corrupted disk state ");
			logger.error(ex);

			throw ex;
		}
	}

	public static interface BootstrapRunnable {

		public void run();
	}

	public static interface IBootstrapModificationAccessor {
		public void run(EntityManager em) throws Exception;
	}

	public static class ModificationBootstrapFailure extends Exception {

		private static final long serialVersionUID = 1L;

		public ModificationBootstrapFailure(final String message, final Throwable cause) {
			super(message, cause);
		}

		public ModificationBootstrapFailure(final String message) {
			super(message);
		}
	}

	/**
	 * The entity the provider makes for a new modification, which tells its key. It is written
	 * with the next sync, from the provider that its manager hands over with its updates.
	 */
	public <E extends IModificationEntity<?>> E persistNewModificationEntity(final IModificationEntityProvider<E> provider, final EntityManager em) throws EXEncoderException {
		return provider.createModificationEntity();
	}

	/**
	 * Opens an explicit work unit and runs the preparer on the current entity manager. It skips
	 * the preparer while the disk is out of sync, and a failure is logged rather than rethrown,
	 * marking the disk out of sync so that the next commit rebuilds.
	 */
	public void prepareModificationDataUpdate(final IModificationUpdatePreparer updatePreparer) {
		prepareStartOfWorkUnit(WorkUnitDemarcationType.DeprecatedExplicitWriteAtWorkCompletion);

		if(this.diskStateOutOfSync == null) {
			try {
				updatePreparer.run(this.projectClientDBManager.getEntityManager());
			} catch (final Throwable th) {
				// The preparer ran only while the field was null, so it can be set here only by
				// the preparer itself.
				if(this.diskStateOutOfSync == null) {
					this.diskStateOutOfSync = th;
				} else {
					assert false;
				}

				logger.error("Disk state no longer in sync with in memory state ", th);
			}
		}
	}

	@Deprecated
	public void saveModificationsIfSavingIsEnabled() {
		// Closes the explicit unit opened by prepareModificationDataUpdate; it commits only if
		// that unit opened the transaction outside any delayed unit.
		finalizeWorkUnit(WorkUnitDemarcationType.DeprecatedExplicitWriteAtWorkCompletion);
	}

	public interface IModificationUpdatePreparer {

		public void run(EntityManager em) throws Exception;
	}

	public interface IContentReader {
		public void readXMLData(String xmlContent) throws EXDecoderException, IOException;
	}

	/**
	 * Supplies the full content stored for one file key; empty content means the old row is
	 * deleted and not replaced.
	 */
	interface IContentUpdateWriter {
		public boolean isUpdatedContentEmpty();

		public String getContentAsString() throws EXEncoderException;
	}

	private void notifyTransactionListenersAboutTransactionStart() {
		for (final IModificationAccessTransactionListeners transactionListener : this.modificationAccessTransactionListeners
				.values()) {
			transactionListener.xmlFileAccessTransactionStarted();
		}

	}

	/**
	 * Asks every listener and returns the first non-null veto in map iteration order, or null.
	 */
	private Throwable askTransactionListenersForVetos() {
		Throwable result = null;
		for (final IModificationAccessTransactionListeners transactionListener : this.modificationAccessTransactionListeners
				.values()) {
			final Throwable veto = transactionListener.canXMLFileAccessTransactionBeSaved();
			if(result == null && veto != null) {
				result = veto;
			}
		}

		return result;
	}

	private void notifyTransactionListenersAboutTransactionCompletion(final boolean success) {

		for (final IModificationAccessTransactionListeners transactionListener : this.modificationAccessTransactionListeners
				.values()) {
			transactionListener.xmlFileAccessTransactionCompleted(success);
		}
	}

	/**
	 * A shutdown failure is logged with the project ID and not rethrown.
	 */
	public void destruct(final String projectUID) {
		try {
				this.projectClientDBManager.destruct();
		} catch (final Exception e) {
			logger.error("Problem during clientProjectDataDBManager shutdown for Project " + projectUID + ": "
					+ e.getLocalizedMessage(), e);
		}
	}
}
