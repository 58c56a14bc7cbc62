/*
 * Converts a FixAttributesSection to an XML element with no attributes whose children are
 * FixAttributeEntry elements. For writing, getChildItems wraps each entry of the part in a
 * FixAttributeEntryXMLFactory. For reading, createChildElement creates a child factory with this
 * instance as its parent. Each child then reports its entry back through addChildPart, which
 * appends it to a list. When the section element ends, endElement builds the section from that
 * list and passes it to its own parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributeEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributesSection;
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

public class FixAttributesSectionXMLFactory implements IModuleSpecificationPartXMLFactory {

	// GRMAttributes:

	// FixAttributeEntryList: list of FixAttributeEntry, cardinality 0..n
	private FixAttributesSection specPart;
	/**
	 * Set only by the decoding constructor and used in endElement.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Entries collected from child elements in document order; created empty by the decoding
	 * constructor.
	 */
	private List<FixAttributeEntry> fixAttributeEntryList;
	
	
	public FixAttributesSectionXMLFactory (FixAttributesSection part){
		this.specPart = part;
	}
	
	public FixAttributesSectionXMLFactory(
			IList_<XMLAttribute> xmlAttributes, 
			IModuleSpecificationPartXMLFactoryParent parentFactory) {
		// The attributes are only checked, not stored, because the section has none; the check
		// runs only with assertions enabled.
		assert(xmlAttributes != null);
		
		this.parentFactory = parentFactory;
		this.fixAttributeEntryList = new ArrayList<FixAttributeEntry>();
	}

	public XMLElementName getElementName() {
		return new XMLElementName (null, "FixAttributesSection");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		return xmlAttributes;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		// Reads specPart, so it only works on an instance made with the part constructor.
		for (FixAttributeEntry child : specPart.getFixAttributeEntryList()) {
			children.add(new FixAttributeEntryXMLFactory(child));
		}
		
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		// Only the local name is compared; any other name falls through to the failure below.
		if(elementName.getElementName().equals("FixAttributeEntry")) {
			return new FixAttributeEntryXMLFactory(xmlAttributes, this);
		}
		throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		
		// Child elements end before their parent, so by now every entry has been added to the
		// list.
		IModuleSpecificationPart deserialisedPart = new FixAttributesSection(
				fixAttributeEntryList
			);
		parentFactory.addChildPart("FixAttributesSection", deserialisedPart);
	}
	
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// Other part types are ignored. The cast holds for the shown child factory, which reports
		// only FixAttributeEntry objects under this name.
		if(partType.equals("FixAttributeEntry")) {
			fixAttributeEntryList.add((FixAttributeEntry)part);
		}
	}
	
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
