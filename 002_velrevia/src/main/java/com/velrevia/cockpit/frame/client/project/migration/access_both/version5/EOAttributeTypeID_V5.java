/*
 * Encodes an attribute type identifier as a frame.attributeTypeID element. The uID is written as
 * an XML attribute, and the human-readable id as an EOString child with role humanreadableID. On
 * write, appendAttributesToXML emits the uID and writeChildrenToXML emits the string; on read,
 * setAttributeFromXML and addChildFromXML fill the same two fields back in.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOAttributeTypeID_V5 extends EOEncodableObject {
	public static final String XML_NAME = "frame.attributeTypeID";
	private static final String XML_ATTR_TAG_UID = "uID";
	private String eoAttributeTypeID;
	private static final String XML_ROLE_HUMANREADABLE_ID = "humanreadableID";
	private EOString humanreadableID;

	public EOAttributeTypeID_V5(String uID, String humanreadableID) {
		super(XML_NAME);
		eoAttributeTypeID = uID;
		this.humanreadableID = new EOString(humanreadableID, XML_ROLE_HUMANREADABLE_ID);

	}

	/**
	 * Used when reading. Both fields stay unset until the read callbacks run, and
	 * getHumanreadableID dereferences humanreadableID, so the EOString child must have been added
	 * before it is called.
	 */
	public EOAttributeTypeID_V5(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public String getEOAttributeTypeID() {
		return eoAttributeTypeID;
	}

	public String getHumanreadableID() {
		return humanreadableID.getString();
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, XML_ATTR_TAG_UID, eoAttributeTypeID);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(XML_ATTR_TAG_UID)) {
			eoAttributeTypeID = value;
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasChildren() {
		// Always true, because the human-readable id is emitted as a child element in every case.
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		humanreadableID.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOString) {
			final EOString eoString = (EOString) newChild;
			// Only an EOString with role humanreadableID is taken; an EOString with any other
			// role, or a child of any other type, returns false.
			if (eoString.getRole().equals(XML_ROLE_HUMANREADABLE_ID)) {
				humanreadableID = eoString;
				return true;
			}
		}
		return false;
	}
}
