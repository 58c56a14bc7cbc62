/*
 * Converts a HistoryViewer spec part to and from a HistoryViewer XML element whose only content is
 * an objectTypeID attribute. Built from a part, an instance encodes it through getElementName and
 * getAttributes. Built from an attribute list and a parent factory, it decodes. During decoding,
 * it fails on any child element and ignores text and processing instructions. It then builds the
 * part in endElement and passes it to the parent. The two constructors fill disjoint fields, so
 * one instance covers one direction.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.HistoryViewer;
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

public class HistoryViewerXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Set only when encoding; getAttributes needs it non-null.
	 */
	private HistoryViewer specPart;
	/**
	 * Set only when decoding; endElement delivers the new part to it.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Attributes of the decoded element, asserted non-null by the decoding constructor.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public HistoryViewerXMLFactory(final HistoryViewer part) {
		this.specPart = part;
	}

	public HistoryViewerXMLFactory(final IList_<XMLAttribute> xmlAttributes,
			final IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "HistoryViewer"); 
	} 

	/**
	 * Returns a new list that is empty when objectTypeID is null and holds one attribute
	 * otherwise.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		if (this.specPart.getObjectTypeID() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(this.specPart.getObjectTypeID())));
		}
				
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {		
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// no child items
		
		return children;
	}
	
	/**
	 * The element has no nested content, so any child element is a decoding error.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {		
		// no child elements
		
		throw new EXXMLDecodingFailed();
	}


	public void characters(final String characters) throws EXXMLDecodingFailed {
		// no characters to process
	}

	/**
	 * Without an objectTypeID attribute the part gets "", so an encoded null comes back as an
	 * empty string.
	 */
	public void endElement() throws EXXMLDecodingFailed {
		
		final XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("objectTypeID"));

		final IModuleSpecificationPart deserialisedPart = new HistoryViewer(
				objectTypeIDAsXMLAttributeValue != null ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : "");
		// Part type name matches getElementName.
		this.parentFactory.addChildPart("HistoryViewer", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// no child elements
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do here
	}
}
