/*
 * Acts as the top of the XML decoding chain for a module specification: it creates the factory for
 * the root element and later receives the finished ModuleSpecification back as its child. One
 * instance serves one decode, after which the result is read with
 * getDeserialisedModuleSpecification.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation.ModuleSpecificationXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLRootElementFactoryWO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.IList_;

class RootFactory implements IXMLRootElementFactoryWO, IModuleSpecificationPartXMLFactoryParent {

	private ModuleSpecification deserialisedModuleSpec;
	
	public IXMLElementWO createRootElement(IList_<XMLProcessingInstruction> rootProcessingInstructions, XMLElementName elementName, IList_<XMLAttribute> attributes) throws EXXMLDecodingFailed {
		// The element name is checked only when assertions are enabled; otherwise any root element
		// is handed to the same factory.
		assert elementName.getElementName().equals("ModuleSpecification"); //$NON-NLS-1$
		
		ModuleSpecificationXMLFactory moduleSpecFactory = new ModuleSpecificationXMLFactory(attributes, this);
		
		return moduleSpecFactory;
	}

	public void addChildPart(String elementName, IModuleSpecificationPart part) {
		assert elementName.equals("ModuleSpecification"); //$NON-NLS-1$
		
		// The cast fails with a ClassCastException if the part is not a ModuleSpecification.
		this.deserialisedModuleSpec = (ModuleSpecification) part;
	}

	public ModuleSpecification getDeserialisedModuleSpecification(){
		return this.deserialisedModuleSpec;
	}


}
