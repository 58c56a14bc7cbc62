/*
 * Writes a Perspective as an XML element with a name attribute and a numeric rank attribute, and
 * reads such an element back into a new Perspective. An instance created from a Perspective is
 * used for writing, where getAttributes reads the part's name and rank. An instance created from
 * attributes and a parent factory is used for reading, where endElement parses the attributes and
 * passes the result to the parent through addChildPart. Each role depends on fields that only its
 * own constructor sets.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Perspective;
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

public class PerspectiveXMLFactory implements IModuleSpecificationPartXMLFactory {

	private Perspective specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * Writing-side constructor. The reading-side fields remain null, so endElement must not be
	 * called.
	 */
	public PerspectiveXMLFactory(Perspective specPart) {
		this.specPart = specPart;
	}

	/**
	 * Reading-side constructor. specPart remains null, so getAttributes must not be called.
	 */
	public PerspectiveXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "Perspective");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		// The name is optional and is omitted when null. On decoding, it comes back as "".
		if (this.specPart.getPerspectiveName() != null){
			xmlAttributes.add(new XMLAttribute(
				new XMLAttributeName("perspectiveName"), 
				new XMLAttributeValue(this.specPart.getPerspectiveName())
			));
		}
		// The rank is always written in decimal. For example, rank 3 becomes "3" and rank -2
		// becomes "-2", and both parse back to the same value.
		xmlAttributes.add(new XMLAttribute(
			new XMLAttributeName("perspectiveRank"), 
			new XMLAttributeValue(Integer.toString(this.specPart.getPerspectiveRank()))
		));
		
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();

		//Perspective can't have child elements

		return children;
	}

	/**
	 * Perspective elements take no children, so any nested element makes decoding fail.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Character data is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		// A null lookup result means the attribute was absent. The constructor call below then
		// supplies a default value.
		XMLAttributeValue perspectiveNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("perspectiveName"));
		XMLAttributeValue perspectiveRankAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("perspectiveRank"));
		
		// A missing rank defaults to 0. A rank that is present but not an integer, such as "first"
		// or "", makes Integer.parseInt throw a NumberFormatException, which is not an
		// EXXMLDecodingFailed.
		IModuleSpecificationPart deserialisedPart = new Perspective(
			perspectiveNameAsXMLAttributeValue != null ? perspectiveNameAsXMLAttributeValue.getRawStringValue() : "", 
			perspectiveRankAsXMLAttributeValue != null ? Integer.parseInt(perspectiveRankAsXMLAttributeValue.getRawStringValue()) : 0
		);

		// Passes the part up under the same string as the element name.
		this.parentFactory.addChildPart("Perspective", deserialisedPart);
	}

	/**
	 * Has no effect, because no child element is ever created.
	 */
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}

	/**
	 * Processing instructions are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
