/*
 * Provides an XML-encodable object for one module data container, written under the element name
 * moduleLib.moduleDataContainer. It carries a uid attribute with the data type UID and one list
 * child with the project data items. Encoding writes the attribute, and it writes the list body
 * only when the list is non-empty. Decoding sets the UID from the uid attribute and takes a child
 * tagged "List" as the item list.
 */
package com.velrevia.cockpit.frame.shared.dump;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOCockpitProjectDataContainer extends EOEncodableObject {

	public static final String XML_NAME = "moduleLib.moduleDataContainer";
	private static final String ATTR_TAG_DATA_TYPE_UID = "uid";

	String dataTypeUID;
	/**
	 * Starts as an empty list, so a fresh container reports no children and writes no list body.
	 */
	EOList<? extends EOCockpitProjectData> cockpitProjectDataItems = new EOList<EOCockpitProjectData>();

	public EOCockpitProjectDataContainer(final String dataTypeUID) {
		super(XML_NAME);
		setDataTypeUID(dataTypeUID);
	}

	public EOCockpitProjectDataContainer() {
		super(XML_NAME);
	}

	public EOCockpitProjectDataContainer(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(final EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_DATA_TYPE_UID, dataTypeUID);
	}

	/**
	 * Returning true marks the attribute as consumed, and any other attribute name returns false.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if (name.equals(ATTR_TAG_DATA_TYPE_UID)) {
			dataTypeUID = value;
			return true;
		}

		return false;
	}

	@Override
	protected boolean hasChildren() {
		return !cockpitProjectDataItems.isEmpty();
	}

	@Override
	protected void writeChildrenToXML(final EncodableObjectBase.WriteContext writeContext, final int depth) throws EXEncoderException {
		cockpitProjectDataItems.writeXMLBody(writeContext, depth);
	}

	/**
	 * Only a child tagged "List" is accepted, and it replaces the current list through an
	 * unchecked cast, so its elements are not type-checked here. Any other child returns false.
	 */
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if ("List".equals(newChild.getTag())) {
			cockpitProjectDataItems = (EOList<EOCockpitProjectData>)newChild;
			return true;
		}

		return false;
	}

	public String getDataTypeUID() {
		return dataTypeUID;
	}

	public EOList<? extends EOCockpitProjectData> getCockpitProjectDataItems() {
		return cockpitProjectDataItems;
	}

	public void setDataTypeUID(final String dataTypeUID) {
		this.dataTypeUID = dataTypeUID;
	}

	/**
	 * A null list is rejected only when assertions are enabled.
	 */
	public void setCockpitProjectDataItems(final EOList<? extends EOCockpitProjectData> cockpitProjectDataItems) {
		assert cockpitProjectDataItems != null;
		this.cockpitProjectDataItems = cockpitProjectDataItems;
	}
}
