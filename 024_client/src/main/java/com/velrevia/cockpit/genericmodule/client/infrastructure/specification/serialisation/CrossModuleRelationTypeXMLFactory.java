/*
 * Converts a CrossModuleRelationType to and from an XML element named CrossModuleRelationType. The
 * element has relationTypeID and relationTypeName attributes and one CMRelationParticipant child
 * per participant. A factory built from a part supplies the element name, attributes and child
 * factories for writing. A factory built from parsed attributes and a parent handles reading: each
 * nested CMRelationParticipant element gets a CMRelationParticipantXMLFactory with this factory as
 * parent, and its finished part arrives through addChildPart and is appended to
 * cMRelationParticipantList. endElement reads the two attributes, combines them with the collected
 * participants and reports the result to the parent, so it expects every participant to have been
 * reported first.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CMRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CrossModuleRelationType;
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

public class CrossModuleRelationTypeXMLFactory implements IModuleSpecificationPartXMLFactory {
	private CrossModuleRelationType specPart;
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    /**
     * Attributes from the element start, kept until endElement because the relation type is built
     * only once its children are known.
     */
    private IList_<XMLAttribute> xmlAttributes;
    
    /**
     * Reading-side buffer, created empty by the reading constructor and filled in document order.
     */
    private List<CMRelationParticipant> cMRelationParticipantList;
    
    public CrossModuleRelationTypeXMLFactory(CrossModuleRelationType part) {
		this.specPart = part;
	}

	public CrossModuleRelationTypeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
        assert xmlAttributes_ != null;
        this.xmlAttributes = xmlAttributes_;
        this.parentFactory = parentFactory_;
        this.cMRelationParticipantList = new ArrayList<>();
	}
	
	/* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getElementName()
     */
    public XMLElementName getElementName() {
        return new XMLElementName(null, "CrossModuleRelationType");
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getAttributes()
     */
    public IList_<XMLAttribute> getAttributes() {
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<>();
        // A null ID or name is omitted from the element; reading it back yields "" for that field.
        if(specPart.getRelationTypeID() != null) {
        	xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("relationTypeID"), new XMLAttributeValue(specPart.getRelationTypeID())));
        }
        if(specPart.getRelationTypeName() != null) {
        	xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("relationTypeName"), new XMLAttributeValue(specPart.getRelationTypeName())));
        }
        return xmlAttributes_;
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getChildItems()
     */
    public IList_<IXMLItemRO> getChildItems() {
        IListRW_<IXMLItemRO> children = new ArrayList_<>();
		// One child factory per participant, in list order.
		for (CMRelationParticipant child :  this.specPart.getCMRelationParticipantList()) {
			children.add(new CMRelationParticipantXMLFactory(child));
		}
        return children;
    }

    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
    	// CMRelationParticipant is the only element allowed inside; anything else aborts the
    	// decode.
    	if(elementName.getElementName().equals("CMRelationParticipant")) {
    		return new CMRelationParticipantXMLFactory(xmlAttributes_,this);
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
		XMLAttributeValue relationTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("relationTypeID"));
		XMLAttributeValue relationTypeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("relationTypeName"));
		
		// For example, relationTypeID="7" with no name and two participant children becomes ("7",
		// "", a list of those two participants in the order they were read).
		IModuleSpecificationPart deserialisedPart = new CrossModuleRelationType(
			(relationTypeIDAsXMLAttributeValue != null ? relationTypeIDAsXMLAttributeValue.getRawStringValue() : ""),
			(relationTypeNameAsXMLAttributeValue != null ? relationTypeNameAsXMLAttributeValue.getRawStringValue() : ""),
			cMRelationParticipantList);
		// The parent receives the finished part tagged "CrossModuleRelationType"; parent factories
		// match on that tag.
		this.parentFactory.addChildPart("CrossModuleRelationType", deserialisedPart);
    }

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory#addChildPart(java.lang.String, com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart)
	 */
	@Override
	public void addChildPart(String partType,  IModuleSpecificationPart part) {
		// child elements
		if(partType.equals("CMRelationParticipant")) {
			// The cast relies on the tag matching the class; parts with any other tag are dropped
			// without error.
			this.cMRelationParticipantList.add((CMRelationParticipant) part);
		}
	}

    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
        // ignore processing instruction
    }

}
