/*
 * Keeps three views of one data type on the client: a cache of the last known server state, a log
 * of local additions, updates and removals, and a client cache that shows the server state with
 * the local edits applied. Call construct first. Then call initServerState to fill both caches.
 * Optionally call initLocalModifications next, to replay stored modifications against that server
 * state. addItem, modifyItem and removeItem change the client cache and the log together. The
 * handleCommitOf methods move accepted items into the server cache and roll back whatever is still
 * in the log. The handleAsynchronousUpdate methods apply changes pushed from the server, and the
 * callback is told about discarded, committed and remotely changed items.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataAccessAgent<T, T_UID, T_Datatype, T_EO extends EOGenericCockpitDatabaseData> {

	private static final ILogger logger = Logger.getLogger(DataAccessAgent.class);

	/**
	 * Only appears in log messages and as the argument to the asynchronous callback hooks; it
	 * plays no part in lookups.
	 */
	private T_Datatype dataTypeId;
	private String usageContext;
	/**
	 * Stays empty until initServerState sets it; addItem and modifyItem stamp this name onto
	 * items.
	 */
	private String nameOfCurrentUser;

	private IDataHandler<T, T_UID, T_Datatype, T_EO> dataHandler;
	private IModificationDiscardCallback<T, T_Datatype> modificationDiscardCallback;

	private DataCacheMgr<T, T_UID> serverCacheManager;
	private DataModificationLogMgr<T, T_UID, T_EO> modLogManager;
	/**
	 * Filled with clones of server items, so edits made to a client copy do not change the
	 * instance held in serverCacheManager.
	 */
	private DataCacheMgr<T, T_UID> clientCacheManager;

	// last creation time stamp handed out, used to keep creation times unique
	private long lastCreationTime = 0;


	/**
	 * Must run before any other method, since every field used below is set here.
	 */
	public void construct(T_Datatype dataTypeId_, String usageContext_, IDataHandler<T, T_UID, T_Datatype, T_EO> dataHandler_, IModificationDiscardCallback<T, T_Datatype> modificationDiscardCallback_, AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess_) {

		this.dataTypeId = dataTypeId_;
		this.usageContext = usageContext_;
		this.nameOfCurrentUser = "";

		this.dataHandler = dataHandler_;
		this.modificationDiscardCallback = modificationDiscardCallback_;

		this.serverCacheManager = new DataCacheMgr<T, T_UID>(dataHandler_);
		this.modLogManager = new DataModificationLogMgr<T, T_UID, T_EO>(dataHandler_, accessAgentModificationAccess_);
		// Created last because the default createClientCacheManager reads this.dataHandler, which
		// is assigned above.
		this.clientCacheManager = createClientCacheManager();
	}

	/**
	 * Subclasses can override this to supply a different cache; it runs from construct once
	 * dataHandler has been assigned.
	 */
	protected DataCacheMgr<T, T_UID> createClientCacheManager() {
		return new DataCacheMgr<T, T_UID>(dataHandler);
	}

	public void initServerState(String nameOfCurrentUser_, Collection<? extends T> serverItems) {

		assert serverItems != null : "server items list is null";

		this.nameOfCurrentUser = nameOfCurrentUser_;
		// Each server item is stored as given in the server cache and as a clone in the client
		// cache; a second call adds to both caches (replacing equal keys) rather than clearing
		// them.
		for (T serverElement : serverItems) {
			this.serverCacheManager.addItem(serverElement);
			this.clientCacheManager.addItem(dataHandler.getCloneOfObject(serverElement));
		}
	}

	/**
	 * Requires an empty log and a server cache already filled by initServerState, because every
	 * stored modification is checked against that cache before it is recorded again through
	 * modLogManager.
	 */
	public void initLocalModifications() throws EXCorruptProjectData {

		assert !hasModifications();

		Collection<T> addedItems;
		Collection<T> updatedItems;
		Collection<T> removedItems;

		try {
			AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess = modLogManager.getAccessAgentModificationAccess();
			addedItems = accessAgentModificationAccess.getAllItemsOfModType('a', dataHandler);
			updatedItems = accessAgentModificationAccess.getAllItemsOfModType('u', dataHandler);
			removedItems = accessAgentModificationAccess.getAllItemsOfModType('r', dataHandler);

			// clear the existing modifications
			accessAgentModificationAccess.discardAllModificationsOfModType('a');
			// The stored entries are discarded right after all three lists are read, before any of
			// them is integrated.
			accessAgentModificationAccess.discardAllModificationsOfModType('u');
			accessAgentModificationAccess.discardAllModificationsOfModType('r');
		} catch (AtomicModificationDataAccessor.ModificationBootstrapFailure e) {
			// Thrown before the integration loops run, so no cache or log has been changed by this
			// call at that point.
			throw new EXCorruptProjectData(e);
		}

		// integrate
		assert addedItems != null : "added items list is null";
		assert updatedItems != null : "modified items list is null";
		assert removedItems != null : "removed items list is null";

		// Additions are integrated first so the update loop can find them with containsAddedItem,
		// and the removal loop can cancel them.
		for (T addedItem : addedItems) {
			T_UID uid = dataHandler.getUIDForItem(addedItem);
			if (!serverCacheManager.containsKey(uid)) {
				// not on server: add
				this.modLogManager.addAddedItem(addedItem);
				this.clientCacheManager.addItem(addedItem);
			} else {
				// added on server but also as local addition: merge
				T serverItem = serverCacheManager.getItem(uid);
				// When merging changes nothing, the client cache keeps the server clone from
				// initServerState and no update is logged; the warning below is written in both
				// cases.
				if (dataHandler.mergingHasEffect(serverItem, addedItem)) {
					T mergedElement = dataHandler.merge(serverItem, addedItem);
					this.modLogManager.addUpdatedItem(mergedElement);
					this.clientCacheManager.addItem(mergedElement);
				}
				logWarning("initLocalModifications", "Local addition already exists on server", uid);
			}
		}

		for (T updatedItem : updatedItems) {
			T_UID uid = dataHandler.getUIDForItem(updatedItem);
			T serverElement = serverCacheManager.getItem(uid);
			if (serverElement != null) {
				// item updated locally but also exists on server: merge
				if (dataHandler.mergingHasEffect(serverElement, updatedItem)) {
					T mergedElement = dataHandler.merge(serverElement, updatedItem);
					this.modLogManager.addUpdatedItem(mergedElement);
					this.clientCacheManager.addItem(mergedElement);
				}
			} else {
				if (this.modLogManager.containsAddedItem(uid)) {
					// item updated locally but does not exist yet on server but as local addition: merge
					T addedElement = this.modLogManager.getAddedItem(uid);
					// Merged without a mergingHasEffect check; the result replaces both the logged
					// addition and the client copy.
					T mergedElement = dataHandler.merge(addedElement, updatedItem);
					this.modLogManager.addAddedItem(mergedElement);
					this.clientCacheManager.addItem(mergedElement);
					logWarning("initLocalModifications", "Local update does not exist on server, but as local addition", uid);
				} else {
					// item updated locally but doesn't exist on server and no addition: drop
					logWarning("initLocalModifications", "Local update was deleted because item was deleted on server", uid);
				}
			}
		}

		// Removals are handled last so they can cancel additions and updates recorded by the loops
		// above.
		for (T removedItem : removedItems) {
			T_UID uid = dataHandler.getUIDForItem(removedItem);
			// make sure there is no local copy on the client
			if (serverCacheManager.containsKey(uid)) {
				// item removed locally and present on server: keep removal
				this.modLogManager.addRemovedItem(removedItem);
				this.clientCacheManager.removeItem(uid);
			} else {
				logWarning("initLocalModifications", "Local removal was deleted because element was deleted on server", uid);
			}

			// An item both added and removed locally ends with no log entry and no client copy.
			if (this.modLogManager.containsAddedItem(uid)) {
				// item removed locally and also exists as local addition: delete addition
				this.modLogManager.removeAddedItem(uid);
				this.clientCacheManager.removeItem(uid);
				logWarning("initLocalModifications", "Local removal also exists as local addition -> addition has been deleted", uid);
			}
			if (this.modLogManager.containsUpdatedItem(uid)) {
				// item removed locally and also exists as local update: delete update
				this.modLogManager.removeUpdatedItem(uid);
				logWarning("initLocalModifications", "Local removal also exists as local update -> update has been deleted", uid);
			}
		}
	}

	public void clearLocalModifications() {
		// remove all items to be cleared from repositories
		this.modificationDiscardCallback.addedItemsToBeCleared(this.modLogManager.getAllAddedItems());
		this.modificationDiscardCallback.updatedItemsToBeCleared(this.modLogManager.getAllUpdatedItems());
		this.modificationDiscardCallback.removedItemsToBeCleared(this.modLogManager.getAllRemovedItems());

		// clear items
		this.modLogManager.clear();
		// Rebuilt from clones of the server cache, so afterwards the client view equals the server
		// view; the server cache itself is untouched.
		this.clientCacheManager.clear();
		for (T serverItem : this.serverCacheManager.getAllItems()) {
			this.clientCacheManager.addItem(dataHandler.getCloneOfObject(serverItem));
		}
	}


	/**
	 * Unlike clearLocalModifications, this also drops the server baseline and does not notify the
	 * callback.
	 */
	public void clear() {
		this.serverCacheManager.clear();
		this.modLogManager.clear();
		this.clientCacheManager.clear();
	}


	public boolean hasModifications() {
		return this.modLogManager.hasModifications();
	}


	public T getItem(T_UID itemUID) {
		assert itemUID != null : "data UID is null";
		// Returns the client copy, including local edits, or null when the UID is unknown.
		return this.clientCacheManager.getItem(itemUID);
	}


	public void addItem(T item, boolean setModificationData) {
		assert item != null : "item is null";

		if (setModificationData) {
			// initial modification information is set for each new item
			long currentTime = System.currentTimeMillis();
			long creationTimeStamp;

			// ensure that all items have a different creation time
			if (currentTime > this.lastCreationTime) {
				creationTimeStamp = currentTime;
			} else {
				creationTimeStamp = this.lastCreationTime + 1;
			}
			lastCreationTime = creationTimeStamp;

			dataHandler.setInitialModificationAttributes(item, creationTimeStamp, nameOfCurrentUser);
		}

		// add to list
		this.clientCacheManager.addItem(item);
		this.modLogManager.addAddedItem(item);
	}


	/**
	 * An item not yet on the server is logged again as an addition, so commit still treats it as
	 * new; otherwise it is logged as an update. The client cache copies the attributes into its
	 * existing instance and ignores unknown UIDs, while the log still records the item.
	 */
	public void modifyItem(T item) {
		assert item != null : "item is null";

		dataHandler.setNewModificationAttributes(item, System.currentTimeMillis(), this.nameOfCurrentUser);

		T_UID uid = dataHandler.getUIDForItem(item);

		if (this.modLogManager.containsAddedItem(uid)) {
			// update local copy
			this.clientCacheManager.updateItem(item);
			modLogManager.addAddedItem(item);
		} else {
			// update local copy
			this.clientCacheManager.updateItem(item);
			this.modLogManager.addUpdatedItem(item);
		}

	}


	public T removeItem(T item) {
		assert item != null : "item is null";

		T_UID uid = dataHandler.getUIDForItem(item);

		// For a server item, any pending update is replaced by a removal. A local-only item is
		// instead dropped from the additions and the callback is told, so nothing for it reaches
		// the commit.
		if (this.serverCacheManager.containsKey(uid)) {
			// item exists on server
			this.modLogManager.removeUpdatedItem(uid);
			this.modLogManager.addRemovedItem(item);
		} else {
			// item does not exist on server
			this.modificationDiscardCallback.removedItemsToBeCleared(Collections.singleton(item));
			this.modLogManager.removeAddedItem(uid);
		}

		// Returns the instance that was in the client cache, or null if there was none.
		return this.clientCacheManager.removeItem(uid);
	}


	public boolean containsItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";
		return this.clientCacheManager.containsKey(itemUID);
	}


	public List<T> getAllItems() {
		return this.clientCacheManager.getAllItems();
	}


	public List<T> getAddedItems() {
		return this.modLogManager.getAllAddedItems();
	}


	public List<T> getUpdatedItems() {
		return this.modLogManager.getAllUpdatedItems();
	}


	public List<T> getRemovedItems() {
		return this.modLogManager.getAllRemovedItems();
	}


	public boolean isNew(T_UID uid) {
		return this.modLogManager.containsAddedItem(uid);
	}


	public boolean itemExistsOnServer(T_UID uid) {
		return this.serverCacheManager.containsKey(uid);
	}


	public boolean isUpdated(T_UID uid) {
		return this.modLogManager.containsUpdatedItem(uid);
	}


	public boolean isRemoved(T_UID uid) {
		return this.modLogManager.containsRemovedItem(uid);
	}


	/**
	 * The collection holds the additions the server accepted. Each one goes into the server cache,
	 * leaves the log and has its attributes copied into the client instance. Additions still in
	 * the log count as failed: they are returned and removed from the client cache. Example: 3
	 * pending and 2 passed in gives 1 returned item that is no longer visible to getItem.
	 */
	public Collection<T> handleCommitOfAddedItems(Collection<T> addedItems) {
		assert addedItems != null;

		Iterator<T> iterator = addedItems.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			this.serverCacheManager.addItem(item);

			this.modLogManager.removeAddedItem(dataHandler.getUIDForItem(item));
			this.clientCacheManager.updateItem(item);
		}

		List<T> failedList = this.modLogManager.getAllAddedItems();

		if (!failedList.isEmpty()) {
			logger.warn("" + failedList.size() + " added items of type " + dataTypeId + " could not be committed. They will be discarded on the client.");
		}

		// clear all remaining added items
		this.modLogManager.clearAddedItems();

		// remove failed items from local client cache
		iterator = failedList.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			this.clientCacheManager.removeItem(dataHandler.getUIDForItem(item));
		}
		return failedList;
	}


	/**
	 * Accepted updates go into the server cache and are reported to the callback. Each failed
	 * update is reset in the client cache to a clone of the server item, or removed when the
	 * server cache lacks it.
	 */
	public Collection<T> handleCommitOfUpdatedItems(Collection<T> updatedItems) {
		assert updatedItems != null;

		Iterator<T> iterator = updatedItems.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			this.serverCacheManager.addItem(item);

			this.modLogManager.removeUpdatedItem(dataHandler.getUIDForItem(item));
			this.clientCacheManager.updateItem(item);
		}
		this.modificationDiscardCallback.updatedItemsThatHaveBeenCommitted(updatedItems);

		List<T> failedList = this.modLogManager.getAllUpdatedItems();

		if (!failedList.isEmpty()) {
			logger.warn("" + failedList.size() + " updated items of type " + dataTypeId + " could not be committed. Updates will be discarded on the client.");
		}

		// clear all remaining updated items
		this.modLogManager.clearUpdatedItems();

		// update local client cache with data from server
		iterator = failedList.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			T serverItem = this.serverCacheManager.getItem(dataHandler.getUIDForItem(item));
			if (serverItem != null) {
				this.clientCacheManager.addItem(dataHandler.getCloneOfObject(serverItem));
			} else {
				// deleted on server, do not update with old state, just delete local item:
				// need to call remove, because item is still referenced in modification log
				this.clientCacheManager.removeItem(dataHandler.getUIDForItem(item));
			}
		}
		return failedList;
	}


	/**
	 * Accepted removals leave the server cache. Failed ones are restored into the client cache as
	 * server clones; those also missing from the server cache stay absent.
	 */
	protected Collection<T> handleCommitOfRemovedItems(Collection<T> removedItems) {
		assert removedItems != null;

		Iterator<T> iterator = removedItems.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			this.serverCacheManager.removeItem(dataHandler.getUIDForItem(item));
			this.modLogManager.removeRemovedItem(dataHandler.getUIDForItem(item));
		}
		this.modificationDiscardCallback.removedItemsThatHaveBeenCommitted(removedItems);

		List<T> failedList = this.modLogManager.getAllRemovedItems();

		if (!failedList.isEmpty()) {
			logger.warn("" + failedList.size() + " removed items of type " + dataTypeId + " could not be committed. Removals will be discarded on the client.");
		}

		// clear all remaining removed items
		this.modLogManager.clearRemovedItems();

		// restore the failed items that still exist on the server
		iterator = failedList.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			T serverItem = this.serverCacheManager.getItem(dataHandler.getUIDForItem(item));
			if (serverItem != null) {
				this.clientCacheManager.addItem(dataHandler.getCloneOfObject(serverItem));
			}
		}
		return failedList;
	}


	/**
	 * Pushed additions are stored in the server cache as given and in the client cache as clones,
	 * and the hook is called after both caches have changed.
	 */
	protected void handleAsynchronousUpdateOfAddedItems(Collection<T> addedItems) {
		assert addedItems != null;

		// add items in server and client data lists
		Iterator<T> iterator = addedItems.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			this.serverCacheManager.addItem(item);
			this.clientCacheManager.addItem(dataHandler.getCloneOfObject(item));
		}

		this.modificationDiscardCallback.asynchronousUpdateHook_post_addedItems(dataTypeId, addedItems);
	}


	protected void handleAsynchronousUpdateOfUpdatedItems(Collection<T> updatedItems) {
		assert updatedItems != null;

		// update items in server and client data lists
		Iterator<T> iterator = updatedItems.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();

			T localItem = this.clientCacheManager.getItem(dataHandler.getUIDForItem(item));
			if (localItem != null) {
				// Three cases: a locally updated item is merged with the remote one, an unmodified
				// client item takes the server state, and an unknown item is added to both caches.
				if (this.modLogManager.containsUpdatedItem(dataHandler.getUIDForItem(localItem))) {
					// locally modified item already exists;
					// merge must put remote changes to the client's local copy (must behave like local edit)
					if (dataHandler.mergingHasEffect(item, localItem)) {
						// The remote item is passed first; the merged result is logged as an
						// update so the next commit still sends the local changes.
						T mergedElement = dataHandler.merge(item, localItem);
						// updateItem only copies into an existing server entry; a UID missing from
						// the server cache stays missing.
						this.serverCacheManager.updateItem(item);
						this.clientCacheManager.updateItem(mergedElement);
						this.modLogManager.addUpdatedItem(mergedElement);
					} else {
						// merging has no effect: apply the remote changes to the local state
						// and remove the modification, but not the item itself
						this.serverCacheManager.updateItem(item);
						this.clientCacheManager.updateItem(dataHandler.getCloneOfObject(item));
						this.modLogManager.removeUpdatedItem(dataHandler.getUIDForItem(item));
					}
				} else {
					// item exists on client and is not marked as updated: take over the server state
					this.serverCacheManager.updateItem(item);
					this.clientCacheManager.updateItem(dataHandler.getCloneOfObject(item));
				}
			} else {
				// no instance for item exists on client
				logWarning("handleAsynchronousUpdateOfUpdatedItems", "No local item for updated item", dataHandler.getUIDForItem(item));
				this.serverCacheManager.addItem(item);
				this.clientCacheManager.addItem(dataHandler.getCloneOfObject(item));
			}
		}

		this.modificationDiscardCallback.asynchronousUpdateHook_post_modifiedItems(dataTypeId, updatedItems);
	}


	protected void handleAsynchronousUpdateOfRemovedItems(Collection<T> removedItems) {
		assert removedItems != null;

		// Called before any cache changes, so the callback can still read these items from the
		// client cache.
		this.modificationDiscardCallback.asynchronousUpdateHook_pre_removedItems(dataTypeId, removedItems);

		// remove items from caches and drop their local modifications
		Iterator<T> iterator = removedItems.iterator();
		while (iterator.hasNext()) {
			T element = iterator.next();
			// The pending update and removal for each UID are dropped with it, since the server no
			// longer has the item.
			T_UID uid = dataHandler.getUIDForItem(element);
			this.serverCacheManager.removeItem(uid);
			this.clientCacheManager.removeItem(uid);
			this.modLogManager.removeUpdatedItem(uid);
			this.modLogManager.removeRemovedItem(uid);
		}
	}


	public T_Datatype getDataTypeId() {
		return dataTypeId;
	}


	/**
	 * Requires a non-null uid, because uid.toString() is called.
	 */
	private void logWarning(String method, String warningMessage, T_UID uid) {
		logger.warn(new StringBuilder("DataAccessAgent.").append(method).append("()")
				.append(" - ").append(warningMessage).append(":")
				.append(" element type: ").append(dataTypeId)
				.append(" element UID: ").append(uid.toString())
				.append(" usage context: ").append(usageContext).toString());
	}


	/**
	 * Notified by the agent when pending items are discarded, when commits succeed, and around
	 * updates pushed from the server; the hooks named pre run before the caches change and those
	 * named post run after.
	 */
	public interface IModificationDiscardCallback<T, T_Datatype> {

		public void addedItemsToBeCleared(Collection<T> addedItems);


		public void addedItemsThatHaveBeenCommitted(Collection<T> addedItems);


		public void asynchronousUpdateHook_post_addedItems(T_Datatype dataTypeId, Collection<T> addedItems);


		public void updatedItemsToBeCleared(Collection<T> updatedItems);


		public void updatedItemsThatHaveBeenCommitted(Collection<T> updatedItems);


		public void asynchronousUpdateHook_post_modifiedItems(T_Datatype dataTypeId, Collection<T> updatedItems);


		public void removedItemsToBeCleared(Collection<T> removedItems);


		public void removedItemsThatHaveBeenCommitted(Collection<T> removedItems);


		public void asynchronousUpdateHook_pre_removedItems(T_Datatype dataTypeId, Collection<T> removedItems);
	}
}
