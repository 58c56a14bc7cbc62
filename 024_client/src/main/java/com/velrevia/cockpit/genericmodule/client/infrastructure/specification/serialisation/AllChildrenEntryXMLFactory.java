/*
 * Converts an AllChildrenEntry, a leaf element whose only data is an optional label attribute, to
 * and from XML. Writing uses the part-based constructor and getAttributes. Reading uses the
 * attribute-based constructor: it keeps the attribute list until endElement, then builds the entry
 * and reports it to the parent under the name AllChildrenEntry.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AllChildrenEntry;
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

public class AllChildrenEntryXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	private AllChildrenEntry specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Kept from construction until endElement, because the entry is only built once the element
	 * closes.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public AllChildrenEntryXMLFactory (AllChildrenEntry part) {
		this.specPart = part;
	}
	
	public AllChildrenEntryXMLFactory (IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert(xmlAttributes_ != null);
		
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName (null, "AllChildrenEntry");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		// The label attribute is left out when the label is null.
		if (this.specPart.getLabel() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("label"), new XMLAttributeValue(this.specPart.getLabel())));
		}
		
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
				
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		
		// The entry is a leaf, so any nested tag makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// A null result means the attribute is absent.
		XMLAttributeValue labelAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("label"));

		
		// A missing label becomes an empty string, so an entry written with a null label reads
		// back with label "". A label of "x" is written as label="x" and reads back as "x".
		IModuleSpecificationPart deserialisedPart = new AllChildrenEntry(
				labelAsXMLAttributeValue != null ? labelAsXMLAttributeValue.getRawStringValue() : "");
		
		this.parentFactory.addChildPart("AllChildrenEntry", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
