/*
 * Converts a LegacyInterfaceForLinkDataProvider specification part to and from an XML element of
 * the same name that carries interfaceFile and implementationFile attributes and no children. Each
 * instance works in one direction only. One built from a part answers getElementName,
 * getAttributes and getChildItems for writing. One built from parsed attributes and a parent
 * factory receives the parser callbacks and, at endElement, builds the part and passes it up. The
 * two constructors fill separate fields, so each method works only on the kind of instance it
 * serves.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterfaceForLinkDataProvider;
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

public class LegacyInterfaceForLinkDataProviderXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Set only by the writing constructor; getAttributes dereferences it, so that method must be
	 * called only on an instance made from a part.
	 */
	private LegacyInterfaceForLinkDataProvider specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Attributes of the element being read, held from the reading constructor until endElement
	 * looks them up by name.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public LegacyInterfaceForLinkDataProviderXMLFactory(
			LegacyInterfaceForLinkDataProvider part) {
		this.specPart = part;

	}

	public LegacyInterfaceForLinkDataProviderXMLFactory(IList_<XMLAttribute> xmlAttributes,
			IModuleSpecificationPartXMLFactoryParent parentFactory) {

		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;

		this.parentFactory = parentFactory;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "LegacyInterfaceForLinkDataProvider");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// A new local list that shadows the field: each call builds a fresh list holding the
		// non-null properties in the order interfaceFile, implementationFile.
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
		// Always empty, because this element carries only attributes.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes)
			throws EXXMLDecodingFailed {
		// Any nested element aborts decoding, since this element allows no children.
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text and processing instructions inside the element are ignored and do not affect the part.
	 */
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// A null lookup result is replaced by an empty string below. For example,
		// interfaceFile="x" with a null result for implementationFile gives a part ("x", ""). A
		// property that getAttributes skipped as null therefore reads back as "" rather than null.
		XMLAttributeValue interfaceFileAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("interfaceFile"));
		
		XMLAttributeValue implementationFileAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("implementationFile"));
		
		IModuleSpecificationPart deserialisedPart = new LegacyInterfaceForLinkDataProvider(
				interfaceFileAsXMLAttributeValue != null ? interfaceFileAsXMLAttributeValue.getRawStringValue() : "",
				implementationFileAsXMLAttributeValue != null ? implementationFileAsXMLAttributeValue.getRawStringValue() : "");
		
		// The type key is the same string as the element name; the parent factory decides where
		// the finished part goes.
		parentFactory.addChildPart("LegacyInterfaceForLinkDataProvider", deserialisedPart);
	}

	/**
	 * Left empty because createChildElement rejects every child, so no child part can come from
	 * this element.
	 */
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

}
