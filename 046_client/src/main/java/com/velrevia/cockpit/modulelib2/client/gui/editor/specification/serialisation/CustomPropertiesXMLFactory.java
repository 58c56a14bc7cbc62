/*
 * Converts CustomProperties, which holds only optional ColumnParameters, to and from a
 * CustomProperties XML element with no attributes. When writing, getChildItems emits a
 * ColumnParameters child if one is set. When reading, createChildElement hands a ColumnParameters
 * element to a child factory with this factory as its parent, and that child reports back through
 * addChildPart. endElement is called after the child has closed; it builds the part and passes it
 * to the parent.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.ColumnParameters;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.CustomProperties;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

public class CustomPropertiesXMLFactory implements IEditorSpecificationPartXMLFactory {
	private CustomProperties specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Null until a ColumnParameters child closes; it stays null when the element has none, and a
	 * second one replaces the first.
	 */
	private ColumnParameters columnParameters;

	public CustomPropertiesXMLFactory(CustomProperties part) {
		specPart = part;
	}

	public CustomPropertiesXMLFactory(IList_<XMLAttribute> xmlAttributes, IEditorSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;

		// The attribute list is not stored; endElement builds the part from child elements alone.
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "CustomProperties");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>(0);
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		// Nothing is written when the part has no column parameters, which gives an empty element.
		ColumnParameters columnParameters = specPart.getColumnParameters();
		if (columnParameters != null) {
			children.add(new ColumnParametersXMLFactory(columnParameters));
		}
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		// ColumnParameters is the only accepted child; any other name aborts decoding.
		if (elementName.getElementName().equals("ColumnParameters")){
			return new ColumnParametersXMLFactory(xmlAttributes, this);
		}
		throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void endElement() throws EXXMLDecodingFailed {
		IEditorSpecificationPart deserialisedPart = new CustomProperties(columnParameters);
		parentFactory.addChildPart(getElementName().getElementName(), deserialisedPart);
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// Part types other than ColumnParameters are ignored.
		if (partType.equals("ColumnParameters")) {
			columnParameters = (ColumnParameters) part;
		}
	}
}
