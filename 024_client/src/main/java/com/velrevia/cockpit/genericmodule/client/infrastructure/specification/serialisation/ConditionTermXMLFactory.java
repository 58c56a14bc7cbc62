/*
 * Converts a ConditionTerm to and from a leaf XML element named ConditionTerm, carrying its three
 * string fields as attributes. A factory built from a part is used for writing: getElementName,
 * getAttributes and getChildItems describe the element. A factory built from parsed attributes and
 * a parent is used for reading. There, createChildElement rejects any nested element, character
 * data and processing instructions are dropped, and endElement builds the ConditionTerm and hands
 * it to the parent. The two constructors fill different fields, so each factory serves only the
 * direction it was built for.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ConditionTerm;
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

public class ConditionTermXMLFactory implements IModuleSpecificationPartXMLFactory {
	/**
	 * Set only by the writing constructor; the attribute methods read their values from it.
	 */
	private ConditionTerm specPart;
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    /**
     * Attributes captured at element start by the reading constructor; endElement looks up its
     * three values here.
     */
    private IList_<XMLAttribute> xmlAttributes;
    
    public ConditionTermXMLFactory(ConditionTerm part) {
		this.specPart = part;
	}

	public ConditionTermXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
        assert xmlAttributes_ != null;
        this.xmlAttributes = xmlAttributes_;
        this.parentFactory = parentFactory_;
	}
	
	/* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getElementName()
     */
    public XMLElementName getElementName() {
        return new XMLElementName(null, "ConditionTerm");
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getAttributes()
     */
    public IList_<XMLAttribute> getAttributes() {
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<>();
        // Null fields are left out rather than written as empty attributes. On reading, a missing
        // attribute becomes "", so a null field comes back as "" after a round trip, not as null.
        if(specPart.getConditionTermType() != null) {
        	xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("conditionTermType"), new XMLAttributeValue(specPart.getConditionTermType())));
        }
        if(specPart.getValueSpecification() != null) {
        	xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("valueSpecification"), new XMLAttributeValue(specPart.getValueSpecification())));
        }
        if(specPart.getValuePattern() != null) {
        	xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("valuePattern"), new XMLAttributeValue(specPart.getValuePattern())));
        }
        return xmlAttributes_;
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getChildItems()
     */
    public IList_<IXMLItemRO> getChildItems() {
        // Always empty, because a condition term is written as an element without children.
        IListRW_<IXMLItemRO> children = new ArrayList_<>();
        return children;
    }

    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
        // A ConditionTerm element may not contain elements, so any nested element fails the whole
        // decode.
        throw new EXXMLDecodingFailed(); // no child element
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
		XMLAttributeValue conditionTermTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("conditionTermType"));
		XMLAttributeValue valueSpecificationAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("valueSpecification"));
		XMLAttributeValue valuePatternAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("valuePattern"));
		
		// Each absent attribute defaults to the empty string. For example, an element with only
		// conditionTermType="A" yields a ConditionTerm of ("A", "", "").
		IModuleSpecificationPart deserialisedPart = new ConditionTerm(
			(conditionTermTypeAsXMLAttributeValue != null ? conditionTermTypeAsXMLAttributeValue.getRawStringValue() : ""),
			(valueSpecificationAsXMLAttributeValue != null ? valueSpecificationAsXMLAttributeValue.getRawStringValue() : ""),
			(valuePatternAsXMLAttributeValue != null ? valuePatternAsXMLAttributeValue.getRawStringValue() : ""));
		// ConditionXMLFactory.addChildPart matches on the "ConditionTerm" tag before casting, so
		// this string must stay equal to the one checked there.
		this.parentFactory.addChildPart("ConditionTerm", deserialisedPart);
    }

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory#addChildPart(java.lang.String, com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart)
	 */
	@Override
	public void addChildPart(String partType,  IModuleSpecificationPart part) {
		// no child elements
	}

    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
        // ignore processing instruction
    }
}
