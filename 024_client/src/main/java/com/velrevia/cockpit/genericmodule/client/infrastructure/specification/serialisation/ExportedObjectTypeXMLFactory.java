/*
 * Writes an exported object type as an XML element with one attribute, and reads it back. In
 * writing mode the factory wraps an ExportedObjectType, emits idOfObjectType when it is not null,
 * and writes no children. In reading mode it holds the start-tag attributes and rejects any nested
 * element. At endElement it builds an ExportedObjectType and passes it to its parent under
 * "ExportedObjectType", the type name ExporterXMLFactory collects.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ExportedObjectType;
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

public class ExportedObjectTypeXMLFactory implements IModuleSpecificationPartXMLFactory{

	/**
	 * Present only in writing mode.
	 */
	private	ExportedObjectType				specPart;
	private IModuleSpecificationPartXMLFactoryParent	parentFactory;
	/**
	 * Present only in reading mode, and read once, at endElement.
	 */
	private IList_<XMLAttribute> 				xmlAttributes;

	public ExportedObjectTypeXMLFactory(ExportedObjectType part){
		this.specPart = part;
	}

	public ExportedObjectTypeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;

	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "ExportedObjectType");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = (IListRW_<XMLAttribute>)new ArrayList_<XMLAttribute>();

		// A null ID writes an element with no attributes, which reads back with an empty ID.
		if(this.specPart.getIdOfObjectType() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("idOfObjectType"), new XMLAttributeValue(this.specPart.getIdOfObjectType())));
		}

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {

		IListRW_<IXMLItemRO> children = (IListRW_<IXMLItemRO>)new ArrayList_<IXMLItemRO>();

		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
			// No child element is allowed, whatever its name.
			throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed {

	}

	public void endElement() throws EXXMLDecodingFailed {
		XMLAttributeValue idOfObjectTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("idOfObjectType"));

		// For example, idOfObjectType="x" gives the ID "x", and a missing attribute gives an empty
		// string.
		IModuleSpecificationPart deserialisedPart = new ExportedObjectType((idOfObjectTypeAsXMLAttributeValue != null? idOfObjectTypeAsXMLAttributeValue.getRawStringValue():""));
		this.parentFactory.addChildPart("ExportedObjectType", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}


	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
