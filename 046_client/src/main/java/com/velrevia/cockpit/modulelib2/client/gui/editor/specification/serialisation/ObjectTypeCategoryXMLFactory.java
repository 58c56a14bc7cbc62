/*
 * Maps an ObjectTypeCategory to and from an empty XML element with no attributes and no children.
 * Writing needs only the element name, so the no-argument constructor is enough. Reading needs the
 * two-argument constructor, because endElement reports a new ObjectTypeCategory to the parent
 * factory that only that constructor stores.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.ObjectTypeCategory;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IList_;

public class ObjectTypeCategoryXMLFactory implements IEditorSpecificationPartXMLFactory {
	
	/**
	 * This is null when the no-argument constructor is used, so endElement works only after the
	 * two-argument one.
	 */
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	
	public ObjectTypeCategoryXMLFactory() {
	}
	
	/**
	 * The attributes are checked for null and otherwise not used.
	 */
	public ObjectTypeCategoryXMLFactory(IList_<XMLAttribute> xmlAttributes_, IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		
		this.parentFactory = parentFactory_;
	}

	
	public XMLElementName getElementName() {
		return new XMLElementName(null, "ObjectTypeCategory");
	}
		
	public IList_<XMLAttribute> getAttributes() {
		
		return new ArrayList_<XMLAttribute>(0);
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		return new ArrayList_<IXMLItemRO>();
	}
	
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Any nested element makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	
	public void characters(String characters) throws EXXMLDecodingFailed {
		// ignore
	}

	
	public void endElement() throws EXXMLDecodingFailed {
		IEditorSpecificationPart deserialisedPart;
		// The part has no state to fill in, so a fresh one is built when the element closes.
		deserialisedPart = new ObjectTypeCategory();
		parentFactory.addChildPart("ObjectTypeCategory", deserialisedPart); 
	}
	
	@Override
	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// no child to add, ignore
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction)
			throws EXXMLDecodingFailed {
		// ignore
		
	}
}
