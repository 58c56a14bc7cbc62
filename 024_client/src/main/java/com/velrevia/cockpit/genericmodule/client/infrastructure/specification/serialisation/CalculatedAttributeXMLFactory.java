/*
 * Converts between a CalculatedAttribute specification part and a CalculatedAttribute XML element
 * that has seven string attributes and no children. An instance built with the one-argument
 * constructor is for writing: getElementName, getAttributes and getChildItems read the held part.
 * An instance built with the two-argument constructor is for reading: it receives the element's
 * attributes from the parser, and endElement builds a new CalculatedAttribute from them and hands
 * it to the parent factory through addChildPart. Each instance therefore serves one direction
 * only, and it uses only the fields its constructor filled.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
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

public class CalculatedAttributeXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	/**
	 * Part being written; only the one-argument constructor sets it, so getAttributes needs an
	 * instance built that way.
	 */
	private CalculatedAttribute specPart;
	
	/**
	 * Receives the decoded part in endElement; it is null on an instance built for writing.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	
	/**
	 * Attributes of the element being read, searched by name in endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	
	public CalculatedAttributeXMLFactory(CalculatedAttribute part) {
		this.specPart = part;
	}
	
	
	public CalculatedAttributeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		// The assertion runs only when assertions are enabled, so a null list is otherwise first
		// noticed when endElement searches it.
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}
	
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "CalculatedAttribute");
	}
	
	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Builds a fresh list on each call in a fixed order: attributeID, attributeName,
		// calculationTypeID, parameter1 to parameter3, statusDependentIcons. A null getter value
		// omits that attribute, so a part with only attributeID set yields one attribute.
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		if (specPart.getAttributeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeID"), new XMLAttributeValue(specPart.getAttributeID())));
		}
		if (specPart.getAttributeName() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeName"), new XMLAttributeValue(specPart.getAttributeName())));
		}
		if (specPart.getCalculationTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("calculationTypeID"), new XMLAttributeValue(specPart.getCalculationTypeID())));
		}
		if (specPart.getParameter1() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("parameter1"), new XMLAttributeValue(specPart.getParameter1())));
		}
		if (specPart.getParameter2() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("parameter2"), new XMLAttributeValue(specPart.getParameter2())));
		}
		if (specPart.getParameter3() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("parameter3"), new XMLAttributeValue(specPart.getParameter3())));
		}
		if (specPart.getStatusDependentIcons() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("statusDependentIcons"), new XMLAttributeValue(specPart.getStatusDependentIcons())));
		}
		return xmlAttributes_;
	}
	
	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// A calculated attribute has no nested elements, so the written element is always empty.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}
	
	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Any nested element in the input is rejected, which stops decoding of this element.
		throw new EXXMLDecodingFailed();
	}
	
	/**
	 * Text between the tags is ignored.
	 */
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}
	
	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// Each lookup is null-checked below, so an absent attribute is allowed here.
		XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeID"));
		XMLAttributeValue attributeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeName"));
		XMLAttributeValue calculationTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("calculationTypeID"));
		XMLAttributeValue parameter1AsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("parameter1"));
		XMLAttributeValue parameter2AsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("parameter2"));
		XMLAttributeValue parameter3AsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("parameter3"));
		XMLAttributeValue statusDependentIconsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("statusDependentIcons"));
		
		IModuleSpecificationPart deserialisedPart;
		// Each missing attribute becomes "", so a field written as null reads back as an empty
		// string. For example, an element carrying only attributeID="a1" decodes with six empty
		// fields.
		deserialisedPart = new CalculatedAttribute( attributeIDAsXMLAttributeValue != null ? attributeIDAsXMLAttributeValue.getRawStringValue() : ""
												  , attributeNameAsXMLAttributeValue != null ? attributeNameAsXMLAttributeValue.getRawStringValue() : ""
												  , calculationTypeIDAsXMLAttributeValue != null ? calculationTypeIDAsXMLAttributeValue.getRawStringValue() : ""
												  , parameter1AsXMLAttributeValue != null ? parameter1AsXMLAttributeValue.getRawStringValue() : ""
												  , parameter2AsXMLAttributeValue != null ? parameter2AsXMLAttributeValue.getRawStringValue() : ""
												  , parameter3AsXMLAttributeValue != null ? parameter3AsXMLAttributeValue.getRawStringValue() : ""
												  , statusDependentIconsAsXMLAttributeValue != null ? statusDependentIconsAsXMLAttributeValue.getRawStringValue() : ""
												  );
		// The "CalculatedAttribute" key lets the parent tell which kind of part arrived, as
		// ColumnXMLFactory.addChildPart does for its own children.
		this.parentFactory.addChildPart("CalculatedAttribute", deserialisedPart);
	}
	
	/**
	 * There are no child parts to collect, so calls here do nothing.
	 */
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}
	
	/**
	 * Processing instructions inside the element are ignored.
	 */
	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
