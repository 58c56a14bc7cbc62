/*
 * Converts a WidgetParameters spec part to and from an XML element named WidgetParameters that
 * holds label, tooltip, editable, colSpan and rowSpan. For writing, an instance built from the
 * part emits the optional label and tooltip only when set, followed by the flag and both spans as
 * text. For reading, an instance built from the element's attributes and its parent factory parses
 * them in endElement, filling defaults for anything absent. It then passes the new part up with
 * the type string WidgetParameters. The element has no children: nested tags fail decoding, and
 * text and processing instructions are ignored.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.WidgetParameters;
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

public class WidgetParametersXMLFactory implements IEditorSpecificationPartXMLFactory {
	/**
	 * Set only by the writing constructor and read by getAttributes.
	 */
	private WidgetParameters specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Set only by the reading constructor, together with parentFactory, and consumed in
	 * endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public WidgetParametersXMLFactory(final WidgetParameters part) {
		this.specPart = part;
	}

	public WidgetParametersXMLFactory(final IList_<XMLAttribute> xmlAttributes_, final IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "WidgetParameters");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>(5);
		// Label and tooltip are omitted when null, so the list holds three to five attributes. On
		// reading, a missing label or tooltip turns back into null.
		if (this.specPart.getLabel() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("label"), new XMLAttributeValue(this.specPart.getLabel())));
		}
		if (this.specPart.getTooltip() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("tooltip"), new XMLAttributeValue(this.specPart.getTooltip())));
		}
		// Values are written as text, for example editable="false" colSpan="2" rowSpan="1", under
		// the same names endElement looks up.
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("editable"), new XMLAttributeValue(Boolean.toString(this.specPart.isEditable()))));
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("colSpan"), new XMLAttributeValue(Integer.toString(this.specPart.getColSpan()))));
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("rowSpan"), new XMLAttributeValue(Integer.toString(this.specPart.getRowSpan()))));
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {

		// WidgetParameters is a leaf element, so any child tag fails decoding.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(final String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// Each lookup may come back empty; the constructor call below substitutes a default for
		// each missing value.
		XMLAttributeValue labelAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("label"));
		XMLAttributeValue tooltipAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("tooltip"));
		XMLAttributeValue editableAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("editable"));
		XMLAttributeValue colSpanAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("colSpan"));
		XMLAttributeValue rowSpanAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("rowSpan"));

		// Defaults are label and tooltip null, editable true, and both spans 1, unlike
		// TableParameters, which defaults to false and 0. So <WidgetParameters label="Name"/>
		// yields label "Name", no tooltip, editable, spanning one column and one row.
		// Boolean.parseBoolean turns any text other than "true" (in any case) into false. A
		// non-integer span makes Integer.parseInt throw NumberFormatException.
		IEditorSpecificationPart deserialisedPart = new WidgetParameters((labelAsXMLAttributeValue != null) ? labelAsXMLAttributeValue.getRawStringValue() : null,
				(tooltipAsXMLAttributeValue != null) ? tooltipAsXMLAttributeValue.getRawStringValue() : null,
				(editableAsXMLAttributeValue != null) ? Boolean.parseBoolean(editableAsXMLAttributeValue.getRawStringValue()) : true,
				(colSpanAsXMLAttributeValue != null) ? Integer.parseInt(colSpanAsXMLAttributeValue.getRawStringValue()) : 1,
				(rowSpanAsXMLAttributeValue != null) ? Integer.parseInt(rowSpanAsXMLAttributeValue.getRawStringValue()) : 1);
		// The parent receives the rebuilt part with this type string, which it can use to tell
		// part kinds apart.
		this.parentFactory.addChildPart("WidgetParameters", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IEditorSpecificationPart part) {
	}

	@Override
	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
