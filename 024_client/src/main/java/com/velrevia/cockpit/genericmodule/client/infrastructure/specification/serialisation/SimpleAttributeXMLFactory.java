/*
 * Converts a SimpleAttribute to and from a SimpleAttribute XML element that holds all five of its
 * fields as attributes: attributeID, attributeName, attributeDataType, mandatory and
 * statusDependentIcons. An instance built from a SimpleAttribute is for encoding, through
 * getElementName, getAttributes and getChildItems. An instance built from decoded attributes and a
 * parent factory is for decoding: endElement turns the attributes back into a SimpleAttribute and
 * hands it to that parent. The element has no children, and decoding fails on any nested element.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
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

public class SimpleAttributeXMLFactory implements IModuleSpecificationPartXMLFactory
{
	/**
	 * Set only by the encoding constructor and null in decoding mode, so getAttributes works only
	 * on an instance created from a SimpleAttribute.
	 */
	private SimpleAttribute specPart = null;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	public SimpleAttributeXMLFactory(SimpleAttribute part)
	{
		this.specPart = part;
	}

	/**
	 * Decoding constructor: the attributes are kept for endElement, and the assert checks them
	 * only when assertions are enabled.
	 */
	public SimpleAttributeXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory)
	{
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName()
	{
		return new XMLElementName(null, "SimpleAttribute");
	}

	public IList_<XMLAttribute> getAttributes()
	{
		IListRW_<XMLAttribute> xmlAttributes = (IListRW_) new ArrayList_();
		// Each null string field is left out of the element and comes back as "" on decoding, so
		// null values become "" after a round trip.
		if(specPart.getAttributeID() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("attributeID"),new XMLAttributeValue(specPart.getAttributeID())));
			  
		if(specPart.getAttributeName() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("attributeName"),new XMLAttributeValue(specPart.getAttributeName())));
			  
		if(specPart.getAttributeDataType() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("attributeDataType"),new XMLAttributeValue(specPart.getAttributeDataType())));
			  
		// mandatory is written in every case, as "true" or "false" from Boolean.toString, because
		// a primitive boolean cannot be null.
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("mandatory"),new XMLAttributeValue((Boolean.toString(specPart.isMandatory())))));

		if(specPart.getStatusDependentIcons() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("statusDependentIcons"),new XMLAttributeValue(specPart.getStatusDependentIcons())));
			  
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems()
	{
		// An empty list means the element is written with no content.
		IListRW_<IXMLItemRO> children = (IListRW_) new ArrayList_();
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName,
			IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed
	{
		// Any element nested inside SimpleAttribute makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text content of the element is discarded.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed
	{}

	public void endElement() throws EXXMLDecodingFailed 
	{
		// Each lookup yields null for an absent attribute, and the constructor call below replaces
		// each null with a default.
		XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("attributeID"));
		XMLAttributeValue attributeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("attributeName"));
		XMLAttributeValue attributeDataTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("attributeDataType"));
		XMLAttributeValue mandatoryAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("mandatory"));
		XMLAttributeValue statusDependentIconsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("statusDependentIcons"));

		// Missing string attributes become "" and a missing mandatory becomes false.
		// Boolean.parseBoolean ignores case and is true only for "true", so mandatory="TRUE" gives
		// true while "yes" or "1" gives false. Arguments go in the order ID, name, data type,
		// mandatory, icons.
		IModuleSpecificationPart deserialisedPart = new SimpleAttribute(attributeIDAsXMLAttributeValue != null? attributeIDAsXMLAttributeValue.getRawStringValue() : "",attributeNameAsXMLAttributeValue != null? attributeNameAsXMLAttributeValue.getRawStringValue() : "",attributeDataTypeAsXMLAttributeValue != null? attributeDataTypeAsXMLAttributeValue.getRawStringValue() : "",mandatoryAsXMLAttributeValue != null? Boolean.parseBoolean(mandatoryAsXMLAttributeValue.getRawStringValue()) : false,statusDependentIconsAsXMLAttributeValue != null? statusDependentIconsAsXMLAttributeValue.getRawStringValue() : "");
	
		// The part is passed up under the "SimpleAttribute" tag, and the parent decides where it
		// goes.
		parentFactory.addChildPart("SimpleAttribute",deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part)
	{}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed
	{}
}
