/*
 * Converts a FixAttributeEntry to an XML element with one optional iDOfAttribute attribute and no
 * children, and builds one back from such an element. An instance made from a part is used for
 * writing. An instance made from attributes and a parent is used for reading, and its endElement
 * builds the entry and passes it to the parent, for example the section factory that collects
 * entries into a list. Each constructor fills only the fields its own direction reads.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributeEntry;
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

public class FixAttributeEntryXMLFactory implements IModuleSpecificationPartXMLFactory {

	// GRMAttributes:
	// IDOfAttribute: java.lang.String

	private FixAttributeEntry specPart;
	/**
	 * Set only by the decoding constructor and used when the element ends.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Attributes of the element being decoded.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	
	public FixAttributeEntryXMLFactory (FixAttributeEntry part){
		this.specPart = part;
	}
	
	public FixAttributeEntryXMLFactory(
			IList_<XMLAttribute> xmlAttributes, 
			IModuleSpecificationPartXMLFactoryParent parentFactory) {
		// Checked only when assertions are enabled.
		assert(xmlAttributes != null);
		
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName (null, "FixAttributeEntry");
	}

	/**
	 * Reads specPart, so call it only on an instance made with the part constructor. A null ID
	 * yields an element with no attributes.
	 */
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		if(specPart.getIDOfAttribute() != null) {
			// This name must match the lookup in endElement so the ID survives a write and read.
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("iDOfAttribute"), new XMLAttributeValue(specPart.getIDOfAttribute())));
		}
		
		return xmlAttributes;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	/**
	 * The entry has no child elements, so any nested element makes decoding fail.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Element text is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		
		// A missing attribute gives an empty ID, not null.
		XMLAttributeValue iDOfAttributeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("iDOfAttribute"));
		IModuleSpecificationPart deserialisedPart = new FixAttributeEntry(
				(iDOfAttributeAsXMLAttributeValue != null ? iDOfAttributeAsXMLAttributeValue.getRawStringValue() : "")
			);
		// The type string must be "FixAttributeEntry", because that is the value the section
		// factory's addChildPart accepts.
		parentFactory.addChildPart("FixAttributeEntry", deserialisedPart);
	}
	
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}
	
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
