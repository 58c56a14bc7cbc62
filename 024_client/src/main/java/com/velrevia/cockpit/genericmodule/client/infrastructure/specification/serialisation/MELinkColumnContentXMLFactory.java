/*
 * Maps a MELinkColumnContent specification part to and from an XML leaf element that has two
 * optional attributes, objectTypeID and mELinkPresentationType. An instance made from a part is
 * used for writing: getElementName, getAttributes and getChildItems describe the element. An
 * instance made from parsed attributes and a parent factory is used for reading: the parser calls
 * endElement when the element closes. endElement builds the part from the stored attributes and
 * passes it to the parent through addChildPart. Each instance serves only one of these two
 * directions.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MELinkColumnContent;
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

public class MELinkColumnContentXMLFactory implements IModuleSpecificationPartXMLFactory {
    
    /**
     * Set only by the one-argument constructor, so getAttributes works only on instances built for
     * writing.
     */
    private MELinkColumnContent specPart;	
    /**
     * Set only by the decoding constructor; endElement uses both this field and xmlAttributes, so
     * it needs an instance built from parsed attributes.
     */
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    private IList_<XMLAttribute> xmlAttributes;
    
    public MELinkColumnContentXMLFactory (MELinkColumnContent part){		
        this.specPart = part;
    }
    
    public MELinkColumnContentXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
        super();
        /* ensure the parent has called a proper factory method that fills the object with data */
        assert xmlAttributes_ != null;			
        this.xmlAttributes = xmlAttributes_;        	
        this.parentFactory = parentFactory_;
    }
                
    @Override
    public XMLElementName getElementName() {
        return new XMLElementName(null, "MELinkColumnContent");
    }

    @Override
    public IList_<XMLAttribute> getAttributes() {	
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
        // A null value leaves the attribute out of the element. When the element is read back,
        // endElement turns a missing attribute into "", so a null value comes back as an empty
        // string.
        if (this.specPart.getObjectTypeID()!=null){ 
            xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(this.specPart.getObjectTypeID())));
        }
        if (this.specPart.getMELinkPresentationType()!=null){
            xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("mELinkPresentationType"), new XMLAttributeValue(this.specPart.getMELinkPresentationType())));
        }
        return xmlAttributes_;	
    }
        
    @Override
    public IList_<IXMLItemRO> getChildItems() {
        /* this is a leaf element */
        IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
        // Always an empty, freshly created list, so the writer emits MELinkColumnContent as an
        // element with no content.
        return children;
    }

    /**
     * Any nested element raises EXXMLDecodingFailed, so a MELinkColumnContent element with a child
     * fails to decode.
     */
    @Override
    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
        /* this is a leaf element, no possible childs known*/
        throw new EXXMLDecodingFailed();
    }

    /**
     * Text content is ignored, so whitespace or text inside the element does not affect the
     * result.
     */
    @Override
    public void characters(String characters) throws EXXMLDecodingFailed {
        /* this is a leaf element*/
    }

    @Override
    public void endElement() throws EXXMLDecodingFailed {
        // Each lookup returns null when the attribute is absent, and the ternaries below depend on
        // that.
        XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("objectTypeID"));
        XMLAttributeValue mELinkPresentationTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("mELinkPresentationType"));
        // Example: objectTypeID="T1" with no mELinkPresentationType yields new
        // MELinkColumnContent("T1", "").
        IModuleSpecificationPart deserialisedPart = new MELinkColumnContent(
            (objectTypeIDAsXMLAttributeValue!=null)? objectTypeIDAsXMLAttributeValue.getRawStringValue() : "",
            (mELinkPresentationTypeAsXMLAttributeValue!=null)? mELinkPresentationTypeAsXMLAttributeValue.getRawStringValue() : ""
        );
        // The parent chooses which list receives the part by this type string, so it must match
        // the string the parent tests for.
        this.parentFactory.addChildPart("MELinkColumnContent", deserialisedPart);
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
