/*
 * Converts between a ChildrenIDFormatAttribute part and an XML element of the same name that has
 * three string attributes and no children. The one-argument constructor prepares an instance for
 * writing from an existing part. The two-argument constructor prepares one for reading, and its
 * endElement turns the collected attributes into a new part and passes it to the parent factory.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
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

public class ChildrenIDFormatAttributeXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	/**
	 * Set only for writing; getAttributes reads it.
	 */
	private ChildrenIDFormatAttribute specPart;
	
	/**
	 * Set only for reading; endElement delivers the decoded part to it.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	
	/**
	 * Element attributes supplied by the parser when reading.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	
	public ChildrenIDFormatAttributeXMLFactory(ChildrenIDFormatAttribute part) {
		this.specPart = part;
	}
	
	
	public ChildrenIDFormatAttributeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}
	
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "ChildrenIDFormatAttribute");
	}
	
	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Emits attributeID, attributeName and childObjectTypeID in that order, skipping any whose
		// value is null rather than writing an empty attribute.
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		if (specPart.getAttributeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeID"), new XMLAttributeValue(specPart.getAttributeID())));
		}
		if (specPart.getAttributeName() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeName"), new XMLAttributeValue(specPart.getAttributeName())));
		}
		if (specPart.getChildObjectTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("childObjectTypeID"), new XMLAttributeValue(specPart.getChildObjectTypeID())));
		}
		return xmlAttributes_;
	}
	
	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// The element never has nested content.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}
	
	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// A nested element is not part of this format, so meeting one fails decoding.
		throw new EXXMLDecodingFailed();
	}
	
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}
	
	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// A lookup result may be null when the attribute is absent; the constructor call below
		// handles that.
		XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeID"));
		XMLAttributeValue attributeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeName"));
		XMLAttributeValue childObjectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("childObjectTypeID"));
		
		IModuleSpecificationPart deserialisedPart;
		// Absent attributes become "", so with childObjectTypeID missing the part still gets
		// built, with an empty child type.
		deserialisedPart = new ChildrenIDFormatAttribute( attributeIDAsXMLAttributeValue != null ? attributeIDAsXMLAttributeValue.getRawStringValue() : ""
														, attributeNameAsXMLAttributeValue != null ? attributeNameAsXMLAttributeValue.getRawStringValue() : ""
														, childObjectTypeIDAsXMLAttributeValue != null ? childObjectTypeIDAsXMLAttributeValue.getRawStringValue() : ""
														);
		// The type key "ChildrenIDFormatAttribute" lets the parent sort the part into the right
		// place.
		this.parentFactory.addChildPart("ChildrenIDFormatAttribute", deserialisedPart);
	}
	
	/**
	 * This element has no children, so nothing arrives here.
	 */
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}
	
	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
