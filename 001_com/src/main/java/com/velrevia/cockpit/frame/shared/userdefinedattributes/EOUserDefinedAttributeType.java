package com.velrevia.cockpit.frame.shared.userdefinedattributes;

import com.velrevia.cockpit.frame.shared.message.EOContainer;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;
import de.welreren.lib.xml.primitiveTypes.EOLong;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.sql.Timestamp;

/**
 * Definition of a user defined attribute type. The project UID is encoded as an XML attribute, and
 * every other field is a child told apart by its class and role.
 */
public class EOUserDefinedAttributeType extends EOEncodableObject {

	/** Name of node for xml serialization */
	public static final String XML_NAME = "frame.UserDefinedAttributeType"; //$NON-NLS-1$

	/** Tag for XML encoding */	
	private static final String XML_TAG_ATTR_PROJECT_UID = "projectUID"; //$NON-NLS-1$
	
	/** role-attributes */
	private static final String XML_ROLE_ATTR_DISPLAYNAME = "displayname";	//$NON-NLS-1$
	private static final String XML_ROLE_ATTR_SORTCRITERIUM_CATEGORY = "sortcriterium_category";	//$NON-NLS-1$
	private static final String XML_ROLE_ATTR_SORTCRITERIUM_STRING = "sortcriterium_STRING";	//$NON-NLS-1$
	private static final String XML_ROLE_ATTR_DATATYPE = "dataType";	//$NON-NLS-1$
	private static final String XML_ROLE_ATTR_COCKPITDATATYPEID = "cockpitDataTypeID";	//$NON-NLS-1$
	private static final String XML_ROLE_ATTR_MOD_COUNT = "modCount"; //$NON-NLS-1$
	private static final String XML_ROLE_ATTR_MOD_TIME = "modTime"; //$NON-NLS-1$
	
	/** The container role for the value range */
	private static final String XML_ROLE_VALUE_RANGE = "valueRange"; //$NON-NLS-1$

	/** the UID */
	private EOAttributeTypeID uID; 
	
	/** The projectUID */
	private String projectUID;

	/** the display name */
	private EOString displayname; 
	
	/** the sort criterium (STRING) */
	private EOString sortCriteriumString = new EOString("", XML_ROLE_ATTR_SORTCRITERIUM_STRING); // an arbitrary string for sorting
	
	/** the sort criterium (category) */
	private EOInteger sortCriteriumCategory = new EOInteger(0, XML_ROLE_ATTR_SORTCRITERIUM_CATEGORY); // the category for sorting
	
	/** the explicitly defined data type ID */
	private EOString cockpitDataTypeID;
	
	/** the datatype ID */
	private EOString datatypeID;
	
	/** the value range as an encodable object */
	private EOContainer valueRangeContainer; // can be null!
	
	/** The modification count - specifies the version number. */
	private EOInteger modCount;

	/** The modification time */
	private EOLong modTime;

	
	/** Constructor for encoding.
	 * 
	 * @param projectUID The projectUID
	 * @param typeID The attributeTypeID
	 * @param displayname The displayname
	 * @param sortCriteriumCategory The sort criterium category
	 * @param sortCriteriumString The sort criterium string
	 * @param cockpitDataTypeID The cockpit-DatatypeID
	 * @param dataTypeID The data type id
	 * @param valueRangeAsEO The valueRange as an EncodableObject
	 * @param modTime Modification time
	 * @param modCount Modification count
	 */
	public EOUserDefinedAttributeType(String projectUID, 
									EOAttributeTypeID typeID, 
									String displayname,
									Integer sortCriteriumCategory,
									String sortCriteriumString,
									String cockpitDataTypeID,
									String dataTypeID,
									EOEncodableObject valueRangeAsEO,
									Timestamp modTime,
									int modCount) 
	{
		super(XML_NAME);
		
		this.uID = typeID;
		
		this.projectUID = projectUID;
		
		this.displayname = new EOString(displayname, XML_ROLE_ATTR_DISPLAYNAME);
		
		this.sortCriteriumCategory = new EOInteger(sortCriteriumCategory, XML_ROLE_ATTR_SORTCRITERIUM_CATEGORY);
		this.sortCriteriumString = new EOString(sortCriteriumString, XML_ROLE_ATTR_SORTCRITERIUM_STRING);
		this.cockpitDataTypeID = new EOString(cockpitDataTypeID, XML_ROLE_ATTR_COCKPITDATATYPEID);
		this.datatypeID = new EOString(dataTypeID, XML_ROLE_ATTR_DATATYPE);

		// The value range is optional. When it is null no container is made, nothing is written
		// for it, and getValueRangeAsEO returns null.
		if(valueRangeAsEO != null) {
			this.valueRangeContainer = new EOContainer(XML_ROLE_VALUE_RANGE, valueRangeAsEO);
		}
		
		this.modCount = new EOInteger(modCount, XML_ROLE_ATTR_MOD_COUNT);
		// modTime must not be null. It is stored as epoch milliseconds, so any precision below one
		// millisecond is lost.
		this.modTime = new EOLong(modTime.getTime(), XML_ROLE_ATTR_MOD_TIME);

	}
	
	/**
	 * Only the two sort criteria get defaults here (an empty string and category 0). The other
	 * children stay null until decoded, and their getters and writeChildrenToXML throw on null.
	 */
	public EOUserDefinedAttributeType() {
		super(XML_NAME);
	}
	
	public EOUserDefinedAttributeType(XMLContext xmlContext) {
		super(XML_NAME,xmlContext);
	}
	
	/** @return the attributeTypeID */ 
	public EOAttributeTypeID getUID() {
		return uID;
	}
	
	/** Sets the attributeTypeID of this objekt*/
	public void setUID(EOAttributeTypeID eoAttributeTypeID) {
		uID = eoAttributeTypeID;
	}
	
	/** @return the projectUID*/
	public String getProjectUID() {
		return projectUID;
	}
	
	/** Sets the projectUID */
	public void setProjectUID(String pUID) {
		projectUID = pUID;
	}
	
	/** @return the datatype ID (full name) */
	public String getDataTypeID() {
		return datatypeID.getString();
	}
	
	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
	 */
	protected void appendAttributesToXML(WriteContext context) throws EXEncoderException {	
		appendAttrToXML(context, XML_TAG_ATTR_PROJECT_UID, projectUID);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	protected boolean setAttributeFromXML(String tag, String value) {
		boolean result = false;
		
		if (tag.equals(XML_TAG_ATTR_PROJECT_UID)) {
			projectUID = value;
			result = true ;
		} 

		return result;
	}

	protected boolean hasChildren() {
		return true;
	}
	
	/** @return the modification count */
	public int getModCount() {
		return modCount.getInteger();
	}
	
	/** Sets the modification count. */
	public void setModCount(int modCount) {
		// The wrapper is replaced rather than changed, so it always carries the mod-count role.
		this.modCount = new EOInteger(modCount, XML_ROLE_ATTR_MOD_COUNT);
	}
	
	/** @return the modification time */
	public Timestamp getModTime() {
		// A new Timestamp is returned on each call, so changing it does not change the stored
		// time.
		return new Timestamp(modTime.getValue().longValue());
	}
	
	/** Sets the modification time */
	public void setModTime(Timestamp modTime) {
		this.modTime = new EOLong(modTime.getTime(), XML_ROLE_ATTR_MOD_TIME);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
	 */
	protected void writeChildrenToXML(WriteContext context, int indent) throws EXEncoderException {
		// The value range is written first and only when present. Every other child is always
		// written and must not be null.
		if (valueRangeContainer != null) {
			valueRangeContainer.writeXMLBody(context, indent);
		}
		
		uID.writeXMLBody(context, indent);
		datatypeID.writeXMLBody(context, indent);
		displayname.writeXMLBody(context, indent);
		sortCriteriumString.writeXMLBody(context, indent);
		sortCriteriumCategory.writeXMLBody(context, indent);
		cockpitDataTypeID.writeXMLBody(context, indent);
		modCount.writeXMLBody(context, indent);
		modTime.writeXMLBody(context, indent);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean result = false;
		
		// An EOContainer, EOString, EOInteger or EOLong whose role is not known is rejected with
		// false. A repeated role replaces the earlier child.
		if(newChild instanceof EOAttributeTypeID) {
			uID = (EOAttributeTypeID)newChild;
			result = true;
		} else if (newChild instanceof EOContainer) {
			EOContainer cont = (EOContainer)newChild;
			if (cont.getRole().equals(XML_ROLE_VALUE_RANGE)) {
				valueRangeContainer = cont;
				result = true;
			}
		} else if (newChild instanceof EOString) {
			EOString attribute = (EOString)newChild;
			String role = attribute.getRole();
			if (role.equals(XML_ROLE_ATTR_DATATYPE) ) {
				datatypeID = attribute;
				result = true;
			} else if (role.equals(XML_ROLE_ATTR_DISPLAYNAME) ) {
				displayname = attribute;
				result = true;
			} else if (role.equals(XML_ROLE_ATTR_SORTCRITERIUM_STRING) ){
				sortCriteriumString = attribute;
				result = true;
			} else if (role.equals(XML_ROLE_ATTR_COCKPITDATATYPEID)) {
				// get the short datatype ID
				attribute = getShortID(attribute);
				cockpitDataTypeID = attribute;
				result = true;
			}  
		} else if (newChild instanceof EOInteger) {
			EOInteger iAttribute = (EOInteger)newChild;
			String role = iAttribute.getRole();
			if (role.equals(XML_ROLE_ATTR_SORTCRITERIUM_CATEGORY) ) {
				sortCriteriumCategory = iAttribute ;
				result = true;
			} else if(role.equals(XML_ROLE_ATTR_MOD_COUNT)) {
				modCount = iAttribute;
				result = true;
			} 
		} else if (newChild instanceof EOLong) {
			EOLong lAttribute = (EOLong)newChild;
			String role = lAttribute.getRole();
			if(role.equals(XML_ROLE_ATTR_MOD_TIME)) {
				modTime = lAttribute;
				result = true;
			} 
		}

		return result;
	}
	
	/** @return the value range as an encapsulated encodable object */
	public EOEncodableObject getValueRangeAsEO() {
		if (valueRangeContainer != null) {
			return valueRangeContainer.getContent();
		} else {
			return null;
		}
	}

	/** @return the name of the user defined attribute*/
	public String getDisplayName() {
		return displayname.getString();
	}
	
	/** @return the sort criterium string */
	public String getSortCriteriumString() {
		return sortCriteriumString.getString();
	}
	
	/** @return the sort criterium category */
	public Integer getSortCriteriumCategory() {
		return sortCriteriumCategory.getInteger();
	}

	/** @return the cockpitDataTypeID*/
	public String getCockpitDataTypeID() {
		return cockpitDataTypeID.getString();
	}
	
	/** Sets the cockpitDataTypeID*/
	public void setCockpitDataTypeID(String ID) {
		this.cockpitDataTypeID = new EOString(ID, XML_ROLE_ATTR_COCKPITDATATYPEID);
	}

	/** Sets the displayname*/
	public void setDisplayName(String newDisplayName) {
		this.displayname = new EOString(newDisplayName, XML_ROLE_ATTR_DISPLAYNAME);
	}

	/** Strips a "module." prefixed ID down to the part after its second-to-last dot. */
	private EOString getShortID(EOString ID) {
		String strID = ID.getString();
		// Applies only to IDs that begin with "module.". For example, "module.a.b.c" becomes
		// "b.c". "module.x" has a single dot, so the position is -1 and the ID stays whole.
		if (strID.indexOf("module.") == 0) { //$NON-NLS-1$
			strID = strID.substring(getPosOfPreLastDot(strID) + 1);
			ID = new EOString(strID, ID.getRole()); 
		}
		return ID;
	}
	
	/** Retrieves the position of the second-to-last dot ('.') in string. 
	 * If the string contains fewer than two dots, -1 is returned.*/
	private int getPosOfPreLastDot(String string) {
		// Walks the dots from the left and keeps the last one found before the final dot. For
		// "module.x.y" the dots are at 6 and 8, so the result is 6. With no dots, lastIndexOf
		// gives -1 and the loop ends at once.
		int lastDotPos = string.lastIndexOf(".");		 //$NON-NLS-1$
		int preLastDotPos = -1;
		int dotPos;
		boolean found=false;
		while (!found) {
			dotPos = string.indexOf(".", preLastDotPos + 1);	 //$NON-NLS-1$
			if (dotPos < lastDotPos) {
				preLastDotPos = dotPos;
			} else {
				found = true;
			}
		}
		return preLastDotPos;
	}
}
