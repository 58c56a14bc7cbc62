/*
 * Maps a Page to and from an XML element with no attributes, any number of Table child elements
 * and an optional PageParameters child element. Writing wraps each table of the part, and then its
 * parameters if they are set, in TableXMLFactory and PageParametersXMLFactory objects. Reading
 * gives Table and PageParameters elements to those same factories with this object as parent,
 * collects what they report through addChildPart, and in endElement builds the Page and reports it
 * to the parent factory. Each constructor sets only the fields of its own direction.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Page;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.PageParameters;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table;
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

public class PageXMLFactory implements IEditorSpecificationPartXMLFactory {
	
	private Page specPart;
	
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	
	private List<Table> tableList;
	/**
	 * This stays null until a PageParameters child is reported, and a later one replaces an
	 * earlier one.
	 */
	private PageParameters pageParameters;
	
	public PageXMLFactory(Page part) {
		specPart = part;
	}
	
	public PageXMLFactory(IList_<XMLAttribute> xmlAttributes_, IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		// The element's attributes are checked for null and then dropped, which matches
		// getAttributes writing none.
		assert xmlAttributes_ != null;
		this.parentFactory = parentFactory_;

		tableList = new ArrayList<Table>();
	}

	
	public XMLElementName getElementName() {
		return new XMLElementName(null, "Page");
	}
		
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_;
		
		xmlAttributes_ = new ArrayList_<XMLAttribute>(0);
				
		return xmlAttributes_;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children;
		
		children = new ArrayList_<IXMLItemRO>();
		for (Table child : specPart.getTableList()) {
			children.add(new TableXMLFactory(child));
		}

		// Parameters go after all tables and are skipped when null. Order does not matter when
		// reading, because addChildPart sorts the parts by type.
		PageParameters pageParameters_ = specPart.getPageParameters();
		if (pageParameters_ != null) {
			children.add(new PageParametersXMLFactory(pageParameters_));
		}
		
		return children;
	}
	
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Only Table and PageParameters are accepted; any other name aborts decoding with
		// EXXMLDecodingFailed.
		if (elementName.getElementName().equals("Table")) {
			return new TableXMLFactory(xmlAttributes_, this);
		} else if (elementName.getElementName().equals("PageParameters")) {
			return new PageParametersXMLFactory(xmlAttributes_, this);
		} else {
			throw new EXXMLDecodingFailed();
		}
	}

	
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	
	public void endElement() throws EXXMLDecodingFailed {
		IEditorSpecificationPart deserialisedPart;
		
		// The Page is built from whatever children have been reported, so their endElement calls
		// must come first. No Table children gives an empty list, and no PageParameters gives
		// null.
		deserialisedPart = new Page(tableList, pageParameters);
		parentFactory.addChildPart("Page", deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// Part types that match neither check are ignored.
		if (partType.equals("Table")) {
			tableList.add((Table) part);
		}
		if (partType.equals("PageParameters")) {
			pageParameters = (PageParameters) part;
		}
		

	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction)
			throws EXXMLDecodingFailed {
		// ignore
		
	}
}
