/*
 * Writes a RelationGraphView as an XML element with one optional attribute,
 * moduleDataRelationTypeID, and rebuilds a RelationGraphView from such an element. The
 * single-argument constructor sets up writing, where getAttributes reads the ID from the part. The
 * two-argument constructor sets up reading, where endElement builds the part and passes it up to
 * the parent factory. Each role relies on fields that only its own constructor sets.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationGraphView;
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

public class RelationGraphViewXMLFactory implements IModuleSpecificationPartXMLFactory {

	private RelationGraphView specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * Writing-side constructor. parentFactory and xmlAttributes remain null, so endElement must
	 * not be called.
	 */
	public RelationGraphViewXMLFactory(RelationGraphView specPart) {
		this.specPart = specPart;
	}

	/**
	 * Reading-side constructor. specPart remains null, so getAttributes must not be called. The
	 * assert takes effect only when assertions are enabled.
	 */
	public RelationGraphViewXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "RelationGraphView");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		// A null ID is left out of the element. On reading, the missing attribute becomes "", so
		// null does not survive a round trip.
		if (this.specPart.getModuleDataRelationTypeID() != null){
			xmlAttributes.add(new XMLAttribute(
				new XMLAttributeName("moduleDataRelationTypeID"), 
				new XMLAttributeValue(this.specPart.getModuleDataRelationTypeID())
			));
		}
		
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();

		//RelationGraphView can't have child elements

		return children;
	}

	/**
	 * RelationGraphView elements must be empty, so any child element makes decoding fail.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Character data is ignored, so whitespace inside the element is harmless.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		// A null result means the attribute was absent, and the empty-string default then applies.
		XMLAttributeValue moduleDataRelationTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("moduleDataRelationTypeID"));
		
		IModuleSpecificationPart deserialisedPart = new RelationGraphView(
			moduleDataRelationTypeIDAsXMLAttributeValue != null ? moduleDataRelationTypeIDAsXMLAttributeValue.getRawStringValue() : ""
		);

		// The type string passed to the parent equals the element name.
		this.parentFactory.addChildPart("RelationGraphView", deserialisedPart);
	}

	/**
	 * Does nothing, since no child element is ever accepted.
	 */
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}

	/**
	 * Processing instructions are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
