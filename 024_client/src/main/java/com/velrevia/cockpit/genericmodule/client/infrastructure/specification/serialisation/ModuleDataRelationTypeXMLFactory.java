/*
 * Writes and reads the XML element for a ModuleDataRelationType: two optional attributes,
 * relationTypeID and relationTypeName, followed by nested MDRelationParticipant elements. For
 * writing, getChildItems wraps each participant of the part in its own
 * MDRelationParticipantXMLFactory. For reading, createChildElement creates a child factory with
 * this instance as its parent. Each child's endElement calls this instance's addChildPart, which
 * appends the participant to mDRelationParticipantList. The list therefore has to be complete
 * before this element's own endElement runs. That method then builds the part from the attributes
 * and the collected list and passes it up to the parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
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

public class ModuleDataRelationTypeXMLFactory implements IModuleSpecificationPartXMLFactory {
    
    private ModuleDataRelationType specPart;	
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    private IList_<XMLAttribute> xmlAttributes;
    /**
     * Created only by the decoding constructor and filled in document order by addChildPart; it is
     * null on writing instances.
     */
    private List<MDRelationParticipant> mDRelationParticipantList;
    
    public ModuleDataRelationTypeXMLFactory (ModuleDataRelationType part){		
        this.specPart = part;
    }
    
    public ModuleDataRelationTypeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
        super();
        /* ensure the parent has called a proper factory method that fills the object with data */
        assert xmlAttributes_ != null;			
        this.xmlAttributes = xmlAttributes_;        	
        this.parentFactory = parentFactory_;
        /* prepare the parts of the part: */
        this.mDRelationParticipantList = new ArrayList<MDRelationParticipant>();
    }
                
    @Override
    public XMLElementName getElementName() {
        return new XMLElementName(null, "ModuleDataRelationType");
    }

    @Override
    public IList_<XMLAttribute> getAttributes() {	
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
        // Null attributes are not written; on reading, a missing attribute becomes "".
        if (this.specPart.getRelationTypeID()!=null){ 
            xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("relationTypeID"), new XMLAttributeValue(this.specPart.getRelationTypeID())));
        }
        if (this.specPart.getRelationTypeName()!=null){
            xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("relationTypeName"), new XMLAttributeValue(this.specPart.getRelationTypeName())));
        }
        return xmlAttributes_;	
    }
         
    @Override
    public IList_<IXMLItemRO> getChildItems() {
        IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
        // Participants are written in the order the part's list returns them, and reading
        // preserves that order because addChildPart appends.
        for(MDRelationParticipant child : this.specPart.getMDRelationParticipantList()) {
            children.add(new MDRelationParticipantXMLFactory(child));
        }
        return children;
    }

    @Override
    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
        // MDRelationParticipant is the only child name accepted; any other name makes decoding
        // fail. Passing this as the parent routes the child's finished part back into
        // addChildPart.
        if(elementName.getElementName().equals("MDRelationParticipant")){
            return new MDRelationParticipantXMLFactory(xmlAttributes_, this);
        }
        throw new EXXMLDecodingFailed();
    }

    @Override
    public void characters(String characters) throws EXXMLDecodingFailed {
        /* not of interest in this element context */
    }

    @Override
    public void endElement() throws EXXMLDecodingFailed {
        // Each lookup returns null for an absent attribute, and the constructor call below
        // replaces that with "".
        XMLAttributeValue relationTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("relationTypeID"));
        XMLAttributeValue relationTypeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("relationTypeName"));
        // This list object, holding every participant added so far, is passed directly to the
        // constructor. Example: relationTypeName="uses" with two participant children yields ("",
        // "uses", [p1, p2]).
        IModuleSpecificationPart deserialisedPart = new ModuleDataRelationType(
            (relationTypeIDAsXMLAttributeValue!=null)? relationTypeIDAsXMLAttributeValue.getRawStringValue() : "",
            (relationTypeNameAsXMLAttributeValue!=null)? relationTypeNameAsXMLAttributeValue.getRawStringValue() : "",
            this.mDRelationParticipantList
        );
        // ModuleDataSpecificationXMLFactory recognises this type string and adds the part to its
        // relation type list.
        this.parentFactory.addChildPart("ModuleDataRelationType", deserialisedPart);
    }
    
    @Override
    public void addChildPart(String partType, IModuleSpecificationPart part) {
        // Other part types are ignored without error. The cast relies on the child factory sending
        // only MDRelationParticipant instances under this string.
        if(partType.equals("MDRelationParticipant")){
            this.mDRelationParticipantList.add((MDRelationParticipant)part);
        }
    }

    @Override
    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
    }
}
