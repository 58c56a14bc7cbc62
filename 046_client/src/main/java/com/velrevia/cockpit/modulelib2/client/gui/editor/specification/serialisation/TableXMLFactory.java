/*
 * Converts a Table spec part, which holds a list of nested parts plus optional parameters, to and
 * from an XML element named Table with no attributes. For writing, getChildItems wraps each
 * Column, Widget, nested Table and CustomProperties child in the matching factory and appends a
 * TableParametersXMLFactory last. For reading, createChildElement creates a child factory for each
 * recognised tag with this instance as its parent. Each child then calls addChildPart when it
 * ends, which fills childList or tableParameters. In endElement the collected parts become a new
 * Table that is passed to this factory's own parent, so nested tables decode recursively.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Column;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.CustomProperties;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.TableParameters;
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
import java.util.List;

public class TableXMLFactory implements IEditorSpecificationPartXMLFactory {
	private Table specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Holds parts decoded from nested Column, CustomProperties, Widget and Table elements in
	 * document order. It is created only by the reading constructor.
	 */
	private List<AbstractEditorSpecificationPart> childList;
	/**
	 * Holds the last TableParameters child reported. It stays null if the element contains none.
	 */
	private TableParameters tableParameters;

	public TableXMLFactory(final Table part) {
		this.specPart = part;
	}

	public TableXMLFactory(final IList_<XMLAttribute> xmlAttributes_, final IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		super();
		// A Table element carries no attributes, so the list is only checked and is not kept.
		assert xmlAttributes_ != null;
		this.parentFactory = parentFactory_;
		this.childList = new ArrayList<AbstractEditorSpecificationPart>();
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "Table");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Tables are written with no attributes, and everything they hold is expressed as child
		// elements.
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>(0);
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		// Children are written in the table's list order, and a child of any class not tested
		// below is left out.
		for (AbstractEditorSpecificationPart child : this.specPart.getChildList()) {
			if (child instanceof Column) {
				children.add(new ColumnXMLFactory((Column) child));
			} else if (child instanceof Widget) {
				children.add(new WidgetXMLFactory((Widget) child));
			} else if (child instanceof Table) {
				children.add(new TableXMLFactory((Table) child));
			} else if (child instanceof CustomProperties) {
				children.add(new CustomPropertiesXMLFactory((CustomProperties) child));
			}
		}
		// Parameters are written after all other children. On reading their position does not
		// matter, because addChildPart stores them apart from the child list.
		TableParameters tableParameters_ = this.specPart.getTableParameters();
		if (tableParameters_ != null) {
			children.add(new TableParametersXMLFactory(tableParameters_));
		}
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Each recognised tag gets a factory whose parent is this instance, so that factory's
		// endElement reports back here through addChildPart. A Table tag nests a further
		// TableXMLFactory.
		if (elementName.getElementName().equals("Column")) {
			return new ColumnXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("CustomProperties")) {
			return new CustomPropertiesXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("Widget")) {
			return new WidgetXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("Table")) {
			return new TableXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("TableParameters")) {
			return new TableParametersXMLFactory(xmlAttributes_, this);
		}

		// Any tag other than the five above fails decoding.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(final String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// This runs after every child element has ended and reported back, so childList is
		// complete. tableParameters is null when no TableParameters element appeared.
		IEditorSpecificationPart deserialisedPart = new Table(this.childList, this.tableParameters);
		this.parentFactory.addChildPart("Table", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IEditorSpecificationPart part) {
		// Parts are matched on the type string the child passes in. A second TableParameters
		// replaces the first, and any other type string is ignored.
		if (partType.equals("Column") || partType.equals("CustomProperties") || partType.equals("Widget") || partType.equals("Table")) {
			this.childList.add((AbstractEditorSpecificationPart) part);
		}
		if (partType.equals("TableParameters")) {
			this.tableParameters = (TableParameters) part;
		}
	}

	@Override
	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
