/*
 * Writes one enumeration value as an XML element that has attributes and no children, and reads it
 * back. In writing mode a factory wrapping an EnumerationValue gives the element name, the value
 * and icon attributes, and an empty child list. In reading mode the start-tag attributes are held
 * until endElement. That method turns them into an EnumerationValue and passes it to the parent
 * factory under "EnumerationValue", the type name that EnumerationAttributeXMLFactory checks for.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationValue;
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

public class EnumerationValueXMLFactory implements IModuleSpecificationPartXMLFactory{

	/**
	 * Set only in writing mode, and getAttributes needs it.
	 */
	private	EnumerationValue					specPart;
	private IModuleSpecificationPartXMLFactoryParent	parentFactory;
	/**
	 * Set only in reading mode, and read once, in endElement.
	 */
	private IList_<XMLAttribute> 				xmlAttributes;

	public EnumerationValueXMLFactory(EnumerationValue part){
		this.specPart = part;
	}

	public EnumerationValueXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;

	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "EnumerationValue");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = (IListRW_<XMLAttribute>)new ArrayList_<XMLAttribute>();

		// Each null property is skipped. So a value "A" with a null icon writes only value="A",
		// and reading gives back value "A" and icon "".
		if(this.specPart.getValue() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("value"), new XMLAttributeValue(this.specPart.getValue())));
		}
		if(this.specPart.getIcon() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("icon"), new XMLAttributeValue(this.specPart.getIcon())));
		}

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {

		// This list is always empty, because the element has no nested content.
		IListRW_<IXMLItemRO> children = (IListRW_<IXMLItemRO>)new ArrayList_<IXMLItemRO>();

		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
			// Every nested element is rejected, so any child tag fails decoding.
			throw new EXXMLDecodingFailed();
	}

	/**
	 * Text content is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {

	}

	public void endElement() throws EXXMLDecodingFailed {
		XMLAttributeValue valueAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("value"));
		XMLAttributeValue iconAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("icon"));

		// The new part is handed to the parent here, and this factory keeps no reference to it.
		IModuleSpecificationPart deserialisedPart = new EnumerationValue((valueAsXMLAttributeValue != null? valueAsXMLAttributeValue.getRawStringValue():""),(iconAsXMLAttributeValue != null? iconAsXMLAttributeValue.getRawStringValue():""));
		this.parentFactory.addChildPart("EnumerationValue", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}


	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
