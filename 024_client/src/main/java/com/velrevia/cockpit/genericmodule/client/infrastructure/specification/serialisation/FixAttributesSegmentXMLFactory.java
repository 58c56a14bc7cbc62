/*
 * Converts a FixAttributesSegment to an XML element with no attributes whose children are
 * FixAttributesSection elements, and builds one back from such an element. For writing,
 * getChildItems wraps each section in a FixAttributesSectionXMLFactory, which in turn wraps that
 * section's entries. For reading, createChildElement gives each section element a child factory
 * whose parent is this instance. Each finished section arrives through addChildPart, and
 * endElement builds the segment from the collected sections.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributesSection;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributesSegment;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import java.util.ArrayList;
import java.util.List;

public class FixAttributesSegmentXMLFactory implements IModuleSpecificationPartXMLFactory {

	// GRMAttributes:

	// fixAttributesSectionList: list of FixAttributesSection, cardinality 0..n
	private FixAttributesSegment specPart;
	/**
	 * Set only by the decoding constructor; endElement reports the segment through it.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Sections collected from child elements in document order.
	 */
	private List<FixAttributesSection> fixAttributesSectionList;
	
	
	public FixAttributesSegmentXMLFactory (FixAttributesSegment part){
		this.specPart = part;
	}
	
	public FixAttributesSegmentXMLFactory(
			IList_<XMLAttribute> xmlAttributes, 
			IModuleSpecificationPartXMLFactoryParent parentFactory) {
		// The attributes are only checked, not kept, because the segment has none.
		assert(xmlAttributes != null);
		
		this.parentFactory = parentFactory;
		this.fixAttributesSectionList = new ArrayList<FixAttributesSection>();
	}

	public XMLElementName getElementName() {
		return new XMLElementName (null, "FixAttributesSegment");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		return xmlAttributes;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		// Reads specPart, so call it only on an instance made with the part constructor.
		for (FixAttributesSection child : specPart.getFixAttributesSectionList()) {
			children.add(new FixAttributesSectionXMLFactory(child));
		}
		
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		// Only the local name is checked; any other child element makes decoding fail.
		if(elementName.getElementName().equals("FixAttributesSection")) {
			return new FixAttributesSectionXMLFactory(xmlAttributes, this);
		}
		throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		
		// Each section element has ended before this point, so the list holds every section.
		IModuleSpecificationPart deserialisedPart = new FixAttributesSegment(
				fixAttributesSectionList
			);
		parentFactory.addChildPart("FixAttributesSegment", deserialisedPart);
	}
	
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// The section factory reports under "FixAttributesSection", so this string and the one
		// there must stay the same.
		if(partType.equals("FixAttributesSection")) {
			fixAttributesSectionList.add((FixAttributesSection)part);
		}
	}
	
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
