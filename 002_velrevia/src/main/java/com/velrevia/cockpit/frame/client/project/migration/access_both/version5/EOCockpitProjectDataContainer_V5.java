/*
 * Holds the list of project data items for one data type uid. It is written as a
 * moduleLib.moduleDataContainer element with the uid as an attribute and the item list as its
 * single child. The list starts empty and is replaced as a whole, either by
 * setCockpitProjectDataItems or by a child read from XML whose tag is List.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOCockpitProjectDataContainer_V5 extends EOEncodableObject {
	public static final String XML_NAME = "moduleLib.moduleDataContainer";

	private static final String ATTR_TAG_DATA_TYPE_UID = "uid";

	String dataTypeUID;
	/**
	 * Starts as an empty list so that hasChildren and getCockpitProjectDataItems work before
	 * anything is read or set.
	 */
	EOList<? extends EOCockpitProjectData_V5> cockpitProjectDataItems = new EOList<EOCockpitProjectData_V5>();

	public EOCockpitProjectDataContainer_V5(String dataTypeUID) {
		super(XML_NAME);
		this.setDataTypeUID(dataTypeUID);
	}

	public EOCockpitProjectDataContainer_V5() {
		super(XML_NAME);
	}

	public EOCockpitProjectDataContainer_V5(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_DATA_TYPE_UID, dataTypeUID);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_DATA_TYPE_UID)) {
			dataTypeUID = value;
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasChildren() {
		// An empty list writes no child element at all, so a container read back from that output
		// keeps the default empty list.
		return !cockpitProjectDataItems.isEmpty();
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		cockpitProjectDataItems.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Children are matched by tag name rather than by type, and the cast is unchecked, so the
		// element types of the list are not checked here.
		if ("List".equals(newChild.getTag())) {
			cockpitProjectDataItems = (EOList<EOCockpitProjectData_V5>) newChild;
			return true;
		}
		return false;
	}

	public String getDataTypeUID() {
		return dataTypeUID;
	}

	public EOList<? extends EOCockpitProjectData_V5> getCockpitProjectDataItems() {
		return cockpitProjectDataItems;
	}

	public void setDataTypeUID(String string) {
		this.dataTypeUID = string;
	}

	public void setCockpitProjectDataItems(EOList<? extends EOCockpitProjectData_V5> list) {
		// Null is rejected only when assertions are enabled; otherwise a null list is stored as
		// given.
		assert list != null;
		this.cockpitProjectDataItems = list;
	}

}
