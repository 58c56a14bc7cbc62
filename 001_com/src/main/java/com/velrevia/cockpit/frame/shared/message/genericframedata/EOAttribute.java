/*
 * Holds one attribute of generic frame data as an XML-encodable pair: a type ID and a value that
 * can be any encodable object. Encoding writes no XML attributes and emits the type ID, then the
 * value, as children. Decoding routes each child into one of the two fields by its runtime type.
 * Both fields start null outside the copy constructor, so they must be set before
 * writeChildrenToXML runs.
 */
package com.velrevia.cockpit.frame.shared.message.genericframedata;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOAttribute extends EOEncodableObject {

	public static final String XML_NAME = "frame.attribute"; //$NON-NLS-1$
	
	/** the AttributeTypeID*/
	private EOAttributeTypeID attributeTypeUID;
	
	/** the value */
	private EOEncodableObject valueAsEO;
	
	public EOAttribute(String xmlName) {
		super(xmlName);
	}
	
	public EOAttribute() {
		super(XML_NAME);
	}

	public EOAttribute(String xmlName, XMLContext context) {
		super(xmlName, context);
	}

	public EOAttribute(XMLContext context) {
		super(XML_NAME, context);
	}

	/** Copy-Constructor */
	public EOAttribute(EOAttribute attr) {
		// The copy always takes XML_NAME, even when attr used another name, and it shares attr's
		// type ID and value objects instead of cloning them.
		super(XML_NAME);
		attributeTypeUID = attr.getAttributeTypeUID();
		valueAsEO = attr.getValueAsEO();
	}

	/** @return the attributeTypeID*/
	public EOAttributeTypeID getAttributeTypeUID() {
		return attributeTypeUID;
	}

	/** @return the value, encapsulated in an encodable object */
	public EOEncodableObject getValueAsEO() {
		return valueAsEO;
	}

	/** Sets the attributeTypeID */
	public void setAttributeTypeID(EOAttributeTypeID typeID) {
		attributeTypeUID = typeID;
	}

	public void setValueAsEO(EOEncodableObject o) {
		valueAsEO = o;
	}

	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	protected void appendAttributesToXML(WriteContext context) throws EXEncoderException {}

	protected boolean hasChildren() {
		return true;
	}

	protected void writeChildrenToXML(WriteContext context, int depth) throws EXEncoderException {
		attributeTypeUID.writeXMLBody(context, depth);
		valueAsEO.writeXMLBody(context, depth);
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// The type ID is itself an EOEncodableObject, so it must be tested first; otherwise the
		// second branch would store it as the value.
		if (newChild instanceof EOAttributeTypeID) {
			attributeTypeUID = (EOAttributeTypeID)newChild;
			return true;
		} else if (newChild instanceof EOEncodableObject) {
			valueAsEO = (EOEncodableObject)newChild;
			return true;
		} 
		
		return false;
	}	
}
