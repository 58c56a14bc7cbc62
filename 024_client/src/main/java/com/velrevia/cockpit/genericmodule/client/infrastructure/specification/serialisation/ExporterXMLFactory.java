/*
 * Writes an exporter and its exported object types to XML and reads one back. In writing mode the
 * factory wraps an Exporter and turns its adapter ID, data name and data icon into XML attributes,
 * skipping any that are null. It adds one ExportedObjectTypeXMLFactory per listed type as a child.
 * In reading mode it keeps the start-tag attributes and creates an ExportedObjectTypeXMLFactory
 * for each nested element of that name. It gathers the types those factories return through
 * addChildPart, then at endElement builds the Exporter and hands it to the parent factory under
 * "Exporter".
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ExportedObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Exporter;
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

public class ExporterXMLFactory implements IModuleSpecificationPartXMLFactory{

	/**
	 * Set by the writing constructor only. getAttributes and getChildItems need it to be non-null.
	 */
	private	Exporter					specPart;
	private IModuleSpecificationPartXMLFactoryParent	parentFactory;
	/**
	 * Kept from the start tag and read at endElement, after all children have reported.
	 */
	private IList_<XMLAttribute>				xmlAttributes;
	/**
	 * Filled in the order the children close. The list object itself goes to the new Exporter.
	 */
	private List<ExportedObjectType>			exportedObjectTypeList;

	public ExporterXMLFactory(Exporter part){
		this.specPart = part;
	}

	public ExporterXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
		this.exportedObjectTypeList = new ArrayList<ExportedObjectType>();
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "Exporter");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = (IListRW_<XMLAttribute>)new ArrayList_<XMLAttribute>();

		// Each of the three attributes is written only when its value is not null. For example, an
		// exporter with only a data name writes a single dataName attribute.
		if(this.specPart.getIdOfAdapter() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("idOfAdapter"), new XMLAttributeValue(this.specPart.getIdOfAdapter())));
		}
		if(this.specPart.getDataName() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("dataName"), new XMLAttributeValue(this.specPart.getDataName())));
		}
		if(this.specPart.getDataIcon() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("dataIcon"), new XMLAttributeValue(this.specPart.getDataIcon())));
		}

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {

		IListRW_<IXMLItemRO> children = (IListRW_<IXMLItemRO>)new ArrayList_<IXMLItemRO>();

		// Children are written in list order, and reading rebuilds exportedObjectTypeList in the
		// same order.
		for(ExportedObjectType child: this.specPart.getExportedObjectTypeList()){
			children.add(new ExportedObjectTypeXMLFactory(child));
		}

		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Any other nested element name throws EXXMLDecodingFailed and stops decoding.
		if(elementName.getElementName().equals("ExportedObjectType")){
			return new ExportedObjectTypeXMLFactory(xmlAttributes_, this);
		}			
		else{
			throw new EXXMLDecodingFailed();
		}
	}

	/**
	 * Text between the tags is dropped.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {

	}

	public void endElement() throws EXXMLDecodingFailed {
		XMLAttributeValue idOfAdapterAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("idOfAdapter"));
		XMLAttributeValue dataNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("dataName"));
		XMLAttributeValue dataIconAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("dataIcon"));

		// Missing attributes become empty strings. For example, an element with only dataName="D"
		// yields adapter ID "", data name "D" and data icon "".
		IModuleSpecificationPart deserialisedPart = new Exporter((idOfAdapterAsXMLAttributeValue != null? idOfAdapterAsXMLAttributeValue.getRawStringValue():""),(dataNameAsXMLAttributeValue != null? dataNameAsXMLAttributeValue.getRawStringValue():""),(dataIconAsXMLAttributeValue != null? dataIconAsXMLAttributeValue.getRawStringValue():""),this.exportedObjectTypeList);
		this.parentFactory.addChildPart("Exporter", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// This string must equal the type name ExportedObjectTypeXMLFactory reports from
		// endElement. Parts of other types are ignored silently.
		if(partType.equals("ExportedObjectType")){
			this.exportedObjectTypeList.add((ExportedObjectType)part);
		}			
	}

	/**
	 * Processing instructions inside the element are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
