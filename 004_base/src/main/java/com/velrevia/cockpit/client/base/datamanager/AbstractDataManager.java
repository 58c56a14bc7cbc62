package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.client.base.interfaces.frame.IModelTransactionManager;
import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Handles the data of one module, split by data type. Data type independent
 * methods such as removeItem are implemented here.
 * 
 * @param <T>
 *            Class describing physical representation of managed data type
 * @param <T_UID>
 *            Class describing uid representation of managed data type
 * @param <T_Datatype>
 *            Class describing data type identifier
 * @param <T_EO>
 *            Class describing localized data type EO
 */
public abstract class AbstractDataManager<T, T_UID, T_Datatype, T_EO extends EOGenericCockpitDatabaseData> {

	private static final ILogger logger = Logger.getLogger(AbstractDataManager.class);

	private IDataHandler<T, T_UID, T_Datatype, T_EO> dataHandler;
	private String projectUid;
	private IProjectAgent projectAgent;
	private PropertyChangesManager propertyChangesManager;
	private IMapRW_<T_Datatype, DataAccessAgent<T, T_UID, T_Datatype, T_EO>> accessAgents;
	private DataManagerModificationAccess dataManagerModificationAccess;
	/**
	 * Changes are reported to the project agent only when this value flips.
	 */
	private boolean hasUncommitedChanges = false;
	private boolean isAsynchronousUpdateRunning = false;
	/**
	 * Non-null only between the first asynchronous update package and finishServerUpdate.
	 */
	private IMapRW_<T_Datatype, PropertyChanges<T>> recentChanges;



	private final static int SERVER_PACKAGE_TYPE_ADDEDITEMS = 1;
	private final static int SERVER_PACKAGE_TYPE_UPDATEDITEMS = 2;
	private final static int SERVER_PACKAGE_TYPE_REMOVEDITEMS = 3;


	/**
	 * This method must always be called as the first method right after the
	 * default constructor (before {@link #construct(AbstractEncodableObjectFactory)}
	 * is called.
	 */
	public void init(String p_projectUID, IProjectAgent p_projectAgent, PropertyChangesManager p_propertyChangesManager) {
		assert (p_projectUID != null);
		assert (p_projectAgent != null);

		propertyChangesManager = p_propertyChangesManager;
		projectUid = p_projectUID;
		projectAgent = p_projectAgent;
	}

	/**
	 * This method must always be called as the last constructor method.
	 * 
	 * @param p_eoFactory
	 */
	@SuppressWarnings("unchecked")
	public void construct(AbstractEncodableObjectFactory p_eoFactory) {
		// init must have run first; these fields are only set there.
		assert (projectUid != null);
		assert (projectAgent != null);

		// The data handler must exist before the access agents are built, because
		// createDataAccessAgent passes it to each of them.
		dataHandler = this.createDataHandler();
		dataManagerModificationAccess = projectAgent.getAtomicModificationDataAccessor().getDataManagerModificationAccess(p_eoFactory);

		String usageContext = "Project-UID=" + projectUid;
		DataAccessAgent.IModificationDiscardCallback<T, T_Datatype> modificationCallback = this.createModificationCallback();

		// The map uses the subclass's hasher, so data type IDs are matched by that hasher rather
		// than by equals.
		accessAgents = new HashMap_<T_Datatype, DataAccessAgent<T, T_UID, T_Datatype, T_EO>>(getDataTypeIDHasher());
		Collection<T_Datatype> dataTypeIDs = getDataTypes();
		for(T_Datatype dataTypeID:dataTypeIDs) {
			// Each data type gets its own modification access, keyed by the string form of its ID.
			AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess = (AccessAgentModificationAccess<T, T_UID, T_EO>) dataManagerModificationAccess
					.createAccessAgentModificationAccess(getDataTypeIDAsString(dataTypeID));
			DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = createDataAccessAgent(dataTypeID, usageContext, modificationCallback,
					accessAgentModificationAccess);
			accessAgents.put(dataTypeID, accessAgent);
		}
	}

	protected abstract String getModuleID();

	/**
	 * The display name for the data to be used for notification dialogs,
	 * messages etc.
	 * 
	 * @return the display name for the data.
	 */
	public abstract String getDisplayNameForData();

	/**
	 * Returns an icon for the type of data. The icon is disposed by the data
	 * manager.
	 * 
	 * @return an image for the data. The caller must not dispose the icon.
	 */
	public abstract Image getImageForData();

	/**
	 * 
	 * @return the IDs of the data types managed by this data manager.
	 */
	protected abstract Collection<T_Datatype> getDataTypes();

	protected abstract IHasher_<? super T_Datatype> getDataTypeIDHasher();

	protected abstract String getDataTypeIDAsString(T_Datatype dataType);

	protected abstract T_Datatype getDataTypeIDFromString(String dataTypeIDAsString);

	/**
	 * create data access agent for given data type ID
	 * 
	 * @param dataTypeID
	 * @param usageContext
	 * @param modificationCallback
	 * @param accessAgentModificationAccess
	 * @return
	 */
	protected DataAccessAgent<T, T_UID, T_Datatype, T_EO> createDataAccessAgent(T_Datatype dataTypeID, String usageContext,
			DataAccessAgent.IModificationDiscardCallback<T, T_Datatype> modificationCallback,
			AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess) {

		DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = new DataAccessAgent<T, T_UID, T_Datatype, T_EO>();
		accessAgent.construct(dataTypeID, usageContext, dataHandler, modificationCallback, accessAgentModificationAccess);
		return accessAgent;
	}

	public abstract IDataLabelProvider2<T_Datatype> getDataLabelProvider2();

	protected abstract IDataHandler<T, T_UID, T_Datatype, T_EO> createDataHandler();

	protected abstract DataAccessAgent.IModificationDiscardCallback<T, T_Datatype> createModificationCallback();

	/**
	 * Convenience method for subclasses to access the project UID.
	 * 
	 * @return project UID
	 */
	protected final String getProjectUID() {
		return projectUid;
	}

	public IProjectAgent getProjectAgent() {
		return projectAgent;
	}

	/**
	 * allows for accumulating EOF objects into a property change event
	 * 
	 * The responsible agent has to know what type of information to expect
	 * 
	 * @param addedItem
	 * @param modifiedItem
	 * @param deletedItem
	 * @param clazz
	 * @param isAsynchronousUpdate
	 */
	private <T_PC> void storePropertyChange(Object addedItem, Object modifiedItem, Object deletedItem, Class<T_PC> clazz, boolean isAsynchronousUpdate) {
		// A null argument casts to null, so the unused slots stay null in the change.
		PropertyChanges<T_PC> changes = new PropertyChanges<T_PC>(clazz.cast(addedItem), clazz.cast(modifiedItem), clazz.cast(deletedItem), isAsynchronousUpdate);
		propertyChangesManager.signalPropertyChanges(changes, clazz);
	}


	/**
	 * allows for accumulating EOF objects into a property change event
	 * 
	 * The responsible agent has to know what type of information to expect
	 * 
	 * @param addedItems
	 * @param modifiedItems
	 * @param deletedItems
	 * @param clazz
	 *            the type of the changed items, must not include sub-classes.
	 * @param isAsynchronousUpdate
	 */
	private <T_PC> void storePropertyChange(Collection<?> addedItems, Collection<?> modifiedItems, Collection<?> deletedItems, Class<T_PC> clazz,
			boolean isAsynchronousUpdate) {

		Collection<T_PC> addedItems_ = new ArrayList<T_PC>();
		// A null collection becomes an empty list, so the signalled change never holds null
		// collections.
		if(addedItems != null) {
			for(Object addedItem:addedItems) {
				addedItems_.add(clazz.cast(addedItem));
			}
		}

		Collection<T_PC> modifiedItems_ = new ArrayList<T_PC>();
		if(modifiedItems != null) {
			for(Object modifiedItem:modifiedItems) {
				modifiedItems_.add(clazz.cast(modifiedItem));
			}
		}

		Collection<T_PC> deletedItems_ = new ArrayList<T_PC>();
		if(deletedItems != null) {
			for(Object deletedItem:deletedItems) {
				deletedItems_.add(clazz.cast(deletedItem));
			}
		}

		PropertyChanges<T_PC> changes = new PropertyChanges<T_PC>(addedItems_, modifiedItems_, deletedItems_, isAsynchronousUpdate);

		propertyChangesManager.signalPropertyChanges(changes, clazz);
	}


	protected PropertyChangesManager getPropertyChangesManager() {
		return propertyChangesManager;
	}

	private boolean isInTransaction() {
		return projectAgent.getModelTransactionManager().isInTransaction();
	}

	public IModelTransactionManager getModelTransactionManager() {
		return projectAgent.getModelTransactionManager();
	}

	/**
	 * @param dataTypeUID
	 * @param itemUID
	 * @return the item with the given UID, null if the UID is not known
	 */
	public T getItem(T_Datatype dataTypeUID, T_UID itemUID) {
		assert (dataTypeUID != null);
		assert (itemUID != null);

		// A data type without a registered agent yields null here, rather than failing.
		DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(dataTypeUID);
		if(accessAgent != null) {
			return accessAgent.getItem(itemUID);
		}
		return null;
	}

	public Collection<T> getAllItems(T_Datatype dataTypeID) {
		assert (dataTypeID != null);
		// No null check: the data type must be one of getDataTypes().
		return accessAgents.getByKey(dataTypeID).getAllItems();
	}

	/**
	 * @param UID
	 * @param dataTypeUID
	 * @return true if a item with the given UID exists, false otherwise
	 */
	public boolean itemExists(T_UID UID, T_Datatype dataTypeUID) {
		assert (UID != null) : "UID must not be null";
		assert (dataTypeUID != null) : "dataTypeUID must not be null";
		if(getItem(dataTypeUID, UID) != null) {
			return true;
		}
		return false;
	}

	public boolean itemExistsOnServer(T_UID UID, T_Datatype dataTypeID) {
		assert (UID != null) : "UID must not be null";
		assert (dataTypeID != null) : "dataTypeID must not be null";
		DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(dataTypeID);
		if((accessAgent != null) && accessAgent.itemExistsOnServer(UID)) {
			return true;
		}
		return false;
	}

	/**
	 * This method makes only sense for items locally related to the given
	 * dataTypeID.
	 * 
	 * @param uid
	 * @param dataTypeID
	 * @return true, if item is a local addition, false otherwise
	 */
	public boolean isNew(T_UID uid, T_Datatype dataTypeID) {
		assert (uid != null) : "uid must not be null";
		assert (dataTypeID != null) : "dataTypeID must not be null";
		DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(dataTypeID);
		if((accessAgent != null) && accessAgent.isNew(uid)) {
			return true;
		}
		return false;
	}

	/**
	 * This method makes only sense for items locally related to the given
	 * dataTypeID.
	 * 
	 * @param uid
	 * @param dataTypeID
	 * @return true, if item is a local modification, false otherwise
	 */
	public boolean isModified(T_UID uid, T_Datatype dataTypeID) {
		assert (uid != null) : "uid must not be null";
		assert (dataTypeID != null) : "dataTypeID must not be null";
		DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(dataTypeID);
		if((accessAgent != null) && accessAgent.isUpdated(uid)) {
			return true;
		}
		return false;
	}

	/**
	 * This method makes only sense for items locally related to the given
	 * dataTypeID.
	 * 
	 * @param uid
	 * @param dataTypeID
	 * @return true, if item is removed locally, false otherwise
	 */
	public boolean isDeleted(T_UID uid, T_Datatype dataTypeID) {
		assert (uid != null) : "uid must not be null";
		assert (dataTypeID != null) : "dataTypeID must not be null";
		DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(dataTypeID);
		if((accessAgent != null) && accessAgent.isRemoved(uid)) {
			return true;
		}
		return false;
	}

	/**
	 * The data type must be managed by this manager; there is no null check on the agent.
	 */
	public final Collection<T> getLocallyAddedItems(T_Datatype dataTypeID) {
		return accessAgents.getByKey(dataTypeID).getAddedItems();
	}

	public final Collection<T> getLocallyUpdatedItems(T_Datatype dataTypeID) {
		return accessAgents.getByKey(dataTypeID).getUpdatedItems();
	}

	public final Collection<T> getLocallyRemovedItems(T_Datatype dataTypeID) {
		return accessAgents.getByKey(dataTypeID).getRemovedItems();
	}


	public void addItem(T item) {
		addItem(item, true);
	}

	/**
	 * Subclasses in their addItem methods must call this implementation of
	 * addItem.
	 */
	public void addItem(T item, boolean setModificationData) {
		assert (item != null);

		if(!isInTransaction()) {
			logger.warn("transactionParenthesisCount < 1 - addItem", new Exception());
		}

		// Order: register with the agent, write through, raise the uncommitted flag, then signal.
		// Listeners therefore see the item already stored and the flag already set.
		accessAgents.getByKey(dataHandler.getDataTypeForItem(item)).addItem(item, setModificationData);

		saveChanges();
		setUncommitedChanges(true);
		// The change is signalled under the item's exact runtime class, not a declared supertype.
		storePropertyChange(item, null, null, item.getClass(), false);
	}

	public void itemPropertiesModified(T item) {
		itemPropertiesModified(item, true, new ArrayList<T>());
	}

	/**
	 * Marks all items as modified within one transaction; the GUI is updated
	 * only for the last one.
	 */
	public void itemPropertiesModified(final T[] items) {

		// Outside a transaction this only logs a warning with a stack trace and carries on; it
		// does not refuse the call.
		if(!isInTransaction()) {
			logger.warn("transactionParenthesisCount < 1 - itemPropertiesModified", new Exception());
		}

		getModelTransactionManager().executeTransaction(new Runnable() {

			@Override
			public void run() {
				if(items.length == 0) {
					return;
				}
				// Only the last item triggers a GUI update. The earlier ones are marked with
				// updateGUI false, all inside one transaction. An empty array changes nothing.
				for(int i = 0; i < (items.length - 1); i++) {
					itemPropertiesModified(items[i], false);
				}
				itemPropertiesModified(items[items.length - 1], true);
			}
		});
	}

	/**
	 * Convenience method.
	 * 
	 * @param item
	 * @param updateGUI
	 */
	public void itemPropertiesModified(T item, boolean updateGUI) {
		itemPropertiesModified(item, updateGUI, new ArrayList<T>());
	}

	/**
	 * Marks the item as modified.
	 * 
	 * @param item
	 * @param updateGUI
	 * @param visitedElements
	 *            As a user can not possibly edit the properties of more than
	 *            one element at a time, this parameter may be ignored in most
	 *            implementations.
	 */
	final protected void itemPropertiesModified(T item, boolean updateGUI, List<T> visitedElements) {
		assert (item != null);

		if(!isInTransaction()) {
			logger.warn("transactionParenthesisCount < 1 - itemPropertiesModified", new Exception());
		}

		// visitedElements may be null. When given, the item is recorded before any further
		// processing.
		if(visitedElements != null) {
			visitedElements.add(item);
		}

		accessAgents.getByKey(dataHandler.getDataTypeForItem(item)).modifyItem(item);

		saveChanges();
		setUncommitedChanges(true);

		// The subclass callback runs even when updateGUI is false; only the property change signal
		// is skipped.
		callbackItemPropertiesModified(item, updateGUI);

		if(updateGUI) {
			storePropertyChange(null, item, null, item.getClass(), false);
		}
	}

	/**
	 * removes an item from the local database and adds it to the removed items,
	 * therefore marking it for deletion on next commit - after discard
	 * modification it will be unmarked again.
	 * 
	 * @param item
	 * @return the item that has been marked for deletion, or null.
	 */
	public T removeItem(T item) {
		assert (item != null);

		if(!isInTransaction()) {
			logger.warn("transactionParenthesisCount < 1 - removeItem", new Exception());
		}

		T removedItem = removeItem_internal(item);

		// Listeners hear about the removal only if the agent actually removed the item.
		if(removedItem != null) {
			storePropertyChange(null, null, item, item.getClass(), false);
		}
		return removedItem;
	}

	/**
	 * more efficient version for GUI update.
	 */
	public void removeItems(Collection<? extends T> items) {
		if(!isInTransaction()) {
			logger.warn("transactionParenthesisCount < 1 - removeItems", new Exception());
		}

		IMapRW_<T_Datatype, ArrayList<T>> removedItems = new HashMap_<T_Datatype, ArrayList<T>>(getDataTypeIDHasher());
		for(T itemToRemove:items) {
			T removedItem = removeItem_internal(itemToRemove);
			if(removedItem != null) {
				addModuleDataItemToDataTypeMap(removedItems, removedItem);
			}
		}

		for(IEntry_<? extends T_Datatype, ? extends ArrayList<T>> typeEntry:removedItems.asJavaCollection()) {
			ArrayList<T> itemCollection = typeEntry.getValue();
			if(itemCollection.size() > 0) {
				// The class of the first item stands for the whole list. storePropertyChange casts
				// each item to it, so every item of one data type must have exactly that runtime
				// class.
				storePropertyChange(null, null, itemCollection, itemCollection.get(0).getClass(), false);
			}
		}
	}

	private T removeItem_internal(T itemToRemove) {
		T removedItem = accessAgents.getByKey(dataHandler.getDataTypeForItem(itemToRemove)).removeItem(itemToRemove);

		// Writes and sets the uncommitted flag even when the agent removed nothing. Only the
		// callback is skipped for a null result.
		saveChanges();
		setUncommitedChanges(true);

		if(removedItem != null) {
			callbackItemRemoved(removedItem);
		}
		return removedItem;
	}

	private void addModuleDataItemToDataTypeMap(IMapRW_<T_Datatype, ArrayList<T>> map, T item) {
		T_Datatype dataType = dataHandler.getDataTypeForItem(item);
		if(map.containsKey(dataType)) {
			map.getByKey(dataType).add(item);
		} else {
			ArrayList<T> newList = new ArrayList<T>();
			newList.add(item);
			map.put(dataType, newList);
		}
	}

	/**
	 * Removes one item without saving, notification or callbacks, e.g. when
	 * consistency enforcement causes other items to be removed.
	 *  
	 * @param item
	 */
	protected final void internallyRemoveItem(final T item) {
		// No write-through, no uncommitted flag, no callback and no property change signal, unlike
		// removeItem.
		accessAgents.getByKey(dataHandler.getDataTypeForItem(item)).removeItem(item);
	}

	/**
	 * initializes items with the list of items that were retrieved from the server.
	 * 
	 * @param serverDataLists
	 *            each list only contains items related to one type of data
	 */
	public void initServerState(EOList<? extends T_EO>[] serverDataLists) {
		// The user's display name is fetched even when serverDataLists is null.
		String userName = projectAgent.getUserData(true).getUser().getDisplayName();

		if(serverDataLists != null) {
			for(EOList<? extends T_EO> serverDataList:serverDataLists) {
				// Each list's role names its data type. Lists whose type has no registered agent
				// are ignored.
				DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(getDataTypeIDFromString(serverDataList.getRole()));

				if(accessAgent != null) {
					Collection<T> serverStateItems = convertFromEO(serverDataList);
					accessAgent.initServerState(userName, serverStateItems);
				}
			}
		}
	}

	/**
	 * This method is called during project commit for each module data manager.
	 * 
	 * @return one EOFrameDataModification containing the added and modified
	 *         items of all managed data types
	 */
	public EOFrameDataModification<T_EO> getCreationAndModificationChangesForCommit() {
		EOList<T_EO> allAddedItems = new EOList<T_EO>();
		EOList<T_EO> allModifiedItems = new EOList<T_EO>();

		for(IEntry_<? extends T_Datatype, ? extends DataAccessAgent<T, T_UID, T_Datatype, T_EO>> entry:accessAgents.asJavaCollection()) {
			T_Datatype dataTypeID = entry.getKey();
			DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = entry.getValue();

			EOList<T_EO> addedItems = convertToEO(accessAgent.getAddedItems());
			EOList<T_EO> updatedItems = convertToEO(accessAgent.getUpdatedItems());

			// The callback gets read-only views of the lists but sees the EO objects themselves.
			// It runs before the EOs are added to the commit lists, so changes it makes to them
			// are included in the commit.
			callbackPrepareAddedAndUpdatedItemsForCommit(dataTypeID, Collections.unmodifiableList(addedItems), Collections
					.unmodifiableList(updatedItems));

			allAddedItems.addAll(addedItems);
			allModifiedItems.addAll(updatedItems);
		}

		// Deletions are sent separately through getDeletionChangesForCommit, so this container's
		// deleted list is always empty.
		EOFrameDataModification<T_EO> modificationContainer = new EOFrameDataModification<T_EO>(getModuleID(), allAddedItems, allModifiedItems,
				new EOList<T_EO>());

		return modificationContainer;
	}

	/**
	 * This method is called during project commit for each module data manager.
	 * 
	 * @return one EOFrameDataModification containing the deleted items of all
	 *         managed data types
	 */
	public EOFrameDataModification<T_EO> getDeletionChangesForCommit() {
		EOList<T_EO> allDeletedItems = new EOList<T_EO>();

		for(IEntry_<? extends T_Datatype, ? extends DataAccessAgent<T, T_UID, T_Datatype, T_EO>> entry:accessAgents.asJavaCollection()) {
			DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = entry.getValue();

			allDeletedItems.addAll(convertToEO(accessAgent.getRemovedItems()));
		}

		EOFrameDataModification<T_EO> modificationContainer = new EOFrameDataModification<T_EO>(getModuleID(), new EOList<T_EO>(),
				new EOList<T_EO>(), allDeletedItems);

		return modificationContainer;
	}

	/**
	 * Handles the given commit response.
	 * 
	 * @param modificationContainer
	 */
	public void handleCommitResponse(EOFrameDataModification<T_EO> modificationContainer) {
		assert (modificationContainer != null) : "response is null";

		EOList<T_EO> addedItems = modificationContainer.getCreatedData();

		// Packages are handled in the order added, updated, removed. Null or empty packages are
		// skipped.
		if((addedItems != null) && !addedItems.isEmpty()) {
			handleCommitResponsePackage(addedItems, SERVER_PACKAGE_TYPE_ADDEDITEMS);
		}

		EOList<T_EO> updatedItems = modificationContainer.getModifiedData();

		if((updatedItems != null) && !updatedItems.isEmpty()) {
			handleCommitResponsePackage(updatedItems, SERVER_PACKAGE_TYPE_UPDATEDITEMS);
		}

		EOList<T_EO> removedItems = modificationContainer.getDeletedData();

		if((removedItems != null) && !removedItems.isEmpty()) {
			handleCommitResponsePackage(removedItems, SERVER_PACKAGE_TYPE_REMOVEDITEMS);
		}
	}

	/**
	 * handle one of the packages of handleCommitResponse().
	 */
	private void handleCommitResponsePackage(EOList<T_EO> commitResponsePackage, int packageType) {
		assert ((packageType == SERVER_PACKAGE_TYPE_ADDEDITEMS) || (packageType == SERVER_PACKAGE_TYPE_UPDATEDITEMS) || (packageType == SERVER_PACKAGE_TYPE_REMOVEDITEMS));

		IMap_<T_Datatype, List<T>> responseItemsByType = getModificationDataByType(commitResponsePackage);

		// for each data type
		for(IEntry_<? extends T_Datatype, ? extends List<T>> entryForDataType:responseItemsByType.asJavaCollection()) {
			T_Datatype dataTypeID = entryForDataType.getKey();

			// Assumes every item's data type is one of getDataTypes(). For any other type no agent
			// is registered.
			DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(dataTypeID);

			Collection<T> responseItems = entryForDataType.getValue();

			if(!responseItems.isEmpty()) {
				Collection<T> failedItems = null;
				if(packageType == SERVER_PACKAGE_TYPE_ADDEDITEMS) {
					failedItems = accessAgent.handleCommitOfAddedItems(responseItems);
				} else if(packageType == SERVER_PACKAGE_TYPE_UPDATEDITEMS) {
					failedItems = accessAgent.handleCommitOfUpdatedItems(responseItems);
				} else if(packageType == SERVER_PACKAGE_TYPE_REMOVEDITEMS) {
					failedItems = accessAgent.handleCommitOfRemovedItems(responseItems);
				}

				// check for failed items
				if((failedItems != null) && !failedItems.isEmpty()) {
					StringBuilder errorMessage = new StringBuilder();
					errorMessage.append("ModuleLib.PersistencyAgent.handleResponse() - ");
					errorMessage.append("Failed to commit ").append(failedItems.size()).append(" ");
					if(packageType == SERVER_PACKAGE_TYPE_ADDEDITEMS) {
						errorMessage.append("added items");
					} else if(packageType == SERVER_PACKAGE_TYPE_UPDATEDITEMS) {
						errorMessage.append("updated items");
					} else if(packageType == SERVER_PACKAGE_TYPE_REMOVEDITEMS) {
						errorMessage.append("removed items");
					}
					errorMessage.append(" of type: ").append(dataTypeID);

					logger.error(errorMessage.toString());
					// The failed items are removed from the grouped list itself, so the change
					// signalled below carries only the items that were committed. The list can be
					// empty at that point and is still signalled.
					responseItems.removeAll(failedItems);
				}
			}

			// A change is signalled for every data type in the package, built for the exact class
			// of that data type. Only the slot for this package type is filled.
			PropertyChanges<T> changes = new PropertyChanges<T>(
					packageType == SERVER_PACKAGE_TYPE_ADDEDITEMS ? responseItems : null, 
					packageType == SERVER_PACKAGE_TYPE_UPDATEDITEMS ? responseItems : null, 
					packageType == SERVER_PACKAGE_TYPE_REMOVEDITEMS ? responseItems : null);
			propertyChangesManager.signalPropertyChanges(changes, dataHandler.getClassForDataTypeID(dataTypeID));
		}
	}


	/**
	 * This method is called once after all data (added, updated and deleted)
	 * was handled.
	 */
	public void finishCommit() {
		// Passing false recomputes the flag from the agents, so items that failed to commit keep
		// the project marked as changed.
		saveChanges();
		setUncommitedChanges(false);
		callbackCommitCompleted();

		// signal a change of the data manager itself
		storePropertyChange(null, this, null, this.getClass(), false);
	}

	protected abstract String getRequestGroupID();

	/**
	 * Handles the received asynchronous update packages.
	 * 
	 * @param updatePackage
	 */
	public void handleAsynchronousUpdate(EOFrameDataModification<T_EO> updatePackage) {
		assert (updatePackage != null) : "response is null";

		// The started callback fires once per run of update packages. The flag is cleared only in
		// finishServerUpdate, so later packages of the same run skip it.
		if(!isAsynchronousUpdateRunning) {
			callbackAsynchronousUpdateStarted();
			isAsynchronousUpdateRunning = true;
		}

		EOList<T_EO> addedItems = updatePackage.getCreatedData();

		if((addedItems != null) && !addedItems.isEmpty()) {
			handleAsynchronousUpdatePackage(addedItems, SERVER_PACKAGE_TYPE_ADDEDITEMS);
		}

		EOList<T_EO> updatedItems = updatePackage.getModifiedData();

		if((updatedItems != null) && !updatedItems.isEmpty()) {
			handleAsynchronousUpdatePackage(updatedItems, SERVER_PACKAGE_TYPE_UPDATEDITEMS);
		}

		EOList<T_EO> removedItems = updatePackage.getDeletedData();

		if((removedItems != null) && !removedItems.isEmpty()) {
			handleAsynchronousUpdatePackage(removedItems, SERVER_PACKAGE_TYPE_REMOVEDITEMS);
		}
	}

	/**
	 * Handles the incoming update package.
	 */
	private void handleAsynchronousUpdatePackage(EOList<T_EO> asynchronousUpdatePackage, int packageType) {
		assert ((packageType == SERVER_PACKAGE_TYPE_ADDEDITEMS) || (packageType == SERVER_PACKAGE_TYPE_UPDATEDITEMS) || (packageType == SERVER_PACKAGE_TYPE_REMOVEDITEMS));

		IMap_<T_Datatype, List<T>> asynchronouslyUpdatedItemsByType = getModificationDataByType(asynchronousUpdatePackage);

		// for each data type
		for(IEntry_<? extends T_Datatype, ? extends List<T>> entryForDataType:asynchronouslyUpdatedItemsByType.asJavaCollection()) {
			T_Datatype dataTypeID = entryForDataType.getKey();

			DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = accessAgents.getByKey(dataTypeID);

			Collection<T> asynchronouslyUpdatedItems = entryForDataType.getValue();

			if(!asynchronouslyUpdatedItems.isEmpty()) {
				if(packageType == SERVER_PACKAGE_TYPE_ADDEDITEMS) {
					accessAgent.handleAsynchronousUpdateOfAddedItems(asynchronouslyUpdatedItems);
				} else if(packageType == SERVER_PACKAGE_TYPE_UPDATEDITEMS) {
					accessAgent.handleAsynchronousUpdateOfUpdatedItems(asynchronouslyUpdatedItems);
				} else if(packageType == SERVER_PACKAGE_TYPE_REMOVEDITEMS) {
					accessAgent.handleAsynchronousUpdateOfRemovedItems(asynchronouslyUpdatedItems);
				}
			}

			// Created lazily on the first package of an asynchronous run and reset to null in
			// finishServerUpdate. Changes collected here are only signalled when
			// finishServerUpdate runs, not package by package.
			if(recentChanges == null) {
				recentChanges = new HashMap_<T_Datatype, PropertyChanges<T>>(getDataTypeIDHasher());
			}

			PropertyChanges<T> changes = recentChanges.getByKey(dataTypeID);
			if(changes == null) {
				changes = new PropertyChanges<T>(true);
			}

			// The slot matching this package's type takes this package's items, and the other two
			// slots keep what earlier packages of the same run stored for this data type. With an
			// added package followed by a removed one, the entry ends up holding both the added
			// items and the removed items.
			changes = new PropertyChanges<T>((packageType == SERVER_PACKAGE_TYPE_ADDEDITEMS) ? asynchronouslyUpdatedItems : changes
					.getCreatedElements(), (packageType == SERVER_PACKAGE_TYPE_UPDATEDITEMS) ? asynchronouslyUpdatedItems : changes
							.getModifiedElements(), (packageType == SERVER_PACKAGE_TYPE_REMOVEDITEMS) ? asynchronouslyUpdatedItems : changes
									.getDeletedElements(), true);
			recentChanges.put(dataTypeID, changes);
		}
	}

	/** This method is called once after all update packages have been received. */
	public void finishServerUpdate() {
		saveChanges();
		setUncommitedChanges(false);
		callbackAsynchronousUpdateCompleted();

		// signal a change of the data manager itself
		storePropertyChange(null, this, null, this.getClass(), true);

		if(recentChanges != null) {
			for(IEntry_<? extends T_Datatype, ? extends PropertyChanges<T>> entry:recentChanges.asJavaCollection()) {
				T_Datatype dataTypeID = entry.getKey();
				PropertyChanges<T> changes = entry.getValue();
				propertyChangesManager.signalPropertyChanges(changes, dataHandler.getClassForDataTypeID(dataTypeID));
			}
		}
		// Clearing both fields lets the next update package start a new run and fire the started
		// callback again.
		recentChanges = null;
		isAsynchronousUpdateRunning = false;
	}

	private IMap_<T_Datatype, List<T>> getModificationDataByType(EOList<T_EO> modificationData) {

		IMapRW_<T_Datatype, List<T>> map_typeID_items = new HashMap_<T_Datatype, List<T>>(getDataTypeIDHasher());

		for(T item:convertFromEO(modificationData)) {

			// Items are grouped by the data type of the converted item, not by the role of the
			// incoming list.
			T_Datatype dataTypeID = dataHandler.getDataTypeForItem(item);

			List<T> listForDatatype = map_typeID_items.getByKey(dataTypeID);
			if(listForDatatype == null) {
				listForDatatype = new ArrayList<T>();
				map_typeID_items.put(dataTypeID, listForDatatype);
			}
			listForDatatype.add(item);
		}
		return map_typeID_items;
	}

	/**
	 * Sets the until this point performed changes as being the base line for
	 * later modifications.
	 * 
	 * @throws EXCorruptProjectData
	 */
	public void initLocalModifications() throws EXCorruptProjectData {
		// run over all access agents and init the local modifications for each.

		boolean anyLocalModifications = false;
		// Every agent is initialised before the flag is updated, even after one already reports
		// modifications.
		for(DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent:accessAgents.values()) {

			accessAgent.initLocalModifications();

			if(accessAgent.hasModifications()) {
				anyLocalModifications = true;
			}
		}

		// Passing false recomputes the flag from the agents, which just reported modifications, so
		// the flag ends up true. With no modifications anywhere, the flag is left untouched.
		if(anyLocalModifications) {
			setUncommitedChanges(false);
		}
	}

	public void clearLocalModifications() {
		for(DataAccessAgent<T, T_UID, T_Datatype, T_EO> managedData:accessAgents.values()) {
			managedData.clearLocalModifications();
		}
		// Writes after discarding, then recomputes the flag, which normally ends up false.
		saveChanges();
		setUncommitedChanges(false);
	}

	@Deprecated
	private void saveChanges() {
		dataManagerModificationAccess.write();
	}

	private EOList<EOFrameDataModification<T_EO>> getLocalModifications() {
		EOList<EOFrameDataModification<T_EO>> modificationContainers = new EOList<EOFrameDataModification<T_EO>>();

		for(IEntry_<? extends T_Datatype, ? extends DataAccessAgent<T, T_UID, T_Datatype, T_EO>> entry:accessAgents.asJavaCollection()) {
			T_Datatype dataTypeID = entry.getKey();
			String dataTypeIDAsString = getDataTypeIDAsString(dataTypeID);
			DataAccessAgent<T, T_UID, T_Datatype, T_EO> accessAgent = entry.getValue();

			EOList<T_EO> addedItemEOs = convertToEO(accessAgent.getAddedItems());
			EOList<T_EO> updatedItemEOs = convertToEO(accessAgent.getUpdatedItems());
			EOList<T_EO> removedItemEOs = convertToEO(accessAgent.getRemovedItems());

			EOFrameDataModification<T_EO> modificationContainer = new EOFrameDataModification<T_EO>(dataTypeIDAsString, addedItemEOs,
					updatedItemEOs, removedItemEOs);
			modificationContainers.add(modificationContainer);
		}
		return modificationContainers;
	}

	private EOList<T_EO> convertToEO(List<T> items) {
		// The EO list is presized to the item count, giving one EO per item in the same order.
		EOList<T_EO> eoList = new EOList<T_EO>(items.size());
		for(T item:items) {
			eoList.add(dataHandler.getEOForItem(item));
		}
		return eoList;
	}

	private Collection<T> convertFromEO(Collection<? extends T_EO> eoItems) {
		List<T> itemlist = new ArrayList<T>(eoItems.size());
		for(T_EO item:eoItems) {
			itemlist.add(dataHandler.getItemForEO(item));
		}
		return itemlist;
	}

	/**
	 * Passing true forces the flag on. Passing false does not clear it blindly but recomputes it:
	 * it stays true if any access agent still reports modifications.
	 */
	protected void setUncommitedChanges(boolean force) {
		boolean oldState = hasUncommitedChanges;

		if(force) {
			hasUncommitedChanges = true;
		} else {
			hasUncommitedChanges = false;

			CHECK_AGENTS: for(DataAccessAgent<T, T_UID, T_Datatype, T_EO> agent:accessAgents.values()) {
				if(agent.hasModifications()) {
					hasUncommitedChanges = true;
					break CHECK_AGENTS;
				}
			}

		}

		// Listeners are notified only when the flag actually flips. Repeated calls that leave it
		// unchanged fire nothing.
		if(((oldState == false) && (hasUncommitedChanges == true)) || ((oldState == true) && (hasUncommitedChanges == false))) {
			projectAgent.fireCommitStateChange();
		}
	}

	public boolean hasUncommitedChanges() {
		return hasUncommitedChanges;
	}

	protected abstract void callbackItemPropertiesModified(T item, boolean updateGUI);

	protected abstract void callbackItemRemoved(T item);

	/**
	 * Callback method called when all added and updated items of the given data
	 * type have serialized to EOs. This method is called just before these EOs
	 * are sent to the server for commit. This method should be used to quickly
	 * iterate over all changed items and apply changes from such items that
	 * have their commit services executed only on the client-side.
	 * 
	 * NOTE: It should be avoided to add any logic that is complicated, slow,
	 * non-deterministic or unrelated to the logic needed to really commit this
	 * data type.
	 * 
	 * @param dataTypeID
	 * @param addedItems
	 * @param updatedItems
	 */
	protected abstract void callbackPrepareAddedAndUpdatedItemsForCommit(T_Datatype dataTypeID, List<T_EO> addedItems, List<T_EO> updatedItems);

	protected abstract void callbackCommitCompleted();

	protected abstract void callbackAsynchronousUpdateStarted();

	protected abstract void callbackAsynchronousUpdateCompleted();
}
