/*
 * Converts an MDRelationColumnContent to and from a childless XML element with up to four string
 * attributes. An instance made from a part only writes, through getElementName, getAttributes and
 * getChildItems. An instance made from parsed attributes and a parent factory only reads: at
 * endElement it rebuilds the part and passes it upward. Child elements make decoding fail, text
 * and processing instructions are ignored, and missing attributes read back as empty strings.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationColumnContent;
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

public class MDRelationColumnContentXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Set only by the part constructor, and read only by getAttributes.
	 */
	private MDRelationColumnContent specPart;

	/**
	 * Receives the rebuilt part. Like xmlAttributes, it is set only by the decoding constructor,
	 * which endElement requires.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * Writing-side constructor; the decoding fields stay null.
	 */
	public MDRelationColumnContentXMLFactory(final MDRelationColumnContent part) {
		this.specPart = part;
	}

	/**
	 * Reading-side constructor. The list is stored unchanged and examined only in endElement.
	 */
	public MDRelationColumnContentXMLFactory(final IList_<XMLAttribute> xmlAttributes_, final IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}

	public XMLElementName getElementName() {
		// The name has no namespace part. The same string becomes the part-type tag passed to the
		// parent on decoding.
		return new XMLElementName(null, "MDRelationColumnContent");
	}

	/**
	 * Order is objectTypeID, moduleDataRelationTypeID, direction, attributeID, with each null
	 * property omitted. A part whose direction alone is null yields three attributes.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();

		if (this.specPart.getObjectTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(this.specPart.getObjectTypeID())));
		}
		if (this.specPart.getModuleDataRelationTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("moduleDataRelationTypeID"), new XMLAttributeValue(this.specPart.getModuleDataRelationTypeID())));
		}
		if (this.specPart.getDirection() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("direction"), new XMLAttributeValue(this.specPart.getDirection())));
		}
		if (this.specPart.getAttributeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeID"), new XMLAttributeValue(this.specPart.getAttributeID())));
		}

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {
		// A fresh empty list on each call, as the element carries no content.
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	/**
	 * Every nested element is refused, so decoding of this part fails if the element has any
	 * child.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	public void characters(final String characters) throws EXXMLDecodingFailed {
		// not supported and not needed
	}

	/**
	 * A null lookup for any of the four names becomes an empty string, so properties omitted on
	 * writing come back as "". Example: only objectTypeID "T" and direction "D" present rebuilds
	 * as ("T", "", "D", "").
	 */
	public void endElement() throws EXXMLDecodingFailed {
		final XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeID"));
		final XMLAttributeValue moduleDataRelationTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("moduleDataRelationTypeID"));
		final XMLAttributeValue directionAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("direction"));
		final XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeID"));


		final IModuleSpecificationPart deserialisedPart = new MDRelationColumnContent(
				(objectTypeIDAsXMLAttributeValue != null) ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : "",
				(moduleDataRelationTypeIDAsXMLAttributeValue != null) ? moduleDataRelationTypeIDAsXMLAttributeValue.getRawStringValue() : "",
				(directionAsXMLAttributeValue != null) ? directionAsXMLAttributeValue.getRawStringValue() : "",
				(attributeIDAsXMLAttributeValue != null) ? attributeIDAsXMLAttributeValue.getRawStringValue() : ""
		);
		// The tag matches the element name, so the parent can recognise which kind of part it
		// received.
		parentFactory.addChildPart("MDRelationColumnContent", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// not expecting child parts
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// not expecting processing instructions
	}

}
