/*
 * Adds to DataCacheMgr an index from each item's ID to its cached instance, plus a reverse map
 * from object key to ID so the ID entry can be found again on update or removal. Items whose
 * handler-given ID is null are kept only in the base map. Each override calls the base method
 * first and then adjusts both maps, and the constructor's hasher is used for the ID map.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;

import java.util.HashMap;
import java.util.Map;

public class DataCacheMgrWithIDMap<T, T_UID, T_ID>
		extends DataCacheMgr<T, T_UID> {

	private final IDataHandler_DataWithID<T, T_UID, T_ID, ?, ?> dataHandler;

	private final IMapRW_<T_ID, T> map_id_item;
	private final Map<IObjectKey, T_ID> map_uid_id;
	
	public DataCacheMgrWithIDMap(IDataHandler_DataWithID<T, T_UID, T_ID, ?, ?> dataHandler, IHasher_<? super T_ID> idHasher) {
		super(dataHandler);
		this.dataHandler = dataHandler;
		this.map_id_item = new HashMap_<T_ID, T>(idHasher);
		this.map_uid_id = new HashMap<IObjectKey, T_ID>();
	}

	@Override
	protected void addItem(T item) {
		super.addItem(item);
		T_ID id = dataHandler.getIDForItem(item);
		if (id != null) {
			IObjectKey objectKey = dataHandler.getObjectKeyForUID(dataHandler.getUIDForItem(item));
			map_id_item.put(id, item);
			map_uid_id.put(objectKey, id);
		}
	}

	@Override
	protected void updateItem(T item) {
		super.updateItem(item);

		IObjectKey objectKey = dataHandler.getObjectKeyForUID(dataHandler.getUIDForItem(item));
		
		// The old ID is dropped first because the copied attributes may carry a different ID.
		T_ID oldId = map_uid_id.get(objectKey);
		if (oldId != null) {
			map_id_item.removeAsEntry(oldId);
			map_uid_id.remove(objectKey);
		}
		
		// The ID index points at the cached instance, which took the item's attributes; an item
		// that is not cached gets no entry.
		T itemInCache = getItem(dataHandler.getUIDForItem(item));
		T_ID newID = itemInCache == null ? null : dataHandler.getIDForItem(itemInCache);
		if (newID != null) {
			map_id_item.put(newID, itemInCache);
			map_uid_id.put(objectKey, newID);
		}
	}
	
	@Override
	protected T removeItem(T_UID itemUID) {
		T removedItem = super.removeItem(itemUID);

		IObjectKey objectKey = dataHandler.getObjectKeyForUID(itemUID);
		
		// Example: item A with ID 7 is cached, then item B is added with ID 7, which overwrites 7
		// to point at B. Removing A must leave 7 pointing at B, so the ID entry is deleted only
		// when it still maps to an item with A's key.
		T_ID oldID = map_uid_id.get(objectKey);
		if (oldID != null) {
			T mappedItem = map_id_item.getByKey(oldID);
			
			// check that the same element is mapped to the ID
			T_UID uidOfMappedItem = mappedItem == null ? null : dataHandler.getUIDForItem(mappedItem);
			if(mappedItem != null && dataHandler.getObjectKeyForUID(uidOfMappedItem).equals(objectKey)) {
				map_id_item.removeAsEntry(oldID);
			}
			
			map_uid_id.remove(objectKey);
		}
		
		return removedItem;
	}

	@Override
	protected void clear() {
		super.clear();
		map_id_item.clear();
		map_uid_id.clear();
	}

	protected T getItemByID(T_ID id) {
		// A null ID returns null without querying the map.
		if (id != null) {
			return map_id_item.getByKey(id);
		}
		return null;
	}

	

}
