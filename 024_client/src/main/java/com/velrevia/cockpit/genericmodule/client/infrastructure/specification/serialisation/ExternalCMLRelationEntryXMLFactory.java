/*
 * Converts an ExternalCMLRelationEntry to an XML element with up to three string attributes and no
 * child elements, and builds one back from such an element. An instance made from a part is used
 * for writing: getElementName, getAttributes and getChildItems describe the element. An instance
 * made from attributes and a parent is used for reading: the decoder feeds it events, and
 * endElement builds the part from the stored attributes and passes it to the parent through
 * addChildPart. Each constructor fills only the fields its own direction reads, so an instance
 * works in one direction only.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ExternalCMLRelationEntry;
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

public class ExternalCMLRelationEntryXMLFactory implements IModuleSpecificationPartXMLFactory {

	// GRMAttributes:
	// IDOfRelation: java.lang.String
	// RelationModule: java.lang.String
	// Direction: java.lang.String

	private ExternalCMLRelationEntry specPart;
	/**
	 * Set only by the decoding constructor; endElement reports the finished part through it.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Attributes of the element being decoded, kept until endElement reads them.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	
	public ExternalCMLRelationEntryXMLFactory (ExternalCMLRelationEntry part){
		this.specPart = part;
	}
	
	public ExternalCMLRelationEntryXMLFactory(
			IList_<XMLAttribute> xmlAttributes, 
			IModuleSpecificationPartXMLFactoryParent parentFactory) {
		// The check runs only when the JVM has assertions enabled; otherwise nothing is checked
		// here.
		assert(xmlAttributes != null);
		
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName (null, "ExternalCMLRelationEntry");
	}

	/**
	 * Reads specPart, so call it only on an instance made with the part constructor. A null field
	 * produces no attribute, so an entry with only its direction set yields just a direction
	 * attribute.
	 */
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		if(specPart.getIDOfRelation() != null) {
			// These attribute names must match the names endElement looks up, or the values are
			// lost when the XML is read back.
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("iDOfRelation"), new XMLAttributeValue(specPart.getIDOfRelation())));
		}
		if(specPart.getRelationModule() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("relationModule"), new XMLAttributeValue(specPart.getRelationModule())));
		}
		if(specPart.getDirection() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("direction"), new XMLAttributeValue(specPart.getDirection())));
		}
		
		return xmlAttributes;
	}
	
	/**
	 * Always empty, because this element never has child elements.
	 */
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	/**
	 * Any nested element makes decoding fail, since this element may not have children.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text inside the element is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		
		// A missing attribute becomes an empty string rather than null, so a field left out on
		// writing because it was null reads back as "".
		XMLAttributeValue iDOfRelationAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("iDOfRelation"));
		XMLAttributeValue relationModuleAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("relationModule"));
		
		XMLAttributeValue directionAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("direction"));
		IModuleSpecificationPart deserialisedPart = new ExternalCMLRelationEntry(
				(iDOfRelationAsXMLAttributeValue != null ? iDOfRelationAsXMLAttributeValue.getRawStringValue() : ""), 
				(relationModuleAsXMLAttributeValue != null ? relationModuleAsXMLAttributeValue.getRawStringValue() : ""), 
				(directionAsXMLAttributeValue != null ? directionAsXMLAttributeValue.getRawStringValue() : "")
			);
		// Works only on an instance made with the decoding constructor, which sets parentFactory;
		// the parent selects what to do by this type string.
		parentFactory.addChildPart("ExternalCMLRelationEntry", deserialisedPart);
	}
	
	/**
	 * There are no child parts to collect.
	 */
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}
	
	/**
	 * Processing instructions inside the element are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
