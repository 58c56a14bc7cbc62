/*
 * Interns category IDs so that each UID string maps to one shared instance. The instance is
 * created on first request and kept in a synchronized static cache that is never emptied. New IDs
 * are made from a fresh unique ID, and encoded IDs are unwrapped to their UID string first.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategoryID;
import com.velrevia.lib.UUIDGenerator;

import java.util.HashMap;

public class ObjectTypeCategoryID {
		
	/**
	 * Initial capacity 50 with load factor 0.5, so the table first resizes once it holds more than
	 * 25 entries.
	 */
	final private static HashMap<String, ObjectTypeCategoryID> objectTypeCategoryIDCache = new HashMap<String, ObjectTypeCategoryID>(50, 0.5f);

	public static ObjectTypeCategoryID createObjectTypeCategoryID() {
		return getObjectTypeCategoryID(UUIDGenerator.getUniqueID());
	}
	
	public static ObjectTypeCategoryID getObjectTypeCategoryID(EOObjectTypeCategoryID eoObjectTypeCategoryID) {
		
		if (eoObjectTypeCategoryID != null) {
			return getObjectTypeCategoryID(eoObjectTypeCategoryID.getObjectTypeCategoryID());
		}
		
		return null;
	}

	/**
	 * A null uID fails in the constructor, whose hashCode call throws a NullPointerException.
	 */
	public static synchronized ObjectTypeCategoryID getObjectTypeCategoryID(String uID) {
		ObjectTypeCategoryID objectTypeCategoryID = objectTypeCategoryIDCache.get(uID);
		
		if (objectTypeCategoryID == null) {
			objectTypeCategoryID = new ObjectTypeCategoryID(uID);	
			objectTypeCategoryIDCache.put(uID, objectTypeCategoryID);
		}

		return objectTypeCategoryID;
	}
	
	final private String uID;
	/**
	 * Computed once from the UID; because each UID has a single instance, equal UIDs always share
	 * this value.
	 */
	final private int cachedHashcode;
	
	private ObjectTypeCategoryID(String uID) {
		this.uID = uID;
		cachedHashcode = this.uID.hashCode();
	}
	
	public String getUID() {
		return uID;
	}
	
	public EOObjectTypeCategoryID createEncodableObject() {
		return new EOObjectTypeCategoryID(uID);
	}
	
	
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			return true;
		}
		
		if (obj instanceof IAttributeTypeID) {
			IAttributeTypeID attributeTypeID = (IAttributeTypeID) obj;
			
			return attributeTypeID.getUID().equals(getUID()); 
		}
		
		return false;
	}
	
	public int hashCode() {
		return cachedHashcode;
	}
	
}
