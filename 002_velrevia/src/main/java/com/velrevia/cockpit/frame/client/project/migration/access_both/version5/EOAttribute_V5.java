/*
 * Pairs an attribute type identifier with a value object, and stores both as child elements with
 * no XML attributes of its own. The four plain constructors differ only in the element name and in
 * whether an XMLContext is given. The copy constructor shares the source's type id and value
 * objects instead of cloning them, and always uses frame.attribute as its name. On write the type
 * id comes before the value; on read, children are told apart by their Java type.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOAttribute_V5 extends EOEncodableObject {
	public static final String XML_NAME = "frame.attribute";
	private EOAttributeTypeID_V5 attributeTypeUID;
	private EOEncodableObject valueAsEO;

	public EOAttribute_V5() {
		super(XML_NAME);
	}

	public EOAttribute_V5(String xmlName) {
		super(xmlName);
	}

	public EOAttribute_V5(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOAttribute_V5(String xmlName, XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}

	/**
	 * This copy constructor creates a shallow copy.
	 *
	 * @param eoAttribute
	 */
	public EOAttribute_V5(EOAttribute_V5 eoAttribute) {
		super(XML_NAME);
		attributeTypeUID = eoAttribute.getAttributeTypeUID();
		valueAsEO = eoAttribute.getValueAsEO();
	}

	public EOAttributeTypeID_V5 getAttributeTypeUID() {
		return attributeTypeUID;
	}

	public EOEncodableObject getValueAsEO() {
		return valueAsEO;
	}

	public void setAttributeTypeID(EOAttributeTypeID_V5 attributeTypeID) {
		this.attributeTypeUID = attributeTypeID;
	}


	public void setValueAsEO(EOEncodableObject eo) {
		valueAsEO = eo;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// Both fields must be set before writing, since each is dereferenced, and the output order
		// is fixed: type id first, then value.
		attributeTypeUID.writeXMLBody(writeContext, depth);
		valueAsEO.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// This check must come first because EOAttributeTypeID_V5 is itself an EOEncodableObject,
		// so the value branch would otherwise swallow it. Any other encodable child replaces
		// valueAsEO, so with several such children the last one read wins.
		if (newChild instanceof EOAttributeTypeID_V5) {
			attributeTypeUID = (EOAttributeTypeID_V5) newChild;
			return true;
		} else if (newChild instanceof EOEncodableObject) {
			valueAsEO = (EOEncodableObject) newChild;
			return true;
		}

		return false;
	}

}
