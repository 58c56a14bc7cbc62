/*
 * Per-item-type operations that the data manager relies on: UID extraction and its string form,
 * object keys, data type lookup, modification attributes, copying, cloning, merging, and
 * conversion between items and encodable objects.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;

public interface IDataHandler<T,T_UID, T_Datatype, T_EO extends EOGenericCockpitDatabaseData> {
	
	T_UID getUIDForItem(T item);
	/**
	 * Must yield the same string as getUIDStringForUID for that item's UID, since integrity checks
	 * compare the two.
	 */
	String getUIDStringForItem(T item);
	String getUIDStringForUID(T_UID uid);
	IObjectKey getObjectKeyForUID (T_UID uid);
	
	T_Datatype getDataTypeForItem(T item);
	Class<? extends T> getClassForDataTypeID(T_Datatype dataTypeID);
	
	void setInitialModificationAttributes(T item, long modificationTime, String modificationUser); 
	void setNewModificationAttributes(T item, long modificationTime, String modificationUser); 
	
	void copyAllAttributes(T from, T to);

	T getCloneOfObject(T item);
	boolean mergingHasEffect (T target, T source);
	T merge(T target, T source);
	
	
	T_EO getEOForItem(T item);
	T getItemForEO(T_EO eo);
}
