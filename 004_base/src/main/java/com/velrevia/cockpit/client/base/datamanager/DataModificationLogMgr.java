/*
 * Keeps three in-memory maps of pending added, updated and removed items, keyed by UID. Each
 * change is mirrored into the AccessAgentModificationAccess under the mod type characters 'a', 'u'
 * and 'r', so the maps and that object's record stay in step. hasModifications looks only at the
 * maps. reconstructDiskStateFromInMemoryState rewrites the access object's record wholly from the
 * maps. checkModificationIntegrity compares the two record sets by the data handler's UID strings.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.java.tuples.Tuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DataModificationLogMgr<T, T_UID, T_EO extends EOGenericCockpitDatabaseData> {

	private final IDataHandler<T, T_UID, ?, T_EO> dataHandler;
	private final AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess;


	/**
	 * Pending items by UID; putting an item again under the same UID replaces the earlier entry.
	 */
	private final Map<T_UID, T> addedDataItems = new HashMap<>(); 
	private final Map<T_UID, T> updatedDataItems = new HashMap<>();
	private final Map<T_UID, T> removedDataItems = new HashMap<>(); 



	public DataModificationLogMgr (
			IDataHandler<T, T_UID, ?, T_EO> dataHandler,
			AccessAgentModificationAccess<T, T_UID, T_EO> accessAgentModificationAccess) {

		this.dataHandler = dataHandler;
		this.accessAgentModificationAccess = accessAgentModificationAccess;
		// Links the access object back to this manager at construction, so the pair is wired
		// before any modification is logged.
		this.accessAgentModificationAccess.setDataModificationLogMgr(this);
	}


	public AccessAgentModificationAccess<T, T_UID, T_EO> getAccessAgentModificationAccess () {
		return accessAgentModificationAccess;
	}


	protected void clear() {
		clearAddedItems();
		clearUpdatedItems();
		clearRemovedItems();
	}

	/**
	 * True if any of the three maps is non-empty; the access object's record is not consulted.
	 */
	protected boolean hasModifications () {
		return (!addedDataItems.isEmpty()) || (!updatedDataItems.isEmpty()) || (!removedDataItems.isEmpty());
	}

	////////////// over file modification marked as 'a': //////////////////


	protected void clearAddedItems() {
		// Discards the access object's 'a' record before emptying the map, so both sides end up
		// empty.
		accessAgentModificationAccess.discardAllModificationsOfModType('a');
		addedDataItems.clear();
	}

	protected T getAddedItem(T_UID itemUID) {
		assert itemUID != null : "data UID is null";
		return addedDataItems.get(itemUID);
	}

	protected void addAddedItem(T item) {
		assert item != null : "item is null";

		// put returns the replaced item, so the last argument tells the access object whether this
		// UID was already logged; adding two items with UID 7 passes false, then true.
		T previousValue = addedDataItems.put(dataHandler.getUIDForItem(item), item);
		accessAgentModificationAccess.addItemOfModType(item, 'a', dataHandler, previousValue != null);
	}

	protected T removeAddedItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";
		T previousValue = addedDataItems.remove(itemUID);
		// The access object is notified only when the map held the UID, so removing an unknown UID
		// changes nothing and returns null.
		if (previousValue != null)
			accessAgentModificationAccess.removeItemOfModType(itemUID, 'a', dataHandler);
		return previousValue;
	}

	protected boolean containsAddedItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";
		return addedDataItems.containsKey(itemUID);
	}

	protected List<T> getAllAddedItems () {
		// Returns a fresh copy, so callers can change the list without touching the map; the order
		// follows HashMap iteration and is not fixed.
		List<T> items = new ArrayList<>(addedDataItems.size());
		items.addAll(addedDataItems.values());
		return items;
	}

	////////////// over file modification marked as 'u': //////////////////


	protected void clearUpdatedItems() {
		accessAgentModificationAccess.discardAllModificationsOfModType('u');
		updatedDataItems.clear();
	}



	protected T getUpdatedItem(T_UID itemUID) {
		assert itemUID != null : "data UID is null";
		return updatedDataItems.get(itemUID);
	}

	protected void addUpdatedItem(T item) {
		assert item != null : "item is null";

		// Same replace-and-notify rule as for added items, under mod type 'u'.
		T previousValue = updatedDataItems.put(dataHandler.getUIDForItem(item), item);
		accessAgentModificationAccess.addItemOfModType(item, 'u', dataHandler, previousValue != null);
	}

	protected T removeUpdatedItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";
		T previousValue = updatedDataItems.remove(itemUID);
		if (previousValue != null)
			accessAgentModificationAccess.removeItemOfModType(itemUID, 'u', dataHandler);

		return previousValue;
	}

	protected boolean containsUpdatedItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";
		return updatedDataItems.containsKey(itemUID);
	}

	protected List<T> getAllUpdatedItems () {
		List<T> items = new ArrayList<>(updatedDataItems.size());
		items.addAll(updatedDataItems.values());
		return items;
	}

	////////////// over file modification marked as 'r': //////////////////


	protected void clearRemovedItems() {
		accessAgentModificationAccess.discardAllModificationsOfModType('r');
		removedDataItems.clear();
	}


	protected T getRemovedItem(T_UID itemUID) {
		assert itemUID != null : "data UID is null";
		return removedDataItems.get(itemUID);
	}

	protected void addRemovedItem(T item) {
		assert item != null : "item is null";

		// Same replace-and-notify rule as for added items, under mod type 'r'.
		T previousValue = removedDataItems.put(dataHandler.getUIDForItem(item), item);
		accessAgentModificationAccess.addItemOfModType(item, 'r', dataHandler, previousValue != null);
	}

	protected T removeRemovedItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";
		T previousValue = removedDataItems.remove(itemUID);
		if (previousValue != null)
			accessAgentModificationAccess.removeItemOfModType(itemUID, 'r', dataHandler);

		return previousValue;
	}

	protected boolean containsRemovedItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";
		return removedDataItems.containsKey(itemUID);
	}

	protected List<T> getAllRemovedItems() {
		List<T> items = new ArrayList<>(removedDataItems.size());
		items.addAll(removedDataItems.values());

		return items;
	}


	/**
	 * Reconstructs the disk state from the in-memory state.
	 */
	public void reconstructDiskStateFromInMemoryState() {
		// Each mod type is discarded in the access object and re-added from its map; because map
		// keys are unique, every item is passed with the replaced flag false.
		accessAgentModificationAccess.discardAllModificationsOfModType('a');
		for (T item : addedDataItems.values()){
			accessAgentModificationAccess.addItemOfModType(item, 'a', dataHandler, false);
		}
		
		
		accessAgentModificationAccess.discardAllModificationsOfModType('u');
		for (T item : updatedDataItems.values()){
			accessAgentModificationAccess.addItemOfModType(item, 'u', dataHandler, false);
		}

		accessAgentModificationAccess.discardAllModificationsOfModType('r');
		for (T item : removedDataItems.values()){
			accessAgentModificationAccess.addItemOfModType(item, 'r', dataHandler, false);
		}
		
	}


	public void checkModificationIntegrity() throws Exception {
		// Every check below is an assert, so this method only checks anything when assertions are
		// enabled.
		List<Tuple<Character, Map<T_UID, T>>> checklist = new ArrayList<>(3);

		checklist.add(new Tuple<Character, Map<T_UID, T>>('a', addedDataItems));
		checklist.add(new Tuple<Character, Map<T_UID, T>>('u', updatedDataItems));
		checklist.add(new Tuple<Character, Map<T_UID, T>>('r', removedDataItems));

		for (Tuple<Character, Map<T_UID, T>> tuple : checklist) {
			Character modType = tuple.getT1();
			Map<T_UID, T> dataItems = tuple.getT2();

			List<T> allItemsOfModType  = accessAgentModificationAccess.getAllItemsOfModType(modType, dataHandler);
			
			// Equal sizes alone would not catch duplicates on the access side; the set test below
			// does.
			assert allItemsOfModType.size() == dataItems.size();

			// UIDs are compared as strings, so getUIDStringForUID and getUIDStringForItem must
			// give the same string for an item and its UID.
			HashSet<String> keys = new HashSet<>(dataItems.size() * 2);
			for (T_UID uid : dataItems.keySet()) {
				boolean notADuplicate = keys.add(dataHandler.getUIDStringForUID(uid));
				assert notADuplicate;

			}

			
			for (T item : allItemsOfModType) {
				// With map UIDs {A, B}, access items A and B empty the set. Access items A and A
				// pass the size check, but the second removal of A returns false.
				boolean wasContained = keys.remove(dataHandler.getUIDStringForItem(item));
				assert wasContained;
			}
			assert keys.isEmpty();
		}
	}
}
