/*
 * Holds one object type category of a project: its fixed category ID, a human-readable ID capped
 * at CATEGORY_ID_MAXLENGTH characters, the owning project UID, a data type ID, sort position,
 * display name, icon file and a set of attribute type IDs, plus a modification count and time.
 * createObjectTypeCategory builds an instance from its EOObjectTypeCategory message form and
 * createEncodableObject turns it back into that form. The copy constructor and copyAllAttributes
 * both refresh modTime but differ in whether the attribute set is shared. Equality and hashing
 * rest only on the category ID, so instances stay equal however their other fields are edited.
 */
package com.velrevia.cockpit.frame.client.project.core.categories;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategoryID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

public class ObjectTypeCategory implements ICockpitProjectData {
	private static final ILogger logger = Logger.getLogger(ObjectTypeCategory.class); 
	
	/**
	 * Returned by getTypeID for every instance, whatever its data.
	 */
	public final static String DATA_TYPE_ID = "object-type-category";

	/**
	 * Human-readable IDs longer than this are cut to this length by checkHumanReadableID rather
	 * than rejected.
	 */
	public final static int CATEGORY_ID_MAXLENGTH = 255;

	/**
	 * Final and never reassigned, so it is the one stable key: getUID, equals and hashCode all
	 * read it.
	 */
	private final ObjectTypeCategoryID objectTypeCategoryID;

	private String humanReadableID;

	private String projectUID; // uid of the project the category belongs to
	
	private String cockpitDataTypeID;

	private int sortPosition;

	private String displayName;

	private FileID icon;

	private Set<IAttributeTypeID> attributeList;

	/**
	 * Starts at 0 and is never incremented in this class; it changes only through setModCount,
	 * e.g. when loaded from a message.
	 */
	private int modCount = 0;

	/**
	 * Set to the current time by both constructors and by copyAllAttributes; setModTime overwrites
	 * it.
	 */
	private Timestamp modTime;

	public ObjectTypeCategory(ObjectTypeCategoryID uid, String humanReadableID,
			String projectUID, String cockpitDataTypeID, int sortPosition,
			String displayName, FileID icon,
			Set<IAttributeTypeID> attributeList) {

		// These asserts only run when assertions are enabled; without them a null humanReadableID
		// still fails, with a NullPointerException from length() in checkHumanReadableID.
		assert uid != null;
		assert humanReadableID != null;
		assert cockpitDataTypeID != null;

		// A 300-character ID is stored as its first 255 characters and a warning is logged.
		String checkedHumanReadableID = checkHumanReadableID(humanReadableID);
				
		this.objectTypeCategoryID		= uid;
		this.humanReadableID          	= checkedHumanReadableID;
		this.projectUID               	= projectUID;
		this.cockpitDataTypeID          = cockpitDataTypeID;
		this.sortPosition             	= sortPosition;
		this.displayName              	= displayName;
		this.icon                     	= icon;
		// The caller's set is stored as is, so later changes made through the caller's reference
		// show up in this category.
		this.attributeList            	= attributeList;
		
		this.modTime                  	= new Timestamp(
				System.currentTimeMillis());
	}

	public ObjectTypeCategory(ObjectTypeCategory objectTypeCategory) {

		this.objectTypeCategoryID		= objectTypeCategory.getObjectTypeCategoryID();
		this.humanReadableID          	= objectTypeCategory.getHumanReadableID();
		this.projectUID               	= objectTypeCategory.getProjectUID();
		this.cockpitDataTypeID          = objectTypeCategory.getCockpitDataTypeID();
		this.sortPosition             	= objectTypeCategory.getSortPosition();
		this.displayName              	= objectTypeCategory.getDisplayName();
		this.icon                     	= objectTypeCategory.getIcon();
		// The attribute set is copied, so the copy's set can change without touching the source.
		// modCount restarts at 0 and modTime is set to now instead of being copied.
		this.attributeList            	= objectTypeCategory.getAttributeList() == null ? null
				: new HashSet<IAttributeTypeID>(objectTypeCategory.getAttributeList());
		this.modTime                  	= new Timestamp(System.currentTimeMillis());
		
	}

	/**
	 * @see com.velrevia.cockpit.interFace.ICockpitProjectData#getTypeID()
	 */
	public String getTypeID() {
		return DATA_TYPE_ID;
	}

	/**
	 * @see com.velrevia.cockpit.interFace.ICockpitProjectData#getUID()
	 */
	public String getUID() {
		return objectTypeCategoryID.getUID();
	}
	
	public ObjectTypeCategoryID getObjectTypeCategoryID() {
		return objectTypeCategoryID;
	}

	public String getHumanReadableID() {
		return humanReadableID;
	}

	public void setHumanReadableID(String humanReadableID) {
		assert Assert.checkArgumentBeeingNotNull(humanReadableID);
		
		String checkedHumanReadableID = checkHumanReadableID(humanReadableID);

		this.humanReadableID = checkedHumanReadableID;
	}

	/**
	 * Example: a 256-character ID logs a warning and substring(0, 255) keeps characters 0 to 254;
	 * an ID of exactly 255 characters is returned unchanged.
	 */
	private static String checkHumanReadableID(String humanReadableID_) {
		String checkedHumanReadableID;
		if(humanReadableID_.length() > CATEGORY_ID_MAXLENGTH) {
			logger.warn("Object type category id \""+humanReadableID_+"\" is too long. Cutting down to "+CATEGORY_ID_MAXLENGTH+" characters");
			checkedHumanReadableID = humanReadableID_.substring(0,CATEGORY_ID_MAXLENGTH);
		} else {
			checkedHumanReadableID = humanReadableID_;
		}
		return checkedHumanReadableID;
	}

	public String getProjectUID() {
		return projectUID;
	}

	public void setProjectUID(String projectUID) {
		this.projectUID = projectUID;
	}

	public String getCockpitDataTypeID() {
		return cockpitDataTypeID;
	}

	public void setCockpitDataTypeID(String cockpitDataTypeID) {
		assert Assert.checkArgumentBeeingNotNull(cockpitDataTypeID);
		
		this.cockpitDataTypeID = cockpitDataTypeID;
	}

	public int getSortPosition() {
		return sortPosition;
	}

	public void setSortPosition(int sortPosition) {
		this.sortPosition = sortPosition;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		assert Assert.checkArgumentBeeingNotNull(displayName);
	
		
		this.displayName = displayName;
	}

	public FileID getIcon() {
		return icon;
	}

	public void setIcon(FileID icon) {
		this.icon = icon;
	}

	public Set<IAttributeTypeID> getAttributeList() {
		return attributeList;
	}


	public void setAttributeList(Set<IAttributeTypeID> attributeList) {
		assert Assert.checkArgumentBeeingNotNull(attributeList);
		
		this.attributeList = attributeList;
	}

	public int getModCount() {
		return modCount;
	}

	public void setModCount(int modCount) {
		this.modCount = modCount;
	}

	public Timestamp getModTime() {
		return modTime;
	}

	public void setModTime(Timestamp modTime) {

		assert Assert.checkArgumentBeeingNotNull(modTime);
	
		this.modTime = modTime;
	}

	/**
	 * Overwrites every field except the category ID and modCount. Unlike the copy constructor, the
	 * attribute set is taken by reference, so both instances then share one set. The
	 * human-readable ID is not run through checkHumanReadableID again.
	 */
	public void copyAllAttributes(ObjectTypeCategory objectTypeCategory) {

		this.humanReadableID = objectTypeCategory.getHumanReadableID();
		this.projectUID = objectTypeCategory.getProjectUID();
		this.cockpitDataTypeID = objectTypeCategory.getCockpitDataTypeID();

		this.sortPosition = objectTypeCategory.getSortPosition();
		this.icon = objectTypeCategory.getIcon();
		this.displayName = objectTypeCategory.getDisplayName();
		this.attributeList = objectTypeCategory.getAttributeList();

		this.modTime = new Timestamp(System.currentTimeMillis());
	}

	
	/**
	 * Each EOAttributeTypeID is converted through AttributeTypeID.getAttributeTypeID into a new
	 * set. The constructor stamps modTime with the current time, so modCount and modTime must be
	 * set from the message after construction to keep the sent values.
	 */
	public static ObjectTypeCategory createObjectTypeCategory(EOObjectTypeCategory eo) {
		Set<IAttributeTypeID> attributeList = new HashSet<IAttributeTypeID>();
		for (EOAttributeTypeID iterable_element : eo.getAttributeList()) {
			attributeList.add(AttributeTypeID.getAttributeTypeID(iterable_element));
		}
		ObjectTypeCategory type = new ObjectTypeCategory(
				ObjectTypeCategoryID.getObjectTypeCategoryID(eo.getUIDAsObject().getObjectTypeCategoryID()),
				eo.getHumanReadableID(), 
				eo.getProjectUID(), 
				eo.getCockpitDataTypeID(), 
				eo.getSortPosition(),
				eo.getDisplayName(), 
				new FileID(eo.getIcon().getFileID()),
				attributeList);
		type.setModCount(eo.getModCount());
		type.setModTime(eo.getModTime());
		return type;
	}

	/**
	 * Each attribute type ID is reduced to its UID in a new EOAttributeTypeID, and the icon is
	 * carried as its file UID; modTime and modCount go along unchanged.
	 */
	public EOObjectTypeCategory createEncodableObject() {
		Set<EOAttributeTypeID> attributeList_ = new HashSet<EOAttributeTypeID>();
		for (IAttributeTypeID iterable_element : getAttributeList()) {
			attributeList_.add(new EOAttributeTypeID(iterable_element.getUID(), ""));
		}
		
		EOObjectTypeCategory eo = new EOObjectTypeCategory(
				new EOObjectTypeCategoryID(objectTypeCategoryID.getUID()), 
				humanReadableID, 
				projectUID, 
				cockpitDataTypeID, 
				sortPosition, 
				displayName,
				new EOFileID(icon.getFileUID()),
				attributeList_,
				getModTime(),
				getModCount());
		return eo;
	}

	/**
	 * Two categories with the same ID but different names or attributes are equal; this matches
	 * hashCode, which also uses only the ID.
	 */
	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}
		

		if (!(obj instanceof ObjectTypeCategory)) {
			return false;
	    }
		
		ObjectTypeCategory objectTypeCategory = (ObjectTypeCategory) obj;


	    return getObjectTypeCategoryID().equals(objectTypeCategory.getObjectTypeCategoryID());

	}

	public int hashCode() {
		return getObjectTypeCategoryID().hashCode();
	}

}
