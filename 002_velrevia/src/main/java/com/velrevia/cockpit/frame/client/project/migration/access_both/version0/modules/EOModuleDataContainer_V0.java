package com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Container collecting all data items of one module datatype.
 */
public class EOModuleDataContainer_V0<T extends EOModuleData_V0> extends EOEncodableObject {

	private static final String
		ATTR_TAG_DATA_TYPE_UID = "uid";

	/**
	 * Stays null after the no-argument and XMLContext constructors until it is set or decoded.
	 */
	String dataTypeUID;
	EOList<T> moduleDataItems;
	
	public static final String XML_NAME = "moduleLib.moduleDataContainer";

	public EOModuleDataContainer_V0(){
		super(XML_NAME);

		// Every constructor creates an empty list, so hasChildren and writeChildrenToXML never see
		// null before a decoded list arrives.
		this.moduleDataItems = new EOList<T>();
	}
	
	public EOModuleDataContainer_V0(String value) {
		super(XML_NAME);
		
		setDataTypeUID(value);
		
		this.moduleDataItems = new EOList<T>();
	}
	
	public EOModuleDataContainer_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);

		this.moduleDataItems = new EOList<T>();
	}





	/**
	 * Append this object's attributes to the xml output
	 */
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext)
		throws EXEncoderException {
		// The data type uid is written under the attribute name "uid", which setAttributeFromXML
		// reads back.
		appendAttrToXML(writeContext, ATTR_TAG_DATA_TYPE_UID, this.dataTypeUID);
	}




	/**
	 * Check whether or not we have children.
	 */
	protected boolean hasChildren() {
		return !moduleDataItems.isEmpty();
	}




	

	/**
	 * Create the body for this object, that is, all children
	 */
	protected void writeChildrenToXML(EncodableObjectBase.WriteContext writeContext, int object_nr)
	throws EXEncoderException {
		moduleDataItems.writeXMLBody(writeContext, object_nr);
	}




	/**
	 * Set this object's attributes from the given xml tree node
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_DATA_TYPE_UID)) {
			dataTypeUID = value;
            return true;
		}
		return false;
	}




	/**
	 * Set this object's body from the given xml tree node
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// A decoded "List" child replaces the constructor's list outright; if several arrive, the
		// last one wins. The unchecked cast relies on the factory having produced items of type T.
		if ("List".equals(newChild.getTag())) {
			this.moduleDataItems = (EOList<T>)newChild;
			return true;
		}
		return false;
	}
	
	/**
	 * Get the data type UID this container is holding for
	 * @return the dataTypeUID
	 */
	public String getDataTypeUID() {
		return dataTypeUID;
	}

	/**
	 * Get data items
	 * @return the moduleDataItems
	 */
	public EOList<T> getModuleDataItems() {
		return moduleDataItems;
	}
	
	/**
	 * Set the data type UID of this container
	 * @param value
	 */
	public void setDataTypeUID(String value) {
		this.dataTypeUID = value;
	}

	
	/**
	 * Set data items
	 * @param value
	 */
	public void setModuleDataItems(EOList<T> value) {
		// The list must not be null, because hasChildren and writeChildrenToXML dereference it.
		// The assert is only checked when assertions are enabled.
		assert value != null;
		
		this.moduleDataItems = value;
	}
}
