package com.velrevia.cockpit.frame.client.project.core.framedata.datamanager;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of project data keyed by UID. An item whose UID is already cached replaces the earlier
 * one.
 */
public class FrameDataCache<T extends ICockpitProjectData> {
	/**
	 * Mapping: For each uid the respective Object
	 */
	final private Map<String,T> containedData = new HashMap<String,T>();
	
	
	public FrameDataCache(){
		
	}
	
	public FrameDataCache(Collection<? extends T> dataItems){
		putDataItems(dataItems);
	}
	
	/**
	 * adds a data item to the cache 
	 * 
	 * @param dataItem
	 */
	public void putDataItem(T dataItem) {
		containedData.put(dataItem.getUID(), dataItem);		
	}

	/**
	 * adds data items to the cache 
	 * 
	 * @param dataItems
	 */
	public void putDataItems(Collection<? extends T> dataItems) {
		for (T dataItem : dataItems)
		{
			containedData.put(dataItem.getUID(), dataItem);
		}
	}

	/**
	 * removes a dataItem from the cache (method can be used as a counterpart 
	 * to {@link #putDataItem(ICockpitProjectData)}) 
	 * 
	 * @param dataItem
	 */
	public void removeDataItem(T dataItem) {
		// Removal goes by UID only, so any item with the same UID drops the cached entry, even if
		// it is a different object.
		containedData.remove(dataItem.getUID());		
	}

	/**
	 * removes dataItems from the cache (method can be used as a counterpart 
	 * to {@link #putDataItems(Collection)}) 
	 * 
	 * @param dataItems
	 */
	public void removeDataItems(Collection<? extends T> dataItems) {
		for (T dataItem : dataItems)
		{
			containedData.remove(dataItem.getUID());
		}
	}

	/**
	 * Returns the map's live values view, so later puts and removes show through it.
	 */
	public Collection<? extends T> getAllDataItems() {
		return containedData.values();
	}

	public T getData(String uID) {
		return (containedData.get(uID));
	}
	
}
