/*
 * Holds an attribute type's identifier pair for the XML encoding framework: the uID travels as an
 * XML attribute of the frame.attributeTypeID element, while the readable ID travels as a child
 * EOString tagged with the humanreadableID role. The value constructor builds both parts directly.
 * The XMLContext constructor leaves them empty, to be filled through setAttributeFromXML and
 * addChildFromXML as the element is read, and the write methods emit the same two parts back.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOAttributeTypeID_V0 extends EOEncodableObject {

	public static final String XML_NAME = "frame.attributeTypeID"; //$NON-NLS-1$
	private static final String XML_ATTR_TAG_UID = "uID"; //$NON-NLS-1$
	private static final String XML_ROLE_HUMANREADABLE_ID = "humanreadableID"; //$NON-NLS-1$
	
	private String uID;
	private EOString humanreadableID;
	
	public EOAttributeTypeID_V0(final String uID, final String humanreadableID) {
		super(EOAttributeTypeID_V0.XML_NAME);
		this.uID = uID;
		// The role given here is what addChildFromXML checks when reading, so both sides must use
		// the same constant.
		this.humanreadableID = new EOString(humanreadableID, EOAttributeTypeID_V0.XML_ROLE_HUMANREADABLE_ID);
	}

	public EOAttributeTypeID_V0(final XMLContext context) {
		super(EOAttributeTypeID_V0.XML_NAME, context);
	}
	
	public String getUID() {
		return this.uID;
	}
	
	public String getHumanreadableID() {
		return this.humanreadableID.getString();
	}

	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
		appendAttrToXML(outp, EOAttributeTypeID_V0.XML_ATTR_TAG_UID, this.uID);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if ( name.equals(EOAttributeTypeID_V0.XML_ATTR_TAG_UID)) {
			this.uID = value;
			return true;
		} else {
			// Returning false tells the caller that this attribute name was not taken by this
			// class.
			return false;
		}
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent) throws EXEncoderException {
		this.humanreadableID.writeXMLBody(outp, indent);
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOString) {
			final EOString eoString = (EOString) newChild;
			// A string child with any other role is not taken and falls through to return false.
			if (eoString.getRole().equals(EOAttributeTypeID_V0.XML_ROLE_HUMANREADABLE_ID)) {
				this.humanreadableID = eoString;
				return true;
			}			
		}
		return false;
	}
}
