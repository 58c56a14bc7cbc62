/*
 * Maps EditorParameters to and from an XML element whose only content is an editable attribute
 * holding a boolean. Writing uses the part given to the one-argument constructor. Reading keeps
 * the attributes given to the two-argument constructor and parses them only in endElement, which
 * builds the part and reports it to the parent under the type EditorParameters. The element
 * accepts no child elements.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorParameters;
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

public class EditorParametersXMLFactory implements IEditorSpecificationPartXMLFactory {
	
	private EditorParameters specPart;
	
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Attributes of the element being read, kept unparsed until endElement; this is null on
	 * instances made for writing.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	public EditorParametersXMLFactory(EditorParameters part) {
		specPart = part;
	}
	
	public EditorParametersXMLFactory(IList_<XMLAttribute> xmlAttributes_, IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;

	}

	
	public XMLElementName getElementName() {
		return new XMLElementName(null, "EditorParameters");
	}
		
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_;

		xmlAttributes_ = new ArrayList_<XMLAttribute>(1);
		// Boolean.toString always writes true or false, and parseBoolean in endElement reads
		// either one back to the same value.
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("editable"), new XMLAttributeValue(Boolean.toString(specPart.isEditable()))));
		return xmlAttributes_;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children;
		
		children = new ArrayList_<IXMLItemRO>();
		return children;
	}
	
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Any nested element is rejected, so decoding fails instead of skipping unknown content.
		throw new EXXMLDecodingFailed();
	}

	
	public void characters(String characters) throws EXXMLDecodingFailed {
		// no text in this part
	}

	
	public void endElement() throws EXXMLDecodingFailed {
		IEditorSpecificationPart deserialisedPart;

		// A missing attribute gives null here, and the next step turns that into false.
		XMLAttributeValue editableAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("editable"));
		// parseBoolean ignores case and returns false for anything other than true: TRUE gives
		// true, while yes or 1 gives false.
		deserialisedPart = new EditorParameters((editableAsXMLAttributeValue != null) ? Boolean.parseBoolean(editableAsXMLAttributeValue.getRawStringValue()): false);
		
		parentFactory.addChildPart("EditorParameters", deserialisedPart);
	}
	
	/**
	 * createChildElement never creates a child factory with this object as parent, so there is
	 * nothing to collect here.
	 */
	@Override
	public void addChildPart(String partType, IEditorSpecificationPart part) {
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction)
			throws EXXMLDecodingFailed {
		// ignore
		
	}
}
