/*
 * Converts ColumnParameters (a label, a description, four flags and two spans) to and from a
 * ColumnParameters XML element whose values are all attributes. The part-wrapping constructor
 * feeds the writing side, getAttributes, which turns each value into text. The attribute-list
 * constructor feeds endElement, which parses the text back and passes the new part to its parent
 * under the name ColumnParameters. Parsing supplies a default for any absent attribute, so an
 * element with no attributes still decodes.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.ColumnParameters;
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

public class ColumnParametersXMLFactory implements IEditorSpecificationPartXMLFactory {
	private ColumnParameters specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Attributes of the element being read, kept until endElement; null when the factory was built
	 * from a part.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public ColumnParametersXMLFactory(ColumnParameters part) {
		specPart = part;
	}

	public ColumnParametersXMLFactory(IList_<XMLAttribute> xmlAttributes, IEditorSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;

		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "ColumnParameters");
	}

	public IList_<XMLAttribute> getAttributes() {
		// Capacity 8 matches the most attributes written: label, description, four flags and two
		// spans.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>(8);
		// Label and description are omitted when null; on reading, a missing one becomes an empty
		// string, so a null label comes back as "".
		if (specPart.getLabel() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("label"), new XMLAttributeValue(specPart.getLabel())));
		if (specPart.getDescription() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("description"), new XMLAttributeValue(specPart.getDescription())));
		// Flags are written with Boolean.toString, giving true or false, and spans with
		// Integer.toString, so a colSpan of 2 becomes "2".
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("twistie"), new XMLAttributeValue(Boolean.toString(specPart.hasTwistie()))));
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("expanded"), new XMLAttributeValue(Boolean.toString(specPart.isExpanded()))));
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("editable"), new XMLAttributeValue(Boolean.toString(specPart.isEditable()))));
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("visible"), new XMLAttributeValue(Boolean.toString(specPart.isVisible()))));
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("colSpan"), new XMLAttributeValue(Integer.toString(specPart.getColSpan()))));
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("rowSpan"), new XMLAttributeValue(Integer.toString(specPart.getRowSpan()))));
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		// Column parameters form a leaf element, so any nested element aborts decoding.
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text inside the element is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void endElement() throws EXXMLDecodingFailed {
		// Each lookup yields null when the attribute is absent, which selects the default in the
		// constructor call below.
		XMLAttributeValue labelAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("label"));
		XMLAttributeValue descriptionAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("description"));
		XMLAttributeValue twistieAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("twistie"));
		XMLAttributeValue expandedAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("expanded"));
		XMLAttributeValue editableAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("editable"));
		XMLAttributeValue visibleAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("visible"));
		XMLAttributeValue colSpanAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("colSpan"));
		XMLAttributeValue rowSpanAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("rowSpan"));

		// Defaults are an empty string for text, false for flags and 1 for spans.
		// Boolean.parseBoolean yields true only for "true" in any letter case, so "yes" reads as
		// false. Integer.parseInt throws NumberFormatException on text such as "two", which is not
		// an EXXMLDecodingFailed. For example, colSpan="3" with no rowSpan gives spans 3 and 1.
		IEditorSpecificationPart deserialisedPart = new ColumnParameters(
				labelAsXMLAttributeValue != null ? labelAsXMLAttributeValue.getRawStringValue() : "",
				descriptionAsXMLAttributeValue != null ? descriptionAsXMLAttributeValue.getRawStringValue() : "",
				twistieAsXMLAttributeValue != null ? Boolean.parseBoolean(twistieAsXMLAttributeValue.getRawStringValue()) : false,
				expandedAsXMLAttributeValue != null ? Boolean.parseBoolean(expandedAsXMLAttributeValue.getRawStringValue()) : false,
				editableAsXMLAttributeValue != null ? Boolean.parseBoolean(editableAsXMLAttributeValue.getRawStringValue()) : false,
				visibleAsXMLAttributeValue != null ? Boolean.parseBoolean(visibleAsXMLAttributeValue.getRawStringValue()) : false,
				colSpanAsXMLAttributeValue != null ? Integer.parseInt(colSpanAsXMLAttributeValue.getRawStringValue()) : 1,
				rowSpanAsXMLAttributeValue != null ? Integer.parseInt(rowSpanAsXMLAttributeValue.getRawStringValue()) : 1
				);

		// ColumnXMLFactory and CustomPropertiesXMLFactory both match this name in addChildPart to
		// store the part.
		parentFactory.addChildPart(getElementName().getElementName(), deserialisedPart);
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// no children
	}
}
