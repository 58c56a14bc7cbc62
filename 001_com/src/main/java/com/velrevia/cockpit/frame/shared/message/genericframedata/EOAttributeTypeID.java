/*
 * Identifies an attribute type by a machine ID and a human-readable ID. The machine ID is encoded
 * as the XML attribute uID, and the human-readable ID as a child EOString with the humanreadableID
 * role. The encoding constructor fills both fields. The decoding constructor leaves them null
 * until setAttributeFromXML and addChildFromXML receive matching input.
 */
package com.velrevia.cockpit.frame.shared.message.genericframedata;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOAttributeTypeID extends EOEncodableObject {
	
	/** Name of node for xml serialization */
	public static final String XML_NAME = "frame.attributeTypeID";
	
	/** Tags and role for xml encoding*/
	private static final String XML_ATTR_TAG_UID = "uID";
	private static final String XML_ROLE_HUMANREADABLE_ID = "humanreadableID";

	/** the attribute type ID */
	private String eoAttributeTypeID;
	
	/** saves the attributes humanreadable ID */ 
	private EOString humanreadableID;
	
	public EOAttributeTypeID(String typeID, String humanreadableID) {
		super(XML_NAME);
		eoAttributeTypeID = typeID;
		this.humanreadableID = new EOString(humanreadableID, XML_ROLE_HUMANREADABLE_ID); 
	}
	
	/** constructor for decoding*/
	public EOAttributeTypeID(XMLContext context) {
		super(XML_NAME, context);
	}

	/** @return the attribute type ID*/
	public String getEOAttributeTypeID() {
		return eoAttributeTypeID;
	}
	
	/** gets the attribute's humanreadable ID*/
	public String getHumanreadableID() {
		// Throws NullPointerException if a decoded node never received its humanreadableID child.
		return humanreadableID.getString();
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
	 */
	protected void appendAttributesToXML(WriteContext context) throws EXEncoderException {
		appendAttrToXML(context, XML_ATTR_TAG_UID, eoAttributeTypeID);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	protected boolean setAttributeFromXML(String attribute, String value) {
		// Only the uID name is consumed; any other attribute name yields false and leaves this
		// object unchanged.
		if(attribute.equals(XML_ATTR_TAG_UID)) {
			eoAttributeTypeID = value;
			return true;
		} 
		return false;
	}

	protected boolean hasChildren() {
		return true;
	}

	protected void writeChildrenToXML(WriteContext context, int depth) throws EXEncoderException {
		humanreadableID.writeXMLBody(context, depth);
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// A string child is accepted only when its role matches, so strings with other roles are
		// refused with false.
		if (newChild instanceof EOString
		    && ((EOString)newChild).getRole().equals(XML_ROLE_HUMANREADABLE_ID)) {
			humanreadableID = (EOString)newChild;
			return true;
		}
		
		return false;
	}
	
}
