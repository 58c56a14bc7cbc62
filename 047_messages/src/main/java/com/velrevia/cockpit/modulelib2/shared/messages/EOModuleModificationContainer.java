/*
 * Encodes a batch of changes for one data type. It holds added, modified and removed module data
 * items, each list tagged with its own role, and the type UID as an XML attribute. Writing puts
 * out the three lists in a fixed order. Reading sends each incoming list to a field by its role.
 * The setters re-tag a given list with the matching role, so after a write and a read it lands in
 * the same field again.
 */
package com.velrevia.cockpit.modulelib2.shared.messages;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOModuleModificationContainer extends EOEncodableObject {

	public final static String XML_NAME = "modulelib.moduledatacontainer";

	private final static String ATTR_TAG_DATA_TYPE_UID = "data_type_uid";

	private final static String ROLE_ADDED_ITEMS = "addeditems";
	private final static String ROLE_MODIFIED_ITEMS = "modifieditems";
	private final static String ROLE_REMOVED_ITEMS = "removeditems";

	/**
	 * Written as the data_type_uid attribute; stays null until set or read from XML.
	 */
	String dataTypeUID;
	/**
	 * These three fields are visible to the package. The setters and reading XML replace them
	 * whole rather than filling them.
	 */
	EOList<EOModuleData> addedItems = new EOList<EOModuleData>(ROLE_ADDED_ITEMS);
	EOList<EOModuleData> modifiedItems = new EOList<EOModuleData>(ROLE_MODIFIED_ITEMS);
	EOList<EOModuleData> removedItems = new EOList<EOModuleData>(ROLE_REMOVED_ITEMS);


	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_DATA_TYPE_UID, dataTypeUID);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_DATA_TYPE_UID)) {
			dataTypeUID = value;
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	protected boolean hasChildren() {
		// The type UID alone does not count as a child; only the three lists are checked.
		if( addedItems.isEmpty()
				&& modifiedItems.isEmpty()
				&& removedItems.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
	 */
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// Each list carries its own role, so this order does not decide which field an item lands
		// in when read back.
		addedItems.writeXMLBody(writeContext, depth);
		modifiedItems.writeXMLBody(writeContext, depth);
		removedItems.writeXMLBody(writeContext, depth);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Any element tagged "List" is claimed. One whose role matches none of the three is taken
		// without being stored.
		if("List".equals(newChild.getTag())){
			EOList list = (EOList) newChild;
			// The decoded list replaces the field; items already held in the old list are not
			// kept.
			if(ROLE_ADDED_ITEMS.equals(list.getRole())){
				addedItems = list;
			}else if(ROLE_MODIFIED_ITEMS.equals(list.getRole())){
				modifiedItems = list;
			}else if(ROLE_REMOVED_ITEMS.equals(list.getRole())){
				removedItems = list;
			}
			return true;
		}
		return false;

	}

	public EOModuleModificationContainer(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOModuleModificationContainer(){
		super(XML_NAME);
	}

	public String getDataTypeUID() {
		return dataTypeUID;
	}

	public void setDataTypeUID(String dataTypeUID) {
		this.dataTypeUID = dataTypeUID;
	}

	public EOList<EOModuleData> getAddedItems() {
		return addedItems;
	}

	public EOList<EOModuleData> getModifiedItems() {
		return modifiedItems;
	}

	public EOList<EOModuleData> getRemovedItems() {
		return removedItems;
	}

	/**
	 * The given list itself is re-tagged with the added-items role, so the caller's object
	 * changes. The assert only acts when assertions are enabled.
	 */
	public void setAddedItems(EOList<EOModuleData> list) {
		assert list != null;
		list.setRole(ROLE_ADDED_ITEMS);
		addedItems = list;
	}

	/**
	 * Same as setAddedItems, with the modified-items role.
	 */
	public void setModifiedItems(EOList<EOModuleData> list) {
		assert list != null;
		list.setRole(ROLE_MODIFIED_ITEMS);
		modifiedItems = list;
	}

	/**
	 * Same as setAddedItems, with the removed-items role.
	 */
	public void setRemovedItems(EOList<EOModuleData> list) {
		assert list != null;
		list.setRole(ROLE_REMOVED_ITEMS);
		removedItems = list;
	}
}
