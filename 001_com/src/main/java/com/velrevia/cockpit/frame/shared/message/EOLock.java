/*
 * Holds one lock record (lock, project and item identifiers, lock type, client and user names,
 * creation time) and encodes it as a leaf XML element whose data lives wholly in attributes. The
 * full constructor fills every field for sending. The XMLContext constructor leaves fields null
 * until setAttributeFromXML supplies them one attribute at a time. Decoding turns the literal text
 * null into a real null and parses the creation time back into a Timestamp.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;

/**
 * Represents a lock on an item of a project.
 */
public class EOLock extends EOEncodableObject {
	public static final String XML_NAME 				= "frame.lock";
	
	private String lockUID;
	private String projectUID;
	private String lockTypeID;
	private String lockedItemUID;
	private String lockedItemType;
	private String clientName; 
	private String userName;
	private Timestamp creationTime;
	
	/**
	 * Lower-case attribute names shared by encoding and decoding, so renaming one changes the XML
	 * format in both directions.
	 */
	private static final String ATTR_TAG_LOCK_UID = "lockuid";
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";
	private static final String ATTR_TAG_LOCK_TYPE_ID = "locktypeid";
	private static final String ATTR_TAG_LOCKED_ITEM_UID = "lockeditemuid";
	private static final String ATTR_TAG_LOCKED_ITEM_TYPE = "lockeditemtype";
	private static final String ATTR_TAG_CLIENT_NAME = "clientname";
	private static final String ATTR_TAG_USER_NAME = "username";
	private static final String ATTR_TAG_CREATION_TIME = "creationtime";
	
	public EOLock(String lockUID, String projectUID, String lockTypeID, String lockedItemUID,
			   	  String lockedItemType, String clientName, String userName, Timestamp creationTime) {
		super(XML_NAME);
		// These checks run only with assertions enabled: lock type, item UID and item type must be
		// present, the lock type must not be blank, and the item type must be under 256
		// characters.
		assert lockTypeID != null; 
		assert lockedItemUID != null; 
		assert lockedItemType != null; 
		assert !lockTypeID.trim().equals("");
		this.lockUID = lockUID;
		this.projectUID = projectUID;
		this.lockTypeID = lockTypeID;
		this.lockedItemUID = lockedItemUID;
		this.lockedItemType = lockedItemType;
		assert lockedItemType.length() < 256;
		this.clientName = clientName;
		this.userName = userName;
		this.creationTime = creationTime;
	}

	public EOLock(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		assert lockedItemType.length() < 256;
		appendAttrToXML(writeContext, ATTR_TAG_LOCK_UID, lockUID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_LOCK_TYPE_ID, lockTypeID);
		appendAttrToXML(writeContext, ATTR_TAG_LOCKED_ITEM_UID, lockedItemUID);
		appendAttrToXML(writeContext, ATTR_TAG_LOCKED_ITEM_TYPE, lockedItemType);
		appendAttrToXML(writeContext, ATTR_TAG_CLIENT_NAME, clientName);
		appendAttrToXML(writeContext, ATTR_TAG_USER_NAME, userName);
		appendAttrToXML(writeContext, ATTR_TAG_CREATION_TIME, creationTime);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String rawValue) {
		// Trims the raw value and maps the text null to a real null, so " null " becomes null and
		// " abc " becomes abc.
		String value = (rawValue == null || rawValue.trim().equals("null")) ? null : rawValue.trim();
		boolean success = true;
		
		if (name.equals(ATTR_TAG_LOCK_UID)) {
			lockUID = value;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			projectUID = value;
		} else if (name.equals(ATTR_TAG_LOCK_TYPE_ID)) {
			lockTypeID = value;
		} else if (name.equals(ATTR_TAG_LOCKED_ITEM_UID)) {
			lockedItemUID = value;
		} else if (name.equals(ATTR_TAG_LOCKED_ITEM_TYPE)) {
			lockedItemType = value;
			assert lockedItemType.length() < 256;
		} else if (name.equals(ATTR_TAG_CLIENT_NAME)){
			clientName = value;
		} else if (name.equals(ATTR_TAG_USER_NAME)){
			userName = value;
		} else if (name.equals(ATTR_TAG_CREATION_TIME)){
			// Without a value, the previous creationTime is kept. Otherwise Timestamp.valueOf
			// expects the JDBC form yyyy-mm-dd hh:mm:ss[.fffffffff] and throws
			// IllegalArgumentException on anything else.
			if (value != null) {
				creationTime = Timestamp.valueOf(value);
			}
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// as we are a leaf  this method has nothing to do

	}

	@Override
	protected boolean hasChildren() {
		// A lock has no child elements, so child writing does nothing and every offered child is
		// refused.
		return false;
	}
	
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}
	
	public String  getUID() {
		return lockUID;
	}
	
	public String getProjectUID(){
		return projectUID;
	}
	
	public String getLockTypeID(){
		return lockTypeID;
	}

	public String getLockedItemUID(){
		return lockedItemUID;
	}

	public String getLockedItemType(){
		assert lockedItemType.length() < 256;
		return lockedItemType;
	}
	
	public String getClientName(){
		return clientName;
	}
	
	/**
	 * Client and user name are the only fields with setters; null is rejected only when assertions
	 * are on.
	 */
	public void setClientName(String clientName) {
		assert clientName != null : "clientName can't be null!";
		this.clientName = clientName;
	}
	
	public String getUserName(){
		return userName;
	}

	public void setUserName(String userName){
		assert userName != null : "userName can't be null!";
		this.userName = userName;
	}
	
	public Timestamp getCreationTime(){
		return creationTime;
	}
}
