/*
 * Converts a TableParameters spec part to and from an XML element named TableParameters with
 * editable and numCols attributes. For writing, an instance built from the part turns the flag and
 * the column count into attribute text and reports no children. For reading, an instance built
 * from the element's attributes and its parent factory parses them back in endElement. It then
 * passes the new part to the parent with the type string TableParameters. Nested elements fail
 * decoding, and text and processing instructions are ignored.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.TableParameters;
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

public class TableParametersXMLFactory implements IEditorSpecificationPartXMLFactory {
	/**
	 * Set only by the writing constructor.
	 */
	private TableParameters specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Set only by the reading constructor and consumed in endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public TableParametersXMLFactory(final TableParameters part) {
		this.specPart = part;
	}

	public TableParametersXMLFactory(final IList_<XMLAttribute> xmlAttributes_, final IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "TableParameters");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>(2);
		// Both values go out as plain text, so a two-column editable table is written as
		// editable="true" numCols="2", and endElement parses exactly these names.
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("editable"), new XMLAttributeValue(Boolean.toString(this.specPart.isEditable()))));
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("numCols"), new XMLAttributeValue(Integer.toString(this.specPart.getNumCols()))));
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {

		// TableParameters is a leaf element, so any child tag fails decoding.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(final String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		XMLAttributeValue editableAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("editable"));
		XMLAttributeValue numColsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("numCols"));

		// A missing editable attribute defaults to false and a missing numCols to 0.
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" becomes
		// false. Integer.parseInt throws the unchecked NumberFormatException for text such as
		// "2.0" or "", not EXXMLDecodingFailed.
		IEditorSpecificationPart deserialisedPart = new TableParameters((editableAsXMLAttributeValue != null)
				? Boolean.parseBoolean(editableAsXMLAttributeValue.getRawStringValue()) : false,
				(numColsAsXMLAttributeValue != null) ? Integer.parseInt(numColsAsXMLAttributeValue.getRawStringValue()) : 0);
		// TableXMLFactory.addChildPart matches this type string and stores the part as the table's
		// parameters rather than adding it to its child list.
		this.parentFactory.addChildPart("TableParameters", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IEditorSpecificationPart part) {
	}

	@Override
	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
