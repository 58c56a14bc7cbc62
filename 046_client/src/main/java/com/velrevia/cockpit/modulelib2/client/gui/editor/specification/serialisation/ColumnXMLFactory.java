/*
 * Converts a Column to and from a Column XML element with no attributes. A Column is an ordered
 * list of Widget and CustomProperties parts plus optional ColumnParameters. When writing,
 * getChildItems wraps each child in its own factory. When reading, createChildElement creates a
 * child factory with this factory as its parent, and each child's endElement calls back
 * addChildPart, which collects the parts. This factory's own endElement runs after its children
 * close; it builds the Column and passes it to its parent.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Column;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.ColumnParameters;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.CustomProperties;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Widget;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColumnXMLFactory implements IEditorSpecificationPartXMLFactory {
	private Column specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Widgets and custom properties in the order their elements closed; only the reading
	 * constructor creates this list.
	 */
	private List<AbstractEditorSpecificationPart> widgetList;
	/**
	 * Null until a ColumnParameters child closes; a later one replaces an earlier one.
	 */
	private ColumnParameters columnParameters;

	public ColumnXMLFactory(Column part) {
		specPart = part;
	}

	public ColumnXMLFactory(IList_<XMLAttribute> xmlAttributes, IEditorSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;

		this.parentFactory = parentFactory;
		widgetList = new ArrayList<AbstractEditorSpecificationPart>();
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "Column");
	}

	public IList_<XMLAttribute> getAttributes() {
		// Column carries no attributes of its own; all of its content is in child elements.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>(0);
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		// Children other than Widget and CustomProperties are skipped, so they are not written.
		Iterator<AbstractEditorSpecificationPart> iterator = specPart.getChildList().iterator();
		while(iterator.hasNext()) {
			AbstractEditorSpecificationPart child = iterator.next();
			if (child instanceof Widget) {
				children.add(new WidgetXMLFactory((Widget)child));
			}
			else if (child instanceof CustomProperties) {
				children.add(new CustomPropertiesXMLFactory((CustomProperties)child));
			}
		}
		// Column parameters are added after all other children, so they come last in the element.
		ColumnParameters columnParameters = specPart.getColumnParameters();
		if (columnParameters != null) {
			children.add(new ColumnParametersXMLFactory(columnParameters));
		}
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		// Dispatch is on the local name only; any other name aborts decoding with
		// EXXMLDecodingFailed.
		if (elementName.getElementName().equals("Widget")){
			return new WidgetXMLFactory(xmlAttributes, this);
		}
		if (elementName.getElementName().equals("CustomProperties")){
			return new CustomPropertiesXMLFactory(xmlAttributes, this);
		}
		if (elementName.getElementName().equals("ColumnParameters")){
			return new ColumnParametersXMLFactory(xmlAttributes, this);
		}
		throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void endElement() throws EXXMLDecodingFailed {
		// columnParameters stays null if the element had no ColumnParameters child.
		IEditorSpecificationPart deserialisedPart = new Column(widgetList, columnParameters);
		parentFactory.addChildPart(getElementName().getElementName(), deserialisedPart);
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// partType is the element name each child factory passes up, such as "Widget" from a
		// Widget element.
		if (partType.equals("Widget")) {
			widgetList.add((Widget)part);
		}
		if (partType.equals("CustomProperties")) {
			widgetList.add((CustomProperties) part);
		}
		if (partType.equals("ColumnParameters")) {
			columnParameters = (ColumnParameters) part;
		}
	}
}
