/*
 * Caches versioned data items under a key built from uid and modification count, so several
 * versions of one uid are kept side by side. It also records, per uid, the highest count n for
 * which versions 1 to n are all cached, and each put may advance that mark.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datamanager;

import com.velrevia.cockpit.interFace.IVersionedCockpitProjectData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FrameHistoryDataCache<T extends IVersionedCockpitProjectData> {
	/**
	 * Mapping: For each uid the respective Object
	 */
	final private Map<String,T> containedData = new HashMap<String,T>();
	/**
	 * Per uid, the end of the unbroken run of cached versions that starts at 1; there is no entry
	 * until version 1 is put.
	 */
	final private Map<String, Integer> modCountUpToWhichAllVersionsAreCached = new HashMap<String, Integer>(); 
	
	public FrameHistoryDataCache(){
		
	}
	
	public FrameHistoryDataCache(Collection<? extends T> dataItems){
		putDataItems(dataItems);
	}
	
	/**
	 * adds a data item to the cache 
	 * 
	 * @param dataItem
	 */
	public void putDataItem(T dataItem) {
		containedData.put(getHistoricItemKey(dataItem.getUID(), dataItem.getModificationCount()), dataItem);
		updateModCountUpToWhichAllVersionsAreCached(dataItem.getUID(), dataItem.getModificationCount());
	}

	/**
	 * adds data items to the cache 
	 * 
	 * @param dataItems
	 */
	public void putDataItems(Collection<? extends T> dataItems) {
		for (T dataItem : dataItems)
		{
			putDataItem(dataItem);
		}
	}

	public Collection<? extends T> getAllDataItems() {
		return containedData.values();
	}

	public T getData(String uID, int modCount) {
		return (containedData.get(getHistoricItemKey(uID, modCount)));
	}
	
	public int getModCountUpToWhichAllVersionsAreCached(String uid) {
		Integer modCount = modCountUpToWhichAllVersionsAreCached.get(uid);
		// Zero means version 1 of that uid is not cached yet.
		return (modCount != null ? modCount.intValue() : 0);
	}

	private String getHistoricItemKey(String uid, int modCount) {
		return uid+'\n'+Integer.toString(modCount);
	}

	private void updateModCountUpToWhichAllVersionsAreCached(String uid, int newModCount) {
		Integer modCountUpToWhichAllVersionsAreCached_ = modCountUpToWhichAllVersionsAreCached.get(uid);
		// The mark moves only when the new version is 1 or directly follows the mark; the loop
		// then takes in later versions that were cached earlier. With 2 and 3 cached, putting 1
		// gives 3, and putting 5 afterwards leaves 3.
		if((modCountUpToWhichAllVersionsAreCached_ == null && newModCount == 1)
			|| (modCountUpToWhichAllVersionsAreCached_ != null && modCountUpToWhichAllVersionsAreCached_.intValue() == newModCount - 1)){
			
			int newModCountUpToWhichAllVersionsAreCached = newModCount;
			while(getData(uid, newModCountUpToWhichAllVersionsAreCached+1) != null){
				newModCountUpToWhichAllVersionsAreCached++;
			}
			modCountUpToWhichAllVersionsAreCached.put(uid, newModCountUpToWhichAllVersionsAreCached);
		
		}
	}
	
}
