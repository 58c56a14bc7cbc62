/*
 * Writes and reads the ModuleSpecificExtensions element: one optional attribute,
 * extensionDeclaration, and nested RequiredPlugin elements. A factory built from a part writes the
 * element through getAttributes and getChildItems, with each plugin wrapped in its own
 * RequiredPluginXMLFactory. A factory built from attributes and a parent reads the element. Nested
 * RequiredPlugin factories report each finished plugin back through addChildPart into
 * requiredPluginList. When the element closes, endElement combines the declaration with the
 * collected plugins and passes the result to the parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecificExtensions;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RequiredPlugin;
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

public class ModuleSpecificExtensionsXMLFactory implements IModuleSpecificationPartXMLFactory {
    
    private ModuleSpecificExtensions specPart;	
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    private IList_<XMLAttribute> xmlAttributes;
    /**
     * Exists only on decoding instances and collects plugins in the order their elements close.
     */
    private List<RequiredPlugin> requiredPluginList;
    
    public ModuleSpecificExtensionsXMLFactory (ModuleSpecificExtensions part){		
        this.specPart = part;
    }
    
    public ModuleSpecificExtensionsXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
        super();
        /* ensure the parent has called a proper factory method that fills the object with data */
        assert xmlAttributes_ != null;			
        this.xmlAttributes = xmlAttributes_;        	
        this.parentFactory = parentFactory_;
        /* prepare the parts of the part: */
        this.requiredPluginList = new ArrayList<RequiredPlugin>();
    }
                
    @Override
    public XMLElementName getElementName() {
        return new XMLElementName(null, "ModuleSpecificExtensions");
    }

    @Override
    public IList_<XMLAttribute> getAttributes() {	
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
        // A null declaration is not written; reading a missing attribute produces "".
        if (this.specPart.getExtensionDeclaration()!=null){ 
            xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("extensionDeclaration"), new XMLAttributeValue(this.specPart.getExtensionDeclaration())));
        }
        return xmlAttributes_;	
    }

    @Override
    public IList_<IXMLItemRO> getChildItems() {
        IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
        // Plugins are written in list order, and addChildPart appends them, which keeps the order
        // on reading.
        for(RequiredPlugin child : this.specPart.getRequiredPluginList()) {
            children.add(new RequiredPluginXMLFactory(child));
        }
        return children;
    }

    @Override
    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
        // RequiredPlugin is the only child allowed; any other nested element causes
        // EXXMLDecodingFailed.
        if(elementName.getElementName().equals("RequiredPlugin")){
            return new RequiredPluginXMLFactory(xmlAttributes_, this);
        }
        throw new EXXMLDecodingFailed();
    }

    @Override
    public void characters(String characters) throws EXXMLDecodingFailed {
        /* not of interest in this element context */
    }

    @Override
    public void endElement() throws EXXMLDecodingFailed {
        // Returns null if the element had no extensionDeclaration attribute.
        XMLAttributeValue extensionDeclarationAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("extensionDeclaration"));
        // Example: extensionDeclaration="x" with three RequiredPlugin children gives ("x", list of
        // 3); with neither gives ("", empty list).
        IModuleSpecificationPart deserialisedPart = new ModuleSpecificExtensions(
            (extensionDeclarationAsXMLAttributeValue!=null)? extensionDeclarationAsXMLAttributeValue.getRawStringValue() : "",
            this.requiredPluginList
        );
        // The parent selects where this part goes using the string "ModuleSpecificExtensions".
        this.parentFactory.addChildPart("ModuleSpecificExtensions", deserialisedPart);
    }
    
    @Override
    public void addChildPart(String partType, IModuleSpecificationPart part) {
        // Other part types are ignored. The cast assumes that parts sent under "RequiredPlugin"
        // are RequiredPlugin instances.
        if(partType.equals("RequiredPlugin")){
            this.requiredPluginList.add((RequiredPlugin)part);
        }
    }

    @Override
    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
    }
}
