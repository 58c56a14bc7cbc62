package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Collections;
import java.util.List;

/**
 * XML Encodable module data object
 */
public class EOModuleData_V0 extends EOGenericMessage {
	
	/** XML tag */
	public final static String XML_NAME = "moduleLib.moduleData"; //$NON-NLS-1$
	
	/** XML attribute tag for uid */
	private final static String ATTR_TAG_UID = "uid"; //$NON-NLS-1$
	/** XML attribute tag for datatype */
	private final static String ATTR_TAG_DATA_TYPE_UID = "datatypeuid"; //$NON-NLS-1$
	/** XML attribute tag for project uid */
	private final static String ATTR_TAG_PROJECT_UID = "projectuid"; //$NON-NLS-1$
	/** XML attribute tag for modification time */
	private final static String ATTR_TAG_MOD_TIME = "modTime"; //$NON-NLS-1$
	/** XML attribute tag for modification count */
	private final static String ATTR_TAG_MODCOUNT = "modCount"; //$NON-NLS-1$
	/** XML role name for user defined attributes */
	private final static String ROLE_USERDEF_ATTRIBUTES = "userdefinedAttributes";	 //$NON-NLS-1$
	
	/** project uid */
	private String projectUID;
	/** datatype uid */
	private String dataTypeUID;
	/** unique id */
	private String uid;
	/** last modification time */
	private long modificationTime;
	/** last modification count */
	private int modificationCount;
	
	
	/** construct new object */
	public EOModuleData_V0() {
		super(XML_NAME);
	}
	
	/**
	 * construct new object from xml
	 * @param xmlContext xml context object
	 */
	public EOModuleData_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	/** construct new object */
	public EOModuleData_V0(String xml_name) {
		super(xml_name);
	}
	
	/**
	 * construct new object from xml
	 * @param xmlContext xml context object
	 */
	public EOModuleData_V0(String xml_name, XMLContext xmlContext) {
		super(xml_name, xmlContext);
	}
	
	/**
	 * This object's attributes are written before the superclass's.
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_UID, this.uid);
		appendAttrToXML(writeContext, ATTR_TAG_DATA_TYPE_UID, this.dataTypeUID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, this.projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_MOD_TIME, this.modificationTime);
		appendAttrToXML(writeContext, ATTR_TAG_MODCOUNT, this.modificationCount);
		super.appendAttributesToXML(writeContext);
	}
	
	/**
	 * Always returns true, so every attribute counts as handled. Known names take the value as is,
	 * null included. Unknown names reach the superclass only when the value is non-null.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_UID)) {
			this.uid = value;
		} else if (name.equals(ATTR_TAG_DATA_TYPE_UID)) {
			this.dataTypeUID = value;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
		} else if (name.equals(ATTR_TAG_MOD_TIME)) {
			try {
				// Accepts either milliseconds as a plain number, e.g. "1000", or a string that
				// toTimestamp can read.
				this.modificationTime = Long.parseLong(value);
			} catch (NumberFormatException nfE) {
				// not a plain number: read it as a timestamp string
				this.modificationTime = toTimestamp(value).getTime();
			}
		} else if (name.equals(ATTR_TAG_MODCOUNT)) {
			// A non-numeric count throws NumberFormatException to the caller.
			this.modificationCount = Integer.parseInt(value);
		} else if(value!=null){
			super.setAttributeFromXML(name, value);
		}
		return true;
	}

	/**
	 * @return Returns the projectUID.
	 */
	public String getProjectUID() {
		return this.projectUID;
	}

	/**
	 * @return unique id
	 */
	public String getUid() {
		return this.uid;
	}

	
	/**
	 * @return datatype uid
	 */
	public String getDataTypeUid() {
		return this.dataTypeUID;
	}

	/**
	 * @return modification count
	 */
	public int getModCount() {
		return this.modificationCount;
	}

	/**
	 * @return Returns the moddate.
	 */
	public long getModTime() {
		return this.modificationTime;
	}

	/**
	 * set projectUID
	 * @param string
	 */
	public void setProjectUID(String string) {
		this.projectUID = string;
	}

	
	/**
	 * set uid
	 * @param string
	 */
	public void setUid(String string) {
		this.uid = string;
	}

	
	/**
	 * set dataTypeUID
	 * @param uid
	 */
	public void setDatatypeUID(String uid) {
		this.dataTypeUID = uid;
	}

	/** set modcount
	 * @param value
	 */
	public void setModCount(int value) {
		this.modificationCount = value;
	}

	/** set modTime
	 * @param timestamp
	 */
	public void setModTime(long timestamp) {
		this.modificationTime = timestamp;
	}



	/** get custom attributes 
	 * @return EOList with all custom attributes (EOAttribute)
	 */
	public EOList<EOAttribute_V0> getCustomAttributes() {
		//noinspection unchecked
		EOList<EOAttribute_V0> list = (EOList<EOAttribute_V0>) (Object) this.getChild(ROLE_USERDEF_ATTRIBUTES);
		// With no stored list, a new empty list is returned that is not attached to this object.
		// Adding to it changes nothing here, so use setCustomAttributes to store entries.
		if(list==null) {
			list = new EOList<EOAttribute_V0>(ROLE_USERDEF_ATTRIBUTES);
		}
		return list;
	}	
	
	
	/** set custom attributes
	 * @param customAttributes List with all custom attributes (EOAttribute)
	 */
	public void setCustomAttributes(List customAttributes) {
		//noinspection unchecked
		EOList<EOAttribute_V0> list = (EOList<EOAttribute_V0>) (Object) this.getChild(ROLE_USERDEF_ATTRIBUTES);
		// Creates and attaches the list on first use, passing it to setChilds as the only entry.
		if( list==null ) {
			list = new EOList<EOAttribute_V0>(ROLE_USERDEF_ATTRIBUTES);
			super.setChilds(Collections.singletonList(list));
		}
		// Replaces any previous entries with the given ones.
		list.clear();
		list.addAll(customAttributes);
	}
	
	/**
	 * Returns the first child with a matching role, or null. Children without a role are skipped.
	 */
	private EOEncodableObjectWithRole getChild(String role) {
		EOEncodableObjectWithRole result = null;
		for (Object child : this.getChilds()) {
			if(child instanceof EOEncodableObjectWithRole) {
				EOEncodableObjectWithRole eoWithRole = (EOEncodableObjectWithRole)child;
				if(eoWithRole.getRole().equals(role)) {
					result = eoWithRole;
					break;
				}
			}
		}
		return result;
	}

}
