/*
 * Writes a ParentEntry as an XML element with no children and reads such an element back into a
 * new ParentEntry. An instance built from a ParentEntry serves the writing side through
 * getElementName, getAttributes and getChildItems. An instance built from an attribute list and a
 * parent factory serves the reading side: the parser's call to endElement builds the part and
 * hands it up through addChildPart. Each side relies only on the fields its own constructor sets.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentEntry;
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

public class ParentEntryXMLFactory implements IModuleSpecificationPartXMLFactory {

	private ParentEntry specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * Writing-side constructor. parentFactory and xmlAttributes stay null, so endElement must not
	 * be called on an instance made this way.
	 */
	public ParentEntryXMLFactory(ParentEntry specPart) {
		this.specPart = specPart;
	}

	/**
	 * Reading-side constructor. specPart stays null, so getAttributes would throw a
	 * NullPointerException on an instance made this way. The assert runs only when assertions are
	 * enabled.
	 */
	public ParentEntryXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "ParentEntry");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		// A null label is left out of the element instead of being written. On reading it back,
		// endElement turns the missing attribute into the empty string, so null does not survive a
		// round trip.
		if (this.specPart.getLabel() != null){
			xmlAttributes.add(new XMLAttribute(
				new XMLAttributeName("label"), 
				new XMLAttributeValue(this.specPart.getLabel())
			));
		}
		
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();

		//ParentEntry can't have child elements

		return children;
	}

	/**
	 * Any nested element makes decoding fail, which matches the empty child list that
	 * getChildItems writes.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text content is ignored, so whitespace between the tags does not break decoding.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		// A null result is treated as a missing attribute and falls back to the empty string
		// below.
		XMLAttributeValue labelAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("label"));
		
		IModuleSpecificationPart deserialisedPart = new ParentEntry(
			labelAsXMLAttributeValue != null ? labelAsXMLAttributeValue.getRawStringValue() : ""
		);

		// The part type string is the same as the element name, which lets the parent tell which
		// kind of part arrived.
		this.parentFactory.addChildPart("ParentEntry", deserialisedPart);
	}

	/**
	 * Does nothing, because createChildElement rejects every child, so no child part can reach
	 * this method.
	 */
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
