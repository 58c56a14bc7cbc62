/*
 * Converts an AttributeColumnContent, a leaf element with two ID attributes and a sortingEnabled
 * flag, to and from XML. Writing goes through getAttributes on a factory built from the part.
 * Reading keeps the attribute list from construction and, in endElement, reads the three
 * attributes, builds the content object and passes it to the parent factory. Missing attributes
 * fall back to defaults, so the element still decodes without them.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AttributeColumnContent;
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

public class AttributeColumnContentXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	private AttributeColumnContent specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Read side only; held until endElement, where the part is built.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public AttributeColumnContentXMLFactory (AttributeColumnContent part) {
		this.specPart = part;
	}
	
	public AttributeColumnContentXMLFactory (IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert(xmlAttributes_ != null);
		
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName (null, "AttributeColumnContent");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		// Each ID attribute is written only when its value is non-null.
		if (this.specPart.getObjectTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(this.specPart.getObjectTypeID())));
		}
		if (this.specPart.getAttributeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeID"), new XMLAttributeValue(this.specPart.getAttributeID())));
		}
		// The flag is always written, as "true" or "false" from Boolean.toString.
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("sortingEnabled"), new XMLAttributeValue(Boolean.toString(this.specPart.isSortingEnabled()))));


		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
				
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		
		// A leaf element: any child tag makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// A null result from a lookup means that attribute is absent.
		XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeID"));
		XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeID"));
		XMLAttributeValue sortingEnabledAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("sortingEnabled"));

		
		// Absent IDs become "" and an absent flag becomes false. Boolean.parseBoolean ignores case
		// and treats anything other than "true" as false, so "TRUE" gives true while "yes" or "1"
		// gives false. The arguments are passed in the order objectTypeID, attributeID,
		// sortingEnabled.
		IModuleSpecificationPart deserialisedPart = new AttributeColumnContent(
				objectTypeIDAsXMLAttributeValue != null ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : "",
				attributeIDAsXMLAttributeValue != null ? attributeIDAsXMLAttributeValue.getRawStringValue() : "",
				sortingEnabledAsXMLAttributeValue != null ? Boolean.parseBoolean(sortingEnabledAsXMLAttributeValue.getRawStringValue()) : false
				);
		
		// Reported under the same name the parent's addChildPart checks for.
		this.parentFactory.addChildPart("AttributeColumnContent", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
