/*
 * Converts an IDAttribute spec part to and from an IDAttribute XML element holding up to four
 * attributes: attributeID, attributeName, statusDependentIcons and defaultPrefix. An instance
 * built from a part encodes it through getElementName and getAttributes. An instance built from an
 * attribute list and a parent factory decodes. It fails on nested elements, ignores text and
 * processing instructions, and in endElement builds the part and gives it to the parent. Each
 * constructor fills only the fields its direction uses, so an instance works one way.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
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

public class IDAttributeXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Present only on encoding instances; getAttributes requires it non-null.
	 */
	private IDAttribute specPart;
	/**
	 * Present only on decoding instances; receives the part from endElement.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * The decoded element's attributes, asserted non-null and scanned four times in endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public IDAttributeXMLFactory(final IDAttribute part) {
		this.specPart = part;
	}

	public IDAttributeXMLFactory(final IList_<XMLAttribute> xmlAttributes,
			final IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "IDAttribute"); 
	} 

	/**
	 * Adds attributes in a fixed order and omits each getter that returns null; for example, a
	 * part with only attributeName and defaultPrefix set yields those two attributes, in that
	 * order.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		if (this.specPart.getAttributeID() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("attributeID"), new XMLAttributeValue(this.specPart.getAttributeID())));
		}
		if (this.specPart.getAttributeName() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("attributeName"), new XMLAttributeValue(this.specPart.getAttributeName())));
		}
		if (this.specPart.getStatusDependentIcons() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("statusDependentIcons"), new XMLAttributeValue(this.specPart.getStatusDependentIcons())));
		}
		if (this.specPart.getDefaultPrefix() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("defaultPrefix"), new XMLAttributeValue(this.specPart.getDefaultPrefix())));
		}
				
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {		
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// no child items
		
		return children;
	}
	
	/**
	 * Nested elements are not allowed, so any one fails decoding.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {		
		// no child elements
		
		throw new EXXMLDecodingFailed();
	}


	public void characters(final String characters) throws EXXMLDecodingFailed {
		// no characters to process
	}

	/**
	 * Each lookup is independent, so attribute order in the XML does not matter, and any absent
	 * attribute becomes "".
	 */
	public void endElement() throws EXXMLDecodingFailed {
		
		final XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("attributeID"));
		final XMLAttributeValue attributeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("attributeName"));
		final XMLAttributeValue statusDependentIconsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("statusDependentIcons"));
		final XMLAttributeValue defaultPrefixAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("defaultPrefix"));

		// Arguments must stay in the order attributeID, attributeName, statusDependentIcons,
		// defaultPrefix. For example, an element with only attributeID="a" and defaultPrefix="p"
		// gives IDAttribute("a", "", "", "p").
		final IModuleSpecificationPart deserialisedPart = new IDAttribute(
				attributeIDAsXMLAttributeValue != null ? attributeIDAsXMLAttributeValue.getRawStringValue() : "", 
				attributeNameAsXMLAttributeValue != null ? attributeNameAsXMLAttributeValue.getRawStringValue() : "", 
				statusDependentIconsAsXMLAttributeValue != null ? statusDependentIconsAsXMLAttributeValue.getRawStringValue() : "", 
				defaultPrefixAsXMLAttributeValue != null ? defaultPrefixAsXMLAttributeValue.getRawStringValue() : "");
		// Part type name matches getElementName so the parent can dispatch on it.
		this.parentFactory.addChildPart("IDAttribute", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// no child elements
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do here
	}
}
