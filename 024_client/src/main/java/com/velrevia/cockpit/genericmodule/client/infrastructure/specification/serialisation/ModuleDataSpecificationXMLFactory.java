/*
 * Writes and reads the ModuleDataSpecification element, which has no attributes and holds three
 * kinds of child: RequiredModule, ObjectType, and relation types in three element forms. For
 * writing, getChildItems wraps each child of the part in the matching child factory. For reading,
 * createChildElement chooses a child factory by element name and passes this instance as its
 * parent. Each finished child arrives through addChildPart and is sorted by its type string into
 * one of three lists. endElement then builds the specification from those lists and hands it to
 * the parent under "ModuleDataSpecification".
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CrossModuleRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RequiredModule;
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

public class ModuleDataSpecificationXMLFactory implements IModuleSpecificationPartXMLFactory {
    
    /**
     * Set only by the writing constructor; getChildItems reads it, so getChildItems works only on
     * instances built that way.
     */
    private ModuleDataSpecification specPart;	
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    /**
     * This list and the two below are created only by the decoding constructor and filled by
     * addChildPart while child elements close.
     */
    private List<RequiredModule> requiredModuleList;
    private List<ObjectType> objectTypeList;
    private List<RelationType> relationTypeList;
    
    public ModuleDataSpecificationXMLFactory (ModuleDataSpecification part){		
        this.specPart = part;
    }
    
    /**
     * The attribute list is checked by the assertion but not stored, so any attributes on this
     * element are ignored when reading.
     */
    public ModuleDataSpecificationXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
        super();
        /* ensure the parent has called a proper factory method that fills the object with data */
        assert xmlAttributes_ != null;			    	
        this.parentFactory = parentFactory_;
        /* prepare the parts of the part: */
        this.requiredModuleList = new ArrayList<RequiredModule>();
        this.objectTypeList = new ArrayList<ObjectType>();
        this.relationTypeList = new ArrayList<RelationType>();
    }
                
    @Override
    public XMLElementName getElementName() {
        return new XMLElementName(null, "ModuleDataSpecification");
    }

    @Override
    public IList_<XMLAttribute> getAttributes() {	
        // The element is always written without attributes.
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
        return xmlAttributes_;	
    }

    @Override
    public IList_<IXMLItemRO> getChildItems() {
        IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
        // Children are written grouped by kind: all required modules, then all object types, then
        // all relation types. Reading accepts the kinds in any order because addChildPart sorts
        // them by type string.
        for(RequiredModule child : this.specPart.getRequiredModuleList()) {
            children.add(new RequiredModuleXMLFactory(child));
        }
        for(ObjectType child : this.specPart.getObjectTypeList()) {
            children.add(new ObjectTypeXMLFactory(child));
        }
        for(RelationType child : this.specPart.getRelationTypeList()) {
            // Relation types are dispatched by runtime class. A relation type that is none of
            // these three classes produces no child element and is therefore dropped from the
            // output.
            if(child instanceof ModuleDataRelationType) {
                children.add(new ModuleDataRelationTypeXMLFactory((ModuleDataRelationType)child));
            }
            if(child instanceof ModelElementLinkType) {
                children.add(new ModelElementLinkTypeXMLFactory((ModelElementLinkType)child));
            }
            if(child instanceof CrossModuleRelationType) {
                children.add(new CrossModuleRelationTypeXMLFactory((CrossModuleRelationType)child));
            }
        } 
        return children;
    }

    @Override
    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
        // Each accepted element name matches a type string that addChildPart tests; an unknown
        // child element makes decoding fail.
        if(elementName.getElementName().equals("RequiredModule")){
            return new RequiredModuleXMLFactory(xmlAttributes_, this);
        }
        if(elementName.getElementName().equals("ObjectType")){
            return new ObjectTypeXMLFactory(xmlAttributes_, this);
        }
        if(elementName.getElementName().equals("ModuleDataRelationType")){
            return new ModuleDataRelationTypeXMLFactory(xmlAttributes_, this);
        }
        if(elementName.getElementName().equals("ModelElementLinkType")){
            return new ModelElementLinkTypeXMLFactory(xmlAttributes_, this);
        }
        if(elementName.getElementName().equals("CrossModuleRelationType")){
            return new CrossModuleRelationTypeXMLFactory(xmlAttributes_, this);
        }
        throw new EXXMLDecodingFailed();
    }

    @Override
    public void characters(String characters) throws EXXMLDecodingFailed {
        /* not of interest in this element context */
    }

    @Override
    public void endElement() throws EXXMLDecodingFailed {
        // The three lists are passed directly. Example: one RequiredModule, two ObjectType and one
        // ModelElementLinkType child give lists of sizes 1, 2 and 1.
        IModuleSpecificationPart deserialisedPart = new ModuleDataSpecification(
            this.requiredModuleList,
            this.objectTypeList,
            this.relationTypeList
        );
        this.parentFactory.addChildPart("ModuleDataSpecification", deserialisedPart);
    }
    
    @Override
    public void addChildPart(String partType, IModuleSpecificationPart part) {
        // The checks are independent ifs, and a part type that matches none of them is ignored.
        if(partType.equals("RequiredModule")){
            this.requiredModuleList.add((RequiredModule)part);
        }
        if(partType.equals("ObjectType")){
            this.objectTypeList.add((ObjectType)part);
        }
        // All three relation element kinds share one list, so their relative document order is
        // kept within it.
        if(partType.equals("ModuleDataRelationType") || partType.equals("ModelElementLinkType") || partType.equals("CrossModuleRelationType")){
            this.relationTypeList.add((RelationType)part);
        }
    }

    @Override
    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
    }
}
