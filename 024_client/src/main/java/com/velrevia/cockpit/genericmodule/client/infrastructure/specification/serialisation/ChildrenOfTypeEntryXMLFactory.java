/*
 * Converts between a ChildrenOfTypeEntry part and a ChildrenOfTypeEntry XML element that carries
 * label and objectTypeID attributes and no children. An instance made from a part writes the
 * element. An instance made from parsed attributes and a parent factory rebuilds the part in
 * endElement and reports it upward.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenOfTypeEntry;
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

public class ChildrenOfTypeEntryXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	/**
	 * Present only on a writing instance; null when the instance is decoding.
	 */
	private ChildrenOfTypeEntry specPart;
	
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	
	private IList_<XMLAttribute> xmlAttributes;
	
	
	public ChildrenOfTypeEntryXMLFactory(ChildrenOfTypeEntry part) {
		this.specPart = part;
	}
	
	
	public ChildrenOfTypeEntryXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}
	
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "ChildrenOfTypeEntry");
	}
	
	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Writes label and then objectTypeID, leaving out either one whose value is null.
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		if (specPart.getLabel() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("label"), new XMLAttributeValue(specPart.getLabel())));
		}
		if (specPart.getObjectTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(specPart.getObjectTypeID())));
		}
		return xmlAttributes_;
	}
	
	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// No nested elements are written, so the list is empty.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}
	
	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Nested elements are rejected while reading.
		throw new EXXMLDecodingFailed();
	}
	
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}
	
	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// Both values may be null if the element lacks the attribute.
		XMLAttributeValue labelAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("label"));
		XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeID"));
		
		IModuleSpecificationPart deserialisedPart;
		// A missing attribute becomes "", so an element carrying only objectTypeID="t" gives a
		// part with an empty label.
		deserialisedPart = new ChildrenOfTypeEntry( labelAsXMLAttributeValue != null ? labelAsXMLAttributeValue.getRawStringValue() : ""
												  , objectTypeIDAsXMLAttributeValue != null ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : ""
												  );
		// Reports the rebuilt part to the parent under the key "ChildrenOfTypeEntry".
		this.parentFactory.addChildPart("ChildrenOfTypeEntry", deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}
	
	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
