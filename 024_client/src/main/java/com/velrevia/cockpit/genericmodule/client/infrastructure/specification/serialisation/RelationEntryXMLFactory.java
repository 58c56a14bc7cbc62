/*
 * Writes a RelationEntry as an XML element with two optional string attributes, iDOfRelation and
 * direction, and reads one back into a new RelationEntry. When built from a RelationEntry, the
 * instance serves writing, where getAttributes takes both values from the part. When built from
 * attributes and a parent factory, it serves reading, where endElement rebuilds the part from the
 * stored attributes and delivers it to the parent. The fields used by one side are left null by
 * the other side's constructor.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationEntry;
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

public class RelationEntryXMLFactory implements IModuleSpecificationPartXMLFactory {

	private RelationEntry specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * For writing only. endElement would dereference the null parentFactory and xmlAttributes.
	 */
	public RelationEntryXMLFactory(RelationEntry specPart) {
		this.specPart = specPart;
	}

	/**
	 * For reading only. getAttributes would dereference the null specPart.
	 */
	public RelationEntryXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "RelationEntry");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		// Each attribute is checked for null separately, so the element may carry both attributes,
		// one of them, or none.
		if (this.specPart.getIDOfRelation() != null){
			xmlAttributes.add(new XMLAttribute(
				new XMLAttributeName("iDOfRelation"), 
				new XMLAttributeValue(this.specPart.getIDOfRelation())
			));
		}
		// For example, a part with ID "r1" and a null direction writes only iDOfRelation. When
		// read back, the direction becomes "".
		if (this.specPart.getDirection() != null){
			xmlAttributes.add(new XMLAttribute(
				new XMLAttributeName("direction"), 
				new XMLAttributeValue(this.specPart.getDirection())
			));
		}
		
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();

		//RelationEntry can't have child elements

		return children;
	}

	/**
	 * Any nested element is rejected with EXXMLDecodingFailed.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text content is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		// The attribute names must match the ones written in getAttributes exactly. Otherwise the
		// lookup returns null and the value silently becomes "".
		XMLAttributeValue iDOfRelationAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("iDOfRelation"));
		XMLAttributeValue directionAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("direction"));
		
		// The arguments are passed in the order ID, then direction.
		IModuleSpecificationPart deserialisedPart = new RelationEntry(
			iDOfRelationAsXMLAttributeValue != null ? iDOfRelationAsXMLAttributeValue.getRawStringValue() : "", 
			directionAsXMLAttributeValue != null ? directionAsXMLAttributeValue.getRawStringValue() : ""
		);

		// Tags the part with the element name before handing it to the parent.
		this.parentFactory.addChildPart("RelationEntry", deserialisedPart);
	}

	/**
	 * Empty, because children are refused in createChildElement.
	 */
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}

	/**
	 * Processing instructions are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
