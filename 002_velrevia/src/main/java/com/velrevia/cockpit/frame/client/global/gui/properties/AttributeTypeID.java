/*
 * Interns attribute type IDs. Every lookup goes through a synchronized static cache keyed by the
 * uID string, so there is one instance per uID. Fresh IDs draw a uID from UUIDGenerator, and
 * message objects are unwrapped to their string first. Equality compares uIDs, so an instance also
 * matches another IAttributeTypeID implementation with the same uID.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.lib.UUIDGenerator;

import java.util.HashMap;

public class AttributeTypeID implements IAttributeTypeID {

	/**
	 * Capacity 50 at load factor 0.5 becomes 64 buckets and resizes after 32 entries. Entries are
	 * added here and never removed.
	 */
	private static final HashMap<String, AttributeTypeID> attributeTypeIDCache = new HashMap<String, AttributeTypeID>(50, 0.5f);
	
	private final String uID;
	private final int cachedHashcode;

	
	public static AttributeTypeID createAttributeTypeID() {
		return getAttributeTypeID(UUIDGenerator.getUniqueID());
		
	}
	
	public static AttributeTypeID getAttributeTypeID(EOAttributeTypeID eoAttributeTypeID) {
		return getAttributeTypeID(eoAttributeTypeID.getEOAttributeTypeID());
	}
	
	/**
	 * The lock stops two threads asking for the same new uID from each caching a separate
	 * instance. A null uID fails in the constructor.
	 */
	public static synchronized AttributeTypeID getAttributeTypeID(String uID) {
		AttributeTypeID attributeTypeID = attributeTypeIDCache.get(uID);
		
		if(attributeTypeID == null) {
			attributeTypeID = new AttributeTypeID(uID);
			
			attributeTypeIDCache.put(uID, attributeTypeID);
		}
		
		return attributeTypeID;				
	}
	
	private AttributeTypeID(String uID) {
		this.uID = uID;
		this.cachedHashcode = this.uID.hashCode();
	}
	
	@Override
	public String getUID() {
		return this.uID;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Object.equals is identity, so the same instance matches without comparing uIDs.
		if(!super.equals(obj)) {
			if(obj instanceof IAttributeTypeID) {
				IAttributeTypeID attributeTypeID = (IAttributeTypeID) obj;
				return attributeTypeID.getUID().equals(this.getUID());
			} else {
				return false;
			}					
		} else {
			return true;
		}
	}
	
	@Override
	public int hashCode() {
		return cachedHashcode;
	}

}
