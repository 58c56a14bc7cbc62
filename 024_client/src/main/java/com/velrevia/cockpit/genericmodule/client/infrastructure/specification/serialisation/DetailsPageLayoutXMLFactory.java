/*
 * Converts a DetailsPageLayout to and from an XML element named DetailsPageLayout. The element has
 * an objectTypeID attribute and up to two child elements, FixAttributesSegment and
 * AdditionalInformationSegment. When writing, a factory built from the layout emits the attribute
 * if it is set and a child factory for each segment that is not null. When reading, nested segment
 * elements get their own factories with this factory as parent, and their endElement calls
 * addChildPart, which stores each finished segment in a field. endElement then builds the layout
 * from objectTypeID and whatever segments arrived, so it expects the children to have ended before
 * it does.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AdditionalInformationSegment;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DetailsPageLayout;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.FixAttributesSegment;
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

public class DetailsPageLayoutXMLFactory implements IModuleSpecificationPartXMLFactory {
	private DetailsPageLayout specPart;
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    /**
     * Attributes kept from the element start so that endElement can read objectTypeID after the
     * children are done.
     */
    private IList_<XMLAttribute> xmlAttributes;
    
    /**
     * Both stay null unless the matching child element was decoded; the layout is then built with
     * null for that segment.
     */
    private FixAttributesSegment fixAttributesSegment;
    private AdditionalInformationSegment additionalInformationSegment;
    
    
    public DetailsPageLayoutXMLFactory(DetailsPageLayout part) {
		this.specPart = part;
	}

	public DetailsPageLayoutXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
        assert xmlAttributes_ != null;
        this.xmlAttributes = xmlAttributes_;
        this.parentFactory = parentFactory_;
	}
	
	/* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getElementName()
     */
    public XMLElementName getElementName() {
        return new XMLElementName(null, "DetailsPageLayout");
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getAttributes()
     */
    public IList_<XMLAttribute> getAttributes() {
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<>();
        // A null object type ID produces no attribute and is read back as "".
        if(specPart.getObjectTypeID() != null) {
        	xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(specPart.getObjectTypeID())));
        }
        return xmlAttributes_;
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getChildItems()
     */
    public IList_<IXMLItemRO> getChildItems() {
        IListRW_<IXMLItemRO> children = new ArrayList_<>();
		// Each segment is optional: a null segment is skipped, and segments that are present are
		// written fixed-attributes segment first, then additional-information segment.
		FixAttributesSegment fixAttributesSegment_ = this.specPart.getFixAttributesSegment();
		if (fixAttributesSegment_ != null) {
			children.add(new FixAttributesSegmentXMLFactory(fixAttributesSegment_));
		}
		AdditionalInformationSegment additionalInformationSegment_ = this.specPart.getAdditionalInformationSegment();
		if (additionalInformationSegment_ != null) {
			children.add(new AdditionalInformationSegmentXMLFactory(additionalInformationSegment_));
		}
        return children;
    }

    /**
     * Element names are compared exactly. Only the two segment names are accepted, and anything
     * else aborts the decode. Reading does not enforce the order or count of the two children.
     */
    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
    	if(elementName.getElementName().equals("FixAttributesSegment")) {
    		return new FixAttributesSegmentXMLFactory(xmlAttributes_,this);
    	} else if(elementName.getElementName().equals("AdditionalInformationSegment")) {
    		return new AdditionalInformationSegmentXMLFactory(xmlAttributes_,this);
    	} else {
    		throw new EXXMLDecodingFailed();
    	}
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementWO#characters(java.lang.String)
     */
    public void characters(String characters) throws EXXMLDecodingFailed {
        // ignore character data
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementWO#endElement()
     */
    public void endElement() throws EXXMLDecodingFailed {
		XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("objectTypeID"));
		
		// For example, objectTypeID="X" with only a FixAttributesSegment child yields a layout of
		// ("X", that segment, null).
		IModuleSpecificationPart deserialisedPart = new DetailsPageLayout(
			(objectTypeIDAsXMLAttributeValue != null ? objectTypeIDAsXMLAttributeValue.getRawStringValue() : ""),
			fixAttributesSegment, 
			additionalInformationSegment);
		this.parentFactory.addChildPart("DetailsPageLayout", deserialisedPart);
    }

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory#addChildPart(java.lang.String, com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart)
	 */
	@Override
	public void addChildPart(String partType,  IModuleSpecificationPart part) {
		// child elements
		if(partType.equals("FixAttributesSegment")) {
			// Assignment, not accumulation: if the same segment element appears twice, the later
			// one replaces the earlier.
			this.fixAttributesSegment = (FixAttributesSegment) part;
		}

		// These are separate checks rather than else-if, but since the tags differ, at most one
		// branch runs per call.
		if(partType.equals("AdditionalInformationSegment")) {
			this.additionalInformationSegment = (AdditionalInformationSegment) part;
		}
	}

    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
        // ignore processing instruction
    }

}
