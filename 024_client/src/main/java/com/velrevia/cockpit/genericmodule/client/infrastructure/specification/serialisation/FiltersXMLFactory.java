/*
 * Converts a Filters part to an XML element with the objectTypeID and filterType attributes and no
 * children, and builds one back from such an element. The part constructor sets up an instance for
 * writing, which uses getAttributes and getChildItems. The attributes-and-parent constructor sets
 * up an instance for reading, and its endElement creates the part and passes it to the parent
 * factory. Neither constructor fills the fields the other direction needs.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Filters;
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

public class FiltersXMLFactory implements IModuleSpecificationPartXMLFactory {

	// GRMAttributes:
	// objectTypeID: java.lang.String
	// filterType: java.lang.String

	private Filters specPart;
	/**
	 * Set only by the decoding constructor; endElement reports the finished part through it.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Attributes of the element being decoded, read when endElement runs.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	
	public FiltersXMLFactory (Filters part){
		this.specPart = part;
	}
	
	public FiltersXMLFactory(
			IList_<XMLAttribute> xmlAttributes, 
			IModuleSpecificationPartXMLFactoryParent parentFactory) {
		// Checked only when assertions are enabled.
		assert(xmlAttributes != null);
		
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName (null, "Filters");
	}

	/**
	 * Reads specPart, so it only works on an instance made with the part constructor. Each null
	 * field is left out, so a part with both fields null becomes an element with no attributes.
	 */
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		if(specPart.getObjectTypeID() != null) {
			// The attribute names written here must match the ones endElement looks up.
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(specPart.getObjectTypeID())));
		}
		if(specPart.getFilterType() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("filterType"), new XMLAttributeValue(specPart.getFilterType())));
		}
		
		return xmlAttributes;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	/**
	 * Any child element makes decoding fail.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Element text is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		
		// Absent attributes become empty strings, so an element with no attributes decodes to a
		// Filters with two empty strings.
		XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeID"));
		XMLAttributeValue filterTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("filterType"));
		IModuleSpecificationPart deserialisedPart = new Filters(
				(objectTypeIDAsXMLAttributeValue != null ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : ""), 
				(filterTypeAsXMLAttributeValue != null ? filterTypeAsXMLAttributeValue.getRawStringValue() : "")
			);
		// Needs parentFactory, which only the decoding constructor sets.
		parentFactory.addChildPart("Filters", deserialisedPart);
	}
	
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}
	
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
