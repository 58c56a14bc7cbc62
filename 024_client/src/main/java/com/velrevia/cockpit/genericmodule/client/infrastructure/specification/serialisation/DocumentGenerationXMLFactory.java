/*
 * Converts a document-generation spec part to XML and back, with each instance working in one of
 * two modes. A factory built from a DocumentGeneration is used for writing: it gives the element
 * name and no attributes, and it wraps the part's interface in a matching child factory. A factory
 * built from attributes and a parent is used for reading: createChildElement handles each nested
 * start tag, and the child factory's endElement hands its finished part back through addChildPart.
 * This factory's own endElement then wraps the stored interface in a new DocumentGeneration and
 * passes it up to the parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DocumentGeneration;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DocumentGenerationInterface;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.GenericInterface;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecificFacade;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

public class DocumentGenerationXMLFactory implements IModuleSpecificationPartXMLFactory{

	/**
	 * Set only by the writing constructor, and getChildItems reads it, so that method needs an
	 * instance built from a DocumentGeneration.
	 */
	private	DocumentGeneration				specPart;
	private IModuleSpecificationPartXMLFactoryParent	parentFactory;
	/**
	 * Filled during reading by addChildPart. It stays null when the element had no interface
	 * child, and that null goes into the DocumentGeneration built in endElement.
	 */
	private DocumentGenerationInterface		documentGenerationInterface;

	public DocumentGenerationXMLFactory(DocumentGeneration part){
		this.specPart = part;
	}

	public DocumentGenerationXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_){
		assert xmlAttributes_ != null;
		// The attribute list is not kept, because this element has no attributes of its own to
		// decode.
		this.parentFactory = parentFactory_;

	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "DocumentGeneration");
	}

	public IList_<XMLAttribute> getAttributes() {
		// The element is written without attributes, so the list is always empty.
		IListRW_<XMLAttribute> xmlAttributes_ = (IListRW_<XMLAttribute>)new ArrayList_<XMLAttribute>();

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {

		IListRW_<IXMLItemRO> children = (IListRW_<IXMLItemRO>)new ArrayList_<IXMLItemRO>();

		DocumentGenerationInterface documentGenerationInterface_ = this.specPart.getDocumentGenerationInterface(); 
		// When the part has no interface, the element is written with no children. Each subtype is
		// checked separately, so the order of the two tests does not matter.
		if (documentGenerationInterface_ != null) {
			if (documentGenerationInterface_ instanceof GenericInterface) {
				children.add(new GenericInterfaceXMLFactory((GenericInterface)documentGenerationInterface_));
			}
			if (documentGenerationInterface_ instanceof ModuleSpecificFacade) {
				children.add(new ModuleSpecificFacadeXMLFactory((ModuleSpecificFacade)documentGenerationInterface_));
			}
		}

		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Only the two interface element names are accepted. Any other child name fails decoding
		// with EXXMLDecodingFailed.
		if(elementName.getElementName().equals("GenericInterface")){
			return new GenericInterfaceXMLFactory(xmlAttributes_, this);
		}			
		else if(elementName.getElementName().equals("ModuleSpecificFacade")){
			return new ModuleSpecificFacadeXMLFactory(xmlAttributes_, this);
		}
		else{
			throw new EXXMLDecodingFailed();
		}
	}

	public void characters(String characters) throws EXXMLDecodingFailed {

	}

	public void endElement() throws EXXMLDecodingFailed {
		// This runs after every nested element has reported in, so the field holds the last
		// interface received.
		IModuleSpecificationPart deserialisedPart = new DocumentGeneration(this.documentGenerationInterface);
		this.parentFactory.addChildPart("DocumentGeneration", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// These strings must match the type names the two child factories report from their own
		// endElement. A later interface child replaces an earlier one, and parts of any other type
		// are dropped.
		if(partType.equals("GenericInterface") || partType.equals("ModuleSpecificFacade")){
			this.documentGenerationInterface = (DocumentGenerationInterface)part;
		}			
	}


	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
