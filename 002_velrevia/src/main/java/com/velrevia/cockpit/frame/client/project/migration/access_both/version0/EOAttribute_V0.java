/*
 * Pairs an attribute type ID with a value that may be any encodable object, stored as two child
 * elements and no XML attributes. Writing emits the type ID first and then the value. Reading
 * sorts incoming children into the two fields by their class. Extra constructors let the same
 * two-child layout be written under another element name or decoded from an XMLContext.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOAttribute_V0 extends EOEncodableObject {

	public static final String XML_NAME = "frame.attribute";  //$NON-NLS-1$
					
	private EOAttributeTypeID_V0 attributeTypeUID;
	private EOEncodableObject valueAsEO;
	
	public EOAttribute_V0() {
		super(EOAttribute_V0.XML_NAME);
	}
	
	/**
	 * Lets the same type-ID and value layout be written under an element name other than
	 * frame.attribute.
	 */
	public EOAttribute_V0(final String xmlName) {
		super(xmlName);
	}

	public EOAttribute_V0(final XMLContext context) {
		super(EOAttribute_V0.XML_NAME, context);
	}
	
	public EOAttribute_V0(final String xmlName, final XMLContext context) {
		super(xmlName, context);
	}
	
	/**
	 * Takes over the source's references, so the copy and the source share the same type-ID and
	 * value objects. The copy always gets the frame.attribute element name, even when the source
	 * was built with another name.
	 */
	public EOAttribute_V0(final EOAttribute_V0 eoAttribute) {
		super(EOAttribute_V0.XML_NAME);
		this.attributeTypeUID = eoAttribute.getAttributeTypeUID();
		this.valueAsEO = eoAttribute.getValueAsEO();
	}
	
	public EOAttributeTypeID_V0 getAttributeTypeUID() {
		return this.attributeTypeUID;
	}

	public EOEncodableObject getValueAsEO() {  
		return this.valueAsEO;
	}
		
	public void setAttributeTypeID(final EOAttributeTypeID_V0 attributeTypeID) {
		this.attributeTypeUID = attributeTypeID;
	}

	public void setValueAsEO(final EOEncodableObject eo){
		this.valueAsEO = eo;
	}
	
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		return false;
	}

	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
		// no attributes
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent) throws EXEncoderException {
		this.attributeTypeUID.writeXMLBody(outp, indent);
		this.valueAsEO.writeXMLBody(outp, indent);
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		// This test must come before the general one, since EOAttributeTypeID_V0 is itself an
		// EOEncodableObject and would otherwise be stored as the value.
		if (newChild instanceof EOAttributeTypeID_V0) {
			this.attributeTypeUID = (EOAttributeTypeID_V0) newChild;
			return true;
		} else if (newChild instanceof EOEncodableObject) {
			// Any other encodable child replaces the value; if several arrive, the last one read
			// is kept.
			this.valueAsEO = (EOEncodableObject) newChild;
			return true;
		}
		
		return false;
	}
}
