/*
 * Converts a GraphicalRepresentation spec part to and from a GraphicalRepresentation XML element
 * that carries only attributes. For encoding, an instance built from a part supplies the element
 * name and the objectTypeID and moduleDataRelationTypeID attributes. For decoding, an instance
 * built from the element's attribute list and a parent factory rejects child elements and ignores
 * text and processing instructions. At endElement it builds a part and hands it to the parent.
 * Each constructor sets only the fields its own direction reads, so an instance serves one
 * direction.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.GraphicalRepresentation;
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

public class GraphicalRepresentationXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Set only by the encoding constructor; getAttributes dereferences it, so it must be non-null
	 * there.
	 */
	private GraphicalRepresentation specPart;
	/**
	 * Set only by the decoding constructor; endElement hands the rebuilt part to it.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Attributes of the element being decoded, read once in endElement; the constructor asserts
	 * they are non-null.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public GraphicalRepresentationXMLFactory(final GraphicalRepresentation part) {
		this.specPart = part;
	}

	public GraphicalRepresentationXMLFactory(final IList_<XMLAttribute> xmlAttributes,
			final IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "GraphicalRepresentation"); 
	} 

	/**
	 * Builds a new list on each call, and an attribute is written only when its getter returns
	 * non-null, so a part with both IDs null gives an empty list.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		if (this.specPart.getObjectTypeID() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(this.specPart.getObjectTypeID())));
		}
		if (this.specPart.getModuleDataRelationTypeID() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("moduleDataRelationTypeID"), new XMLAttributeValue(this.specPart.getModuleDataRelationTypeID())));
		}
				
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {		
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// no child items
		
		return children;
	}
	
	/**
	 * Any nested element makes decoding fail, since this element is made of attributes alone.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {		
		// no child elements
		
		throw new EXXMLDecodingFailed();
	}


	public void characters(final String characters) throws EXXMLDecodingFailed {
		// no characters to process
	}

	/**
	 * A missing attribute becomes the empty string, so a part encoded with a null objectTypeID
	 * comes back with "" instead of null.
	 */
	public void endElement() throws EXXMLDecodingFailed {
		
		final XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("objectTypeID"));
		final XMLAttributeValue moduleDataRelationTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("moduleDataRelationTypeID"));

		final IModuleSpecificationPart deserialisedPart = new GraphicalRepresentation(
				objectTypeIDAsXMLAttributeValue != null ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : "", 
				moduleDataRelationTypeIDAsXMLAttributeValue != null ? moduleDataRelationTypeIDAsXMLAttributeValue.getRawStringValue() : "");
		// The part type string equals the element name from getElementName.
		this.parentFactory.addChildPart("GraphicalRepresentation", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// no child elements
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do here
	}
}
