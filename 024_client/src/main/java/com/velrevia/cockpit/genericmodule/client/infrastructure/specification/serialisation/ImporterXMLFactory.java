/*
 * Converts an Importer spec part to and from an Importer XML element holding only the idOfAdapter,
 * idOfObjectType and parentPath attributes. Built from a part, an instance encodes it via
 * getElementName and getAttributes. Built from an attribute list and a parent factory, it decodes.
 * It rejects any child element and ignores text and processing instructions. It builds the part in
 * endElement and hands it to the parent. Each constructor leaves the other direction's fields
 * null, so an instance serves one direction.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Importer;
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

public class ImporterXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Set only by the encoding constructor; getAttributes needs it non-null.
	 */
	private Importer specPart;
	/**
	 * Set only by the decoding constructor; endElement passes the rebuilt part to it.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * The decoded element's attributes, asserted non-null and searched by name in endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public ImporterXMLFactory(final Importer part) {
		this.specPart = part;
	}

	public ImporterXMLFactory(final IList_<XMLAttribute> xmlAttributes,
			final IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "Importer"); 
	} 

	/**
	 * Builds a new list per call in the order idOfAdapter, idOfObjectType, parentPath, leaving out
	 * null values; a part with only parentPath set yields a single attribute.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		if (this.specPart.getIdOfAdapter() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("idOfAdapter"), new XMLAttributeValue(this.specPart.getIdOfAdapter())));
		}
		if (this.specPart.getIdOfObjectType() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("idOfObjectType"), new XMLAttributeValue(this.specPart.getIdOfObjectType())));
		}
		if (this.specPart.getParentPath() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("parentPath"), new XMLAttributeValue(this.specPart.getParentPath())));
		}
				
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {		
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// no child items
		
		return children;
	}
	
	/**
	 * Importer elements hold no children, so any nested element ends decoding with a failure.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {		
		// no child elements
		
		throw new EXXMLDecodingFailed();
	}


	public void characters(final String characters) throws EXXMLDecodingFailed {
		// no characters to process
	}

	/**
	 * Lookups go by name, so attribute order in the XML is irrelevant. Missing attributes become
	 * "".
	 */
	public void endElement() throws EXXMLDecodingFailed {
		
		final XMLAttributeValue idOfAdapterAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("idOfAdapter"));
		final XMLAttributeValue idOfObjectTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("idOfObjectType"));
		final XMLAttributeValue parentPathAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("parentPath"));

		// Constructor arguments follow the order idOfAdapter, idOfObjectType, parentPath. An
		// element with only idOfObjectType="t" gives Importer("", "t", "").
		final IModuleSpecificationPart deserialisedPart = new Importer(
				idOfAdapterAsXMLAttributeValue != null ? idOfAdapterAsXMLAttributeValue.getRawStringValue() : "", 
				idOfObjectTypeAsXMLAttributeValue != null ? idOfObjectTypeAsXMLAttributeValue.getRawStringValue() : "", 
				parentPathAsXMLAttributeValue != null ? parentPathAsXMLAttributeValue.getRawStringValue() : "");
		// Part type name matches getElementName.
		this.parentFactory.addChildPart("Importer", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// no child elements
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do here
	}
}
