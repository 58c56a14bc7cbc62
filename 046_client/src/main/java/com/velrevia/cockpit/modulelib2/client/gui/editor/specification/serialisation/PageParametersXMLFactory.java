/*
 * Maps PageParameters to and from an XML element that has no child elements and whose label,
 * tooltip and editable attributes carry all its data. Writing reads the part from the one-argument
 * constructor. Reading saves the attributes from the two-argument constructor and parses them only
 * in endElement, which builds the part and reports it to the parent under the type PageParameters.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.PageParameters;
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

public class PageParametersXMLFactory implements IEditorSpecificationPartXMLFactory {
	
	private PageParameters specPart;
	
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Unparsed attributes of the element being read; this is null on instances made for writing.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	public PageParametersXMLFactory(PageParameters part) {
		specPart = part;
	}
	
	public PageParametersXMLFactory(IList_<XMLAttribute> xmlAttributes_, IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;

	}

	
	public XMLElementName getElementName() {
		return new XMLElementName(null, "PageParameters");
	}
		
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_;

		// Capacity 3 covers the most attributes ever written: label, tooltip and editable.
		xmlAttributes_ = new ArrayList_<XMLAttribute>(3);
		// A null label or tooltip is omitted, and reading it back gives an empty string instead of
		// null.
		if (specPart.getLabel() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("label"), new XMLAttributeValue(specPart.getLabel())));
		}
		if (specPart.getTooltip() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("tooltip"), new XMLAttributeValue(specPart.getTooltip())));
		}
		// editable is always written, as true or false, so reading back preserves it exactly.
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("editable"), new XMLAttributeValue(Boolean.toString(specPart.isEditable()))));
		
		return xmlAttributes_;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children;
		
		children = new ArrayList_<IXMLItemRO>();
		return children;
	}
	
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// The element may contain no nested elements; a nested one makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	
	public void endElement() throws EXXMLDecodingFailed {
		IEditorSpecificationPart deserialisedPart;

		// Each lookup returns null for a missing attribute, and the defaults below handle that
		// case.
		XMLAttributeValue labelAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("label"));
		XMLAttributeValue tooltipAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("tooltip"));
		XMLAttributeValue editableAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("editable"));
		
		// A missing label or tooltip becomes an empty string, and a missing editable becomes
		// false. For example, label="Main" with nothing else gives ("Main", "", false), and
		// editable="True" gives true because parseBoolean ignores case.
		deserialisedPart = new PageParameters(
				(labelAsXMLAttributeValue != null) ? labelAsXMLAttributeValue.getRawStringValue(): "",
				(tooltipAsXMLAttributeValue != null) ? tooltipAsXMLAttributeValue.getRawStringValue(): "",
				(editableAsXMLAttributeValue != null) ? Boolean.parseBoolean(editableAsXMLAttributeValue.getRawStringValue()): false
					);
		parentFactory.addChildPart("PageParameters", deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// no child to add

	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction)
			throws EXXMLDecodingFailed {
		// ignore
		
	}
}
