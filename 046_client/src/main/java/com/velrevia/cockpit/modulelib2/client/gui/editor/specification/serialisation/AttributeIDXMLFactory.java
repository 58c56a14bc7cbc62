/*
 * Converts an AttributeID part to and from an XML element named AttributeID that carries a single
 * id attribute. Built from a part, the factory serves the writing side, where getElementName,
 * getAttributes and getChildItems describe the element. Built from parsed attributes and a parent,
 * it serves the reading side, where endElement rebuilds the part and hands it up. The element has
 * no children, so reading any nested element fails.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.AttributeID;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLAttributeName;
import com.velrevia.lib.codec.xml.XMLAttributeValue;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

public class AttributeIDXMLFactory implements IEditorSpecificationPartXMLFactory {
	/**
	 * Set only by the first constructor; getAttributes reads it to produce the id attribute.
	 */
	private AttributeID specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Set only by the reading constructor, and consulted in endElement once the element closes.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public AttributeIDXMLFactory(AttributeID part) {
		specPart = part;
	}

	public AttributeIDXMLFactory(IList_<XMLAttribute> xmlAttributes, IEditorSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;

		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "AttributeID");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>(1);
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("id"), new XMLAttributeValue(specPart.getItemID())));
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		// AttributeID has no child elements, so any nested element aborts decoding.
		throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void endElement() throws EXXMLDecodingFailed {
		// Looks up id among the attributes stored at construction and wraps its raw string in a
		// new AttributeID.
		IEditorSpecificationPart deserialisedPart = new AttributeID(XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("id")).getRawStringValue());
		// The part type passed up is the local name AttributeID, which the parent uses to decide
		// where the part belongs.
		parentFactory.addChildPart(getElementName().getElementName(), deserialisedPart);
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// no children
	}
}
