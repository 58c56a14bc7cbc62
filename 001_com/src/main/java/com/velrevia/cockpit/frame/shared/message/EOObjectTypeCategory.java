/*
 * Carries one object type category as an XML-encodable message: a UID child, a project UID kept as
 * an XML attribute, and child values for human-readable ID, data type ID, display name, icon,
 * attribute type list, sort position, modification count and modification time. The full
 * constructor wraps plain Java values into role-tagged encodable objects. The XML constructor
 * instead leaves the fields to be filled by the setAttributeFromXML and addChildFromXML overrides.
 * On writing, the project UID goes out as an attribute and the other nine values as children in a
 * fixed order. The role strings given at construction are what addChildFromXML matches on when
 * reading, so writing and reading depend on the same constants.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;
import de.welreren.lib.xml.primitiveTypes.EOLong;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class EOObjectTypeCategory extends EOGenericCockpitDatabaseData {
	
	/******************************************************************************************************************************
	 *  class variables
	 */
	
	public static final String XML_NAME = "frame.ObjectTypeCategory";
	
	
	/******************************************************************************************************************************
	 *  XML roles and attributes
	 */
	private static final String XML_TAG_ATTR_PROJECT_UID = "projectUID";
	
	/**
	 * Role names label each child value, and addChildFromXML picks the target field by comparing a
	 * child's role with these, so renaming one changes the XML that is both written and read.
	 */
	private static final String XML_ROLE_ATTR_HUMANREADABLEID = "humanReadableID";
	private static final String XML_ROLE_ATTR_COCKPIT_TYPE_ID = "cockpitTypeID";
	private static final String XML_ROLE_ATTR_DISPLAYNAME = "displayname";
	private static final String XML_ROLE_ATTR_ATTRIBUTELIST = "attribute_list";
	private static final String XML_ROLE_ATTR_SORTPOSITION = "sort_position";
	private static final String XML_ROLE_ATTR_MOD_COUNT = "modCount";
	private static final String XML_ROLE_ATTR_MOD_TIME = "modTime";
	
	
	/******************************************************************************************************************************
	 *  instance variables
	 */
	
	private EOObjectTypeCategoryID uID;
	private EOString humanReadableID;
	/**
	 * Held as a plain string rather than an encodable object because it is sent as an XML
	 * attribute, not as a child element.
	 */
	private String projectUID;
	private EOString cockpitDataTypeID;
	private EOInteger sortPosition;
	private EOString displayname;
	private EOFileID icon;
	private EOList<EOAttributeTypeID> attributeList;
	private EOInteger modCount;
	private EOLong modTime;
	
	
	/******************************************************************************************************************************
	 *  constructors
	 */

	public EOObjectTypeCategory(EOObjectTypeCategoryID uID, String humanReadableID, String projectUID, String cockpitDataTypeID, int sortPosition, String displayname, EOFileID icon, Collection<EOAttributeTypeID> attributeList, Timestamp modTime, int modCount) {
		super(XML_NAME);
		
		this.uID = uID;
		this.humanReadableID = new EOString(humanReadableID, XML_ROLE_ATTR_HUMANREADABLEID);
		this.projectUID = projectUID;
		this.displayname = new EOString(displayname, XML_ROLE_ATTR_DISPLAYNAME);
		this.icon = icon;
		// attributeList must not be null, since its size is read here to set the capacity. Its
		// elements are added to a new EOList, so adding to the caller's collection later does not
		// change this object.
		this.attributeList = new EOList<EOAttributeTypeID>(attributeList.size());
		// The role must be set so that addChildFromXML can recognise this list as the attribute
		// list when it is read back.
		this.attributeList.setRole(XML_ROLE_ATTR_ATTRIBUTELIST);
		this.attributeList.addAll(attributeList);
		this.sortPosition = new EOInteger(sortPosition, XML_ROLE_ATTR_SORTPOSITION);
		this.cockpitDataTypeID = new EOString(cockpitDataTypeID, XML_ROLE_ATTR_COCKPIT_TYPE_ID);
		this.modCount = new EOInteger(modCount, XML_ROLE_ATTR_MOD_COUNT);
		// Only the millisecond value is kept. For example, a Timestamp at 1000 ms plus 500000 ns
		// is stored as EOLong 1000, and getModTime later returns new Timestamp(1000) without the
		// sub-millisecond part.
		this.modTime = new EOLong(modTime.getTime(), XML_ROLE_ATTR_MOD_TIME);
	}
	
	/**
	 * Leaves every field null.
	 */
	public EOObjectTypeCategory() {
		super(XML_NAME);
		
	}
	
	/**
	 * The base constructor gets the context, and this class sets no fields here. Values arrive
	 * only through the XML callbacks below, and anything absent from the input stays null.
	 */
	public EOObjectTypeCategory(XMLContext xmlTraverser) {
		super(XML_NAME, xmlTraverser);
	}
	
	/******************************************************************************************************************************
	 *  public methods
	 */
	
	public String getUID() { return uID.getObjectTypeCategoryID(); }
	
	public EOObjectTypeCategoryID getUIDAsObject() { return uID; }
	
	public void setUID(EOObjectTypeCategoryID objectTypeCategoryID) { uID = objectTypeCategoryID; }
	
	public String getHumanReadableID() { return humanReadableID.getString(); }
	
	public void setHumanReadableID(String humanReadableID) {
		// The check runs only when assertions are enabled; without them a null value is wrapped
		// into the EOString as it is.
		assert Assert.checkArgumentBeeingNotNull(humanReadableID);
		this.humanReadableID = new EOString(humanReadableID, XML_ROLE_ATTR_HUMANREADABLEID);
	}

	public String getProjectUID() { return projectUID; }
	
	public void setProjectUID(String projectUID) { this.projectUID = projectUID; }

	public String getCockpitDataTypeID() { return cockpitDataTypeID.getString(); }
	
	public void setCockpitDataTypeID(String cockpitDataTypeID) { this.cockpitDataTypeID = new EOString(cockpitDataTypeID, XML_ROLE_ATTR_COCKPIT_TYPE_ID); }
	
	public String getDisplayName() {
		return displayname.getString();
	}
	
	public void setDisplayName(String newDisplayName) {
		displayname = new EOString(newDisplayName, XML_ROLE_ATTR_DISPLAYNAME);
	}
	
	public EOFileID getIcon() { return icon; }
	
	public void setIcon(EOFileID icon) { this.icon = icon; }
	
	/**
	 * Returns a fresh ArrayList on each call, so callers can modify the result without altering
	 * the stored attribute list.
	 */
	public Collection<EOAttributeTypeID> getAttributeList() { 
		Collection<EOAttributeTypeID> attributeList_ = new ArrayList<EOAttributeTypeID>(this.attributeList.size());
		attributeList_.addAll(this.attributeList);
		return attributeList_; 
	}
	
	public int getSortPosition() { return sortPosition.getInteger(); }
	
	public int getModCount() { return modCount.getInteger(); }
	
	public void setModCount(int modCount) {this.modCount=  new EOInteger(modCount, XML_ROLE_ATTR_MOD_COUNT); }
	
	/**
	 * Builds a new Timestamp from the stored milliseconds on every call, so changes to the
	 * returned object do not reach modTime.
	 */
	public Timestamp getModTime() {
		return new Timestamp(modTime.getValue().longValue());
	}

	public void setModTime(Timestamp modTime) {
		this.modTime = new EOLong(modTime.getTime(), XML_ROLE_ATTR_MOD_TIME);		
	}

	/**
	 * Only the project UID is written as an attribute; every other value travels as a child
	 * element.
	 */
	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, XML_TAG_ATTR_PROJECT_UID, this.projectUID);
	}
	
	/**
	 * Any attribute name other than the project UID is reported as not handled by returning false.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if(name.equals(EOObjectTypeCategory.XML_TAG_ATTR_PROJECT_UID)){
			this.projectUID = value;
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}
	
	/**
	 * Writes the children in a fixed order. Each field is dereferenced, so a null child throws a
	 * NullPointerException here.
	 */
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int level) throws EXEncoderException {
		uID.writeXMLBody(writeContext, level);
		humanReadableID.writeXMLBody(writeContext, level);
		cockpitDataTypeID.writeXMLBody(writeContext, level);
		displayname.writeXMLBody(writeContext, level);
		icon.writeXMLBody(writeContext, level);
		attributeList.writeXMLBody(writeContext, level);
		sortPosition.writeXMLBody(writeContext, level);
		modCount.writeXMLBody(writeContext, level);
		modTime.writeXMLBody(writeContext, level);
	}

	/**
	 * Dispatches first on the child's type, then on its role for strings, integers, longs and
	 * lists. For example, an EOInteger with role sort_position goes to sortPosition, while an
	 * EOInteger with any role other than modCount or sort_position returns false.
	 */
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if(newChild instanceof EOObjectTypeCategoryID){
			uID = (EOObjectTypeCategoryID) newChild;
			return true;
		}else if(newChild instanceof EOString) {
			EOString eoString = (EOString)newChild;
			String role = eoString.getRole();
			if(role.equals(XML_ROLE_ATTR_HUMANREADABLEID)) 
				humanReadableID = eoString;
			else if(role.equals(XML_ROLE_ATTR_DISPLAYNAME)) 
				displayname = eoString;
			else if(role.equals(XML_ROLE_ATTR_COCKPIT_TYPE_ID)) 
				cockpitDataTypeID = eoString;
			else
				return false;
			return true;
		}else if(newChild instanceof EOInteger) {
			EOInteger eoInteger = (EOInteger)newChild;
			String role = eoInteger.getRole();
			if(role.equals(XML_ROLE_ATTR_MOD_COUNT)) 
				modCount = eoInteger;
			else if(role.equals(EOObjectTypeCategory.XML_ROLE_ATTR_SORTPOSITION)) 
				sortPosition = eoInteger;
			else
				return false;
			return true;
		}else if(newChild instanceof EOLong){
			EOLong eoLong = (EOLong)newChild;
			if(eoLong.getRole().equals(XML_ROLE_ATTR_MOD_TIME)) {
				this.modTime = eoLong;
			}else{
				return false;
			}
			return true;
		}else if(newChild instanceof EOFileID){
			EOFileID fileID = (EOFileID)newChild;
			icon = fileID;
			return true;
		}else if(newChild instanceof EOList<?>) {
			EOList<?> eoList = (EOList<?>)newChild;
			if(eoList.getRole().equals(XML_ROLE_ATTR_ATTRIBUTELIST)) {
				attributeList = (EOList<EOAttributeTypeID>)eoList;
				return true;
			}else
				return false;
		}
		return false;
	}
	
	
}
