/*
 * Holds items in a HashMap keyed by the IObjectKey that the data handler derives from each item's
 * UID; every lookup, insert, removal and membership test converts the UID through
 * getObjectKeyForUID first, so UIDs that map to equal keys share one slot.
 */
package com.velrevia.cockpit.client.base.datamanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCacheMgr<T, T_UID> {

	private final IDataHandler<T, T_UID, ?, ?> dataHandler;

	private final Map<IObjectKey, T> dataItems = new HashMap<IObjectKey, T>();


	public DataCacheMgr(IDataHandler<T, T_UID, ?, ?> dataHandler) {
		this.dataHandler = dataHandler;
	}


	protected T getItem(T_UID itemUID) {
		assert itemUID != null : "data UID is null";
		return getItem(dataHandler.getObjectKeyForUID(itemUID));
	}

	private T getItem(IObjectKey objectKey) {
		assert objectKey != null : "object key is null";
		return dataItems.get(objectKey);
	}


	protected void addItem(T item) {
		assert item != null : "item is null";

		// put replaces any item already stored under the same key.
		dataItems.put(dataHandler.getObjectKeyForUID(dataHandler.getUIDForItem(item)), item);
	}

	/**
	 * Copies the given item's attributes into the cached instance, so existing references to that
	 * instance stay valid; does nothing when the UID is not cached.
	 */
	protected void updateItem(T item) {
		assert item != null : "item must not be null";
		final IObjectKey key = dataHandler.getObjectKeyForUID(dataHandler.getUIDForItem(item));
		
		final T itemInCache = getItem(key);
		if (itemInCache != null) {
			dataHandler.copyAllAttributes(item, itemInCache);
		}
	}

	protected T removeItem(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";

		return dataItems.remove(dataHandler.getObjectKeyForUID(itemUID));
	}


	protected boolean containsKey(T_UID itemUID) {
		assert itemUID != null : "itemUID is null";

		return dataItems.containsKey(dataHandler.getObjectKeyForUID(itemUID));
	}


	/**
	 * Returns a new list, so changing it does not affect the cache; the order follows the HashMap,
	 * not insertion.
	 */
	protected List<T> getAllItems() {
		List<T> items = new ArrayList<T>();
		items.addAll(dataItems.values());
		return items;
	}


	protected void clear() {
		dataItems.clear();
	}

}
