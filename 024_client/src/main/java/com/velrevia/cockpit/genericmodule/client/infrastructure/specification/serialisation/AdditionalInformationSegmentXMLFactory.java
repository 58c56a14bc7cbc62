/*
 * Converts an AdditionalInformationSegment to and from XML, with AdditionalInformationSection as
 * its only child type. For writing, a factory built from a segment emits one
 * AdditionalInformationSectionXMLFactory for each section it holds. For reading, a factory built
 * from attributes creates section factories for child tags, gathers the sections they report
 * through addChildPart, and in endElement hands a new segment to its parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AdditionalInformationSection;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AdditionalInformationSegment;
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

public class AdditionalInformationSegmentXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	private AdditionalInformationSegment specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Filled during reading only, and created only by the attribute-based constructor that
	 * addChildPart and endElement rely on.
	 */
	private List<AdditionalInformationSection> additionalInformationSectionList;

	public AdditionalInformationSegmentXMLFactory (AdditionalInformationSegment part) {
		this.specPart = part;
	}
	
	/**
	 * The segment element has no attributes, so they are only checked non-null under assertions.
	 */
	public AdditionalInformationSegmentXMLFactory (IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert(xmlAttributes_ != null);
		
		this.parentFactory = parentFactory_;
		
		additionalInformationSectionList = new ArrayList<AdditionalInformationSection>();
	}
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName (null, "AdditionalInformationSegment");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// No attributes are written, which matches the read side.
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// The sections are written in the order the segment stores them.
		for (AdditionalInformationSection child:specPart.getAdditionalInformationSectionList()) {
			children.add(new AdditionalInformationSectionXMLFactory(child));
		}
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Only an AdditionalInformationSection child tag is accepted. Its factory gets this as
		// parent, and every other tag makes decoding fail.
		if (elementName.getElementName().equals("AdditionalInformationSection")) {
			return new AdditionalInformationSectionXMLFactory(xmlAttributes_, this);
		} 	
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// Built from the sections collected so far, so each child section must have ended before
		// this element does.
		IModuleSpecificationPart deserialisedPart = new AdditionalInformationSegment(additionalInformationSectionList);
		
		this.parentFactory.addChildPart("AdditionalInformationSegment", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// Parts under any other type name are ignored without error.
		if (partType.equals("AdditionalInformationSection")) {
			this.additionalInformationSectionList.add((AdditionalInformationSection)part);
		}
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
