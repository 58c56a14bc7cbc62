/*
 * Converts a GenericInterface to an empty XML element with no attributes and no children, and
 * builds one back from such an element. The part constructor keeps nothing, because there is
 * nothing to write. The decoding constructor keeps the parent, and endElement hands a new
 * GenericInterface to it.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.GenericInterface;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

public class GenericInterfaceXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Set only by the decoding constructor; an instance made from a part has it null.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	
	public GenericInterfaceXMLFactory (GenericInterface part){
	}
	
	public GenericInterfaceXMLFactory(
			IList_<XMLAttribute> xmlAttributes, 
			IModuleSpecificationPartXMLFactoryParent parentFactory) {
		// The attributes are only checked, not kept, and only when assertions are enabled.
		assert(xmlAttributes != null);
		
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName (null, "GenericInterface");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		return xmlAttributes;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	/**
	 * Any child element makes decoding fail.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Element text is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		
		// Made without arguments, because the element carries no data.
		IModuleSpecificationPart deserialisedPart = new GenericInterface(
			);
		// Needs parentFactory, so only an instance made with the decoding constructor can end an
		// element.
		parentFactory.addChildPart("GenericInterface", deserialisedPart);
	}
	
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}
	
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
