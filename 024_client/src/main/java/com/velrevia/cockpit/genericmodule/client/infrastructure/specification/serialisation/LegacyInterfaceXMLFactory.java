/*
 * Converts a LegacyInterface part to and from an XML element of that name with interfaceFile and
 * implementationFile attributes. A writing instance, built from the part, reports the element
 * name, the attributes for non-null properties and an empty child list. A reading instance, built
 * from parsed attributes and the parent factory, discards text and processing instructions, fails
 * on any child element and, when the element closes, builds a LegacyInterface and adds it to the
 * parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterface;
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

public class LegacyInterfaceXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Only the part-based constructor sets this; getAttributes needs it.
	 */
	private LegacyInterface specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Only the reading constructor sets this; endElement needs it, together with parentFactory.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public LegacyInterfaceXMLFactory(LegacyInterface part) {
		this.specPart = part;
	}

	public LegacyInterfaceXMLFactory(IList_<XMLAttribute> xmlAttributes,
			IModuleSpecificationPartXMLFactoryParent parentFactory) {

		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;

		this.parentFactory = parentFactory;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "LegacyInterface");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// A local list built fresh on each call, independent of the field it shadows.
		// interfaceFile comes first and implementationFile second, and null properties are left
		// out.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();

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
		// Always empty: the element holds attributes only.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes)
			throws EXXMLDecodingFailed {
		// The format allows no nested elements, so one stops the decode.
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text inside the element is dropped.
	 */
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// Each attribute is looked up separately, and a null result becomes "". For example,
		// implementationFile="b" with a null result for interfaceFile gives LegacyInterface("",
		// "b"). The argument order in the constructor call must match these two lookups.
		XMLAttributeValue interfaceFileAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("interfaceFile"));

		XMLAttributeValue implementationFileAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("implementationFile"));

		IModuleSpecificationPart deserialisedPart = new LegacyInterface(
				interfaceFileAsXMLAttributeValue != null ? interfaceFileAsXMLAttributeValue.getRawStringValue() : "",
				implementationFileAsXMLAttributeValue != null ? implementationFileAsXMLAttributeValue.getRawStringValue() : "");
		
		// Registers the part with the parent under a key equal to the element name.
		parentFactory.addChildPart("LegacyInterface", deserialisedPart);
	}

	/**
	 * No children can be created, so this has nothing to receive.
	 */
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

}
