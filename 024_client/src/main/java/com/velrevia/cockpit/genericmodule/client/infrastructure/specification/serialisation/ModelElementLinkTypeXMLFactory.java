/*
 * Maps a ModelElementLinkType part to and from an XML leaf element that has two optional
 * attributes, linkedObjectTypeID and cardinality. The part constructor prepares the instance for
 * writing through getElementName, getAttributes and getChildItems. The attribute-and-parent
 * constructor prepares it for reading. When the element closes, endElement rebuilds the part and
 * reports it to the parent factory under the type string "ModelElementLinkType".
 * ModuleDataSpecificationXMLFactory uses this string to place the part in its relation type list.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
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

public class ModelElementLinkTypeXMLFactory implements IModuleSpecificationPartXMLFactory {
    
    /**
     * Only the writing constructor fills this field; a decoding instance leaves it null, so
     * getAttributes works only on instances built for writing.
     */
    private ModelElementLinkType specPart;	
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    private IList_<XMLAttribute> xmlAttributes;
    
    public ModelElementLinkTypeXMLFactory (ModelElementLinkType part){		
        this.specPart = part;
    }
    
    public ModelElementLinkTypeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
        super();
        /* ensure the parent has called a proper factory method that fills the object with data */
        assert xmlAttributes_ != null;			
        this.xmlAttributes = xmlAttributes_;        	
        this.parentFactory = parentFactory_;
    }
                
    @Override
    public XMLElementName getElementName() {
        return new XMLElementName(null, "ModelElementLinkType");
    }

    @Override
    public IList_<XMLAttribute> getAttributes() {	
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
        // A null ID or cardinality is not written. On reading, the missing attribute becomes "",
        // so null is not preserved across a round trip.
        if (this.specPart.getLinkedObjectTypeID()!=null){ 
            xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("linkedObjectTypeID"), new XMLAttributeValue(this.specPart.getLinkedObjectTypeID())));
        }
        if (this.specPart.getCardinality()!=null){
            xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("cardinality"), new XMLAttributeValue(this.specPart.getCardinality())));
        }
        return xmlAttributes_;	
    }
        
    @Override
    public IList_<IXMLItemRO> getChildItems() {
        /* this is a leaf element */
        IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
        // Always an empty list, so the writer never nests anything under this element.
        return children;
    }

    /**
     * A nested element of any name causes decoding to fail with EXXMLDecodingFailed.
     */
    @Override
    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
        /* this is a leaf element, no possible childs known*/
        throw new EXXMLDecodingFailed();
    }

    /**
     * Text inside the element is dropped.
     */
    @Override
    public void characters(String characters) throws EXXMLDecodingFailed {
        /* this is a leaf element*/
    }

    @Override
    public void endElement() throws EXXMLDecodingFailed {
        // findValueByAtributeName returns null when the attribute is absent; both values are read
        // from the list that the parser passed in.
        XMLAttributeValue linkedObjectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("linkedObjectTypeID"));
        XMLAttributeValue cardinalityAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("cardinality"));
        // Example: cardinality="n" with no linkedObjectTypeID yields new ModelElementLinkType("",
        // "n").
        IModuleSpecificationPart deserialisedPart = new ModelElementLinkType(
            (linkedObjectTypeIDAsXMLAttributeValue!=null)? linkedObjectTypeIDAsXMLAttributeValue.getRawStringValue() : "",
            (cardinalityAsXMLAttributeValue!=null)? cardinalityAsXMLAttributeValue.getRawStringValue() : ""
        );
        // ModuleDataSpecificationXMLFactory.addChildPart compares against this exact string before
        // adding the part to its relation type list.
        this.parentFactory.addChildPart("ModelElementLinkType", deserialisedPart);
    }
    
    @Override
    public void addChildPart(String partType, IModuleSpecificationPart part) {
        /* this is a leaf element*/
    }

    @Override
    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
        /* this is a leaf element*/
    }
}
