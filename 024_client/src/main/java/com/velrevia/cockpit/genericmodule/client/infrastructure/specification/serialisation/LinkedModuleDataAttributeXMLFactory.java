/*
 * Converts a LinkedModuleDataAttribute to and from a childless XML element that carries up to four
 * string attributes. Each instance works one way. Built from a part, it serves getElementName,
 * getAttributes and getChildItems for writing. Built from parsed attributes and a parent factory,
 * it rebuilds the part when endElement is called and passes it to the parent. Nested elements make
 * decoding fail, character data and processing instructions are dropped, and attributes that are
 * absent on reading become empty strings.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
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

public class LinkedModuleDataAttributeXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Read only by getAttributes, and set only by the single-argument constructor.
	 */
	private LinkedModuleDataAttribute specPart;

	/**
	 * Target of endElement. It is set, together with xmlAttributes, only by the two-argument
	 * constructor.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * For writing; the decoding fields are left null.
	 */
	public LinkedModuleDataAttributeXMLFactory(final LinkedModuleDataAttribute part) {
		this.specPart = part;
	}

	/**
	 * For reading. The attribute list is kept as passed and is consulted only when the element
	 * ends.
	 */
	public LinkedModuleDataAttributeXMLFactory(final IList_<XMLAttribute> xmlAttributes_, final IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}

	public XMLElementName getElementName() {
		// No namespace part is used. The local name also serves as the tag handed to the parent
		// after decoding.
		return new XMLElementName(null, "LinkedModuleDataAttribute");
	}

	/**
	 * Emits attributes in a fixed order and leaves out each null property. A part with only
	 * objectTypeID set produces a single attribute.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();

		if (this.specPart.getAttributeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeID"), new XMLAttributeValue(this.specPart.getAttributeID())));
		}
		if (this.specPart.getAttributeName() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeName"), new XMLAttributeValue(this.specPart.getAttributeName())));
		}
		if (this.specPart.getObjectTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(this.specPart.getObjectTypeID())));
		}
		if (this.specPart.getStatusDependentIcons() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("statusDependentIcons"), new XMLAttributeValue(this.specPart.getStatusDependentIcons())));
		}

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {
		// Returns a new empty list on each call, since the element holds no content.
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	/**
	 * Any child element is refused, so nested XML aborts decoding of this part.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	public void characters(final String characters) throws EXXMLDecodingFailed {
		// not supported and not needed
	}

	/**
	 * Each of the four lookups that yields null turns into an empty string. A property that was
	 * null on writing is left out of the XML and so reads back as "". Example: attributeName "N"
	 * and statusDependentIcons "S" alone rebuild as ("", "N", "", "S").
	 */
	public void endElement() throws EXXMLDecodingFailed {
		final XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeID"));
		final XMLAttributeValue attributeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeName"));
		final XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeID"));
		final XMLAttributeValue statusDependentIconsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("statusDependentIcons"));


		final IModuleSpecificationPart deserialisedPart = new LinkedModuleDataAttribute(
				(attributeIDAsXMLAttributeValue != null) ? attributeIDAsXMLAttributeValue.getRawStringValue() : "",
				(attributeNameAsXMLAttributeValue != null) ? attributeNameAsXMLAttributeValue.getRawStringValue() : "",
				(objectTypeIDAsXMLAttributeValue != null) ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : "",
				(statusDependentIconsAsXMLAttributeValue != null) ? statusDependentIconsAsXMLAttributeValue.getRawStringValue() : ""
		);
		// The tag equals the element name, which is how the parent tells this kind of child part
		// apart.
		parentFactory.addChildPart("LinkedModuleDataAttribute", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// not expecting child parts
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// not expecting processing instructions
	}

}
