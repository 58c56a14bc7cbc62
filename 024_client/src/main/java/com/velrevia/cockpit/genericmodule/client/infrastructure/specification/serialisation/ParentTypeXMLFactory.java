/*
 * Writes a ParentType as an XML element with only attributes and rebuilds a ParentType from such
 * an element. The ParentType constructor prepares an instance for writing, where getAttributes
 * reads the part's parentObjectTypeID. The constructor that takes attributes and a parent factory
 * prepares an instance for reading, where endElement builds the part from the stored attributes
 * and passes it to the parent. Each path needs the fields that only its own constructor fills in.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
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

public class ParentTypeXMLFactory implements IModuleSpecificationPartXMLFactory {

	private ParentType specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * Used for writing only. endElement would dereference the null parentFactory and
	 * xmlAttributes.
	 */
	public ParentTypeXMLFactory(ParentType specPart) {
		this.specPart = specPart;
	}

	/**
	 * Used for reading only. getAttributes would dereference the null specPart.
	 */
	public ParentTypeXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "ParentType");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		// The attribute is written only when the ID is non-null. When the element is decoded, an
		// absent ID becomes "", so a null ID comes back as the empty string.
		if (this.specPart.getParentObjectTypeID() != null){
			xmlAttributes.add(new XMLAttribute(
				new XMLAttributeName("parentObjectTypeID"), 
				new XMLAttributeValue(this.specPart.getParentObjectTypeID())
			));
		}
		
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();

		//ParentType can't have child elements

		return children;
	}

	/**
	 * ParentType elements must be empty, so any child element raises EXXMLDecodingFailed and
	 * decoding fails.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Character data is ignored and causes no error.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		// Looks up the attribute by its exact name, so it must match the name written in
		// getAttributes.
		XMLAttributeValue parentObjectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("parentObjectTypeID"));
		
		IModuleSpecificationPart deserialisedPart = new ParentType(
			parentObjectTypeIDAsXMLAttributeValue != null ? parentObjectTypeIDAsXMLAttributeValue.getRawStringValue() : ""
		);

		// Hands the finished part to the enclosing factory, tagged with the same string as the
		// element name.
		this.parentFactory.addChildPart("ParentType", deserialisedPart);
	}

	/**
	 * Has no effect. Children are refused in createChildElement, so there is nothing to collect.
	 */
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}

	/**
	 * Processing instructions inside the element are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
