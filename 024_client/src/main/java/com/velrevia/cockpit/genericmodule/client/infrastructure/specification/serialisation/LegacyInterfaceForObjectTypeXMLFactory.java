/*
 * Converts a LegacyInterfaceForObjectType part to and from an attribute-only XML element with
 * objectTypeID, interfaceFile and implementationFile attributes. For writing, an instance built
 * from the part supplies the element name, the attributes for its non-null properties and an empty
 * child list. For reading, an instance built from the parsed attributes and a parent factory
 * ignores text, rejects child elements and, at endElement, rebuilds the part and hands it to the
 * parent under the key "LegacyInterfaceForObjectType". Which constructor was used decides which
 * methods are usable.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterfaceForObjectType;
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

public class LegacyInterfaceForObjectTypeXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Filled only when the instance is created for writing; getAttributes depends on it.
	 */
	private LegacyInterfaceForObjectType specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Filled only when the instance is created for reading; it is the source for all three values
	 * in endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public LegacyInterfaceForObjectTypeXMLFactory(LegacyInterfaceForObjectType part) {
		this.specPart = part;
	}	
	
	public LegacyInterfaceForObjectTypeXMLFactory(IList_<XMLAttribute> xmlAttributes,
			IModuleSpecificationPartXMLFactoryParent parentFactory) {

		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;

		this.parentFactory = parentFactory;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "LegacyInterfaceForObjectType");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Builds a fresh local list on each call, separate from the field of the same name. The
		// attributes appear in the order objectTypeID, interfaceFile, implementationFile, and any
		// null property is omitted.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();

		if( specPart.getObjectTypeID() != null ) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(specPart.getObjectTypeID())));
		}
		
		if( specPart.getInterfaceFile() != null ) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("interfaceFile"), new XMLAttributeValue(specPart.getInterfaceFile())));
		}

		if( specPart.getImplementationFile() != null ) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("implementationFile"), new XMLAttributeValue(specPart.getImplementationFile())));
		}

		return xmlAttributes;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// The element never has nested content, so the list is always empty.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes)
			throws EXXMLDecodingFailed {
		// Nested elements are not part of this format, so meeting one fails the decode.
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Character data between the tags is discarded.
	 */
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// The three lookups are independent, and each null result turns into an empty string in
		// the constructor call. For example, objectTypeID="7" and interfaceFile="a" with a null
		// result for the third yield ("7", "a", ""). The constructor argument order must stay
		// objectTypeID, interfaceFile, implementationFile.
		XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeID"));

		XMLAttributeValue interfaceFileAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("interfaceFile"));

		XMLAttributeValue implementationFileAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("implementationFile"));

		
		IModuleSpecificationPart deserialisedPart = new LegacyInterfaceForObjectType(
				objectTypeIDAsXMLAttributeValue != null ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : "",
				interfaceFileAsXMLAttributeValue != null ? interfaceFileAsXMLAttributeValue.getRawStringValue() : "",
				implementationFileAsXMLAttributeValue != null ? implementationFileAsXMLAttributeValue.getRawStringValue() : "");

		// Hands the rebuilt part to the enclosing factory under a key equal to the element name.
		parentFactory.addChildPart("LegacyInterfaceForObjectType", deserialisedPart);
	}

	/**
	 * A no-op: this element accepts no child elements, so nothing can be added here.
	 */
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

}
