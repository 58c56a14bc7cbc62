/*
 * Writes an enumeration attribute and its values to XML and reads one back. In writing mode the
 * factory takes an EnumerationAttribute and emits its ID and name as XML attributes, with one
 * EnumerationValueXMLFactory per value as a child element. In reading mode it keeps the start-tag
 * attributes and creates an EnumerationValueXMLFactory for each nested value element. It collects
 * the values those factories hand back through addChildPart, in arrival order. At endElement it
 * builds the EnumerationAttribute and reports it to the parent factory under
 * "EnumerationAttribute".
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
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

import java.util.ArrayList;
import java.util.List;

public class EnumerationAttributeXMLFactory implements IModuleSpecificationPartXMLFactory{

	/**
	 * Set only in writing mode. getAttributes and getChildItems read it, so both need an instance
	 * built from an EnumerationAttribute.
	 */
	private	EnumerationAttribute				specPart;
	private IModuleSpecificationPartXMLFactoryParent	parentFactory;
	/**
	 * These are the start-tag attributes, kept until the element closes.
	 */
	private IList_<XMLAttribute>				xmlAttributes;
	/**
	 * Created by the reading constructor and grown by addChildPart. This same list object is
	 * passed to the new EnumerationAttribute.
	 */
	private List<EnumerationValue>				enumerationValueList;

	public EnumerationAttributeXMLFactory(EnumerationAttribute part){
		this.specPart = part;
	}

	public EnumerationAttributeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
		this.enumerationValueList = new ArrayList<EnumerationValue>();
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "EnumerationAttribute");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = (IListRW_<XMLAttribute>)new ArrayList_<XMLAttribute>();

		// Null fields are left out, so they come back as empty strings when read. For example, ID
		// "7" with a null name writes only attributeID="7" and reads back as ID "7" and name "".
		if(this.specPart.getAttributeID() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeID"), new XMLAttributeValue(this.specPart.getAttributeID())));
		}
		if(this.specPart.getAttributeName() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("attributeName"), new XMLAttributeValue(this.specPart.getAttributeName())));
		}

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {

		IListRW_<IXMLItemRO> children = (IListRW_<IXMLItemRO>)new ArrayList_<IXMLItemRO>();

		// Values are written in list order, which is the order reading later collects them.
		for(EnumerationValue child: this.specPart.getEnumerationValueList()){
			children.add(new EnumerationValueXMLFactory(child));
		}

		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Any other nested element name aborts decoding.
		if(elementName.getElementName().equals("EnumerationValue")){
			return new EnumerationValueXMLFactory(xmlAttributes_, this);
		}			
		else{
			throw new EXXMLDecodingFailed();
		}
	}

	/**
	 * Text between the tags is discarded.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {

	}

	public void endElement() throws EXXMLDecodingFailed {
		XMLAttributeValue attributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeID"));
		XMLAttributeValue attributeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("attributeName"));

		// A missing attribute becomes an empty string rather than null.
		IModuleSpecificationPart deserialisedPart = new EnumerationAttribute((attributeIDAsXMLAttributeValue != null? attributeIDAsXMLAttributeValue.getRawStringValue():""),(attributeNameAsXMLAttributeValue != null? attributeNameAsXMLAttributeValue.getRawStringValue():""),this.enumerationValueList);
		this.parentFactory.addChildPart("EnumerationAttribute", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// This string must match the type name EnumerationValueXMLFactory reports from endElement.
		// Parts of other types are ignored without error.
		if(partType.equals("EnumerationValue")){
			this.enumerationValueList.add((EnumerationValue)part);
		}			
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
