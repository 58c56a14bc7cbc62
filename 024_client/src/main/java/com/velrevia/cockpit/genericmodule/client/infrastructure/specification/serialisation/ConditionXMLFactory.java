/*
 * Converts a Condition to and from an XML element named Condition that has no attributes and holds
 * one ConditionTerm child per term. For writing, a factory built from a Condition lists a
 * ConditionTermXMLFactory for each term in getChildItems. For reading, the factory built from
 * attributes creates a ConditionTermXMLFactory, with itself as parent, for each nested
 * ConditionTerm element. Each child's endElement reports back through addChildPart, which appends
 * to conditionTermList. endElement then wraps the collected terms in a new Condition and passes it
 * to its own parent, so all terms must have been reported before it runs.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Condition;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ConditionTerm;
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

public class ConditionXMLFactory implements IModuleSpecificationPartXMLFactory {
	private Condition specPart;
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    
    /**
     * Created only by the reading constructor; it collects terms in the order their elements end,
     * which is their document order.
     */
    private List<ConditionTerm> conditionTermList;
    
    public ConditionXMLFactory(Condition part) {
		this.specPart = part;
	}

	public ConditionXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
        assert xmlAttributes_ != null;
        this.parentFactory = parentFactory_;
        // The attribute list is checked but not kept, since a Condition element carries no
        // attributes.
        this.conditionTermList = new ArrayList<>();
	}
	
	/* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getElementName()
     */
    public XMLElementName getElementName() {
        return new XMLElementName(null, "Condition");
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getAttributes()
     */
    public IList_<XMLAttribute> getAttributes() {
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<>();
        return xmlAttributes_;
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getChildItems()
     */
    public IList_<IXMLItemRO> getChildItems() {
        IListRW_<IXMLItemRO> children = new ArrayList_<>();
		// Children are written in the order of getConditionTermList, so a reader sees that same
		// order again.
		for (ConditionTerm child :  this.specPart.getConditionTermList()) {
			children.add(new ConditionTermXMLFactory(child));
		}
        return children;
    }

    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
    	// Only ConditionTerm is accepted inside a Condition; any other element name fails the
    	// decode.
    	if(elementName.getElementName().equals("ConditionTerm")) {
    		return new ConditionTermXMLFactory(xmlAttributes_,this);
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
		// With no ConditionTerm children, the Condition is built from an empty list.
		IModuleSpecificationPart deserialisedPart = new Condition(conditionTermList);
		this.parentFactory.addChildPart("Condition", deserialisedPart);
    }

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory#addChildPart(java.lang.String, com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart)
	 */
	@Override
	public void addChildPart(String partType,  IModuleSpecificationPart part) {
		// child elements
		if(partType.equals("ConditionTerm")) {
			// The cast relies on the "ConditionTerm" tag matching the part's class; parts with
			// other tags are ignored without error.
			this.conditionTermList.add((ConditionTerm) part);
		}
	}

    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
        // ignore processing instruction
    }

}
