/*
 * Maps an Editor to and from an XML element with optional objectTypeID and editorTypeID
 * attributes, any number of Page child elements and an optional EditorParameters child element.
 * Writing uses the part from the one-argument constructor: getAttributes emits the IDs that are
 * set, and getChildItems wraps each page, and then the parameters, in their own factories. Reading
 * uses the two-argument constructor: createChildElement picks a PageXMLFactory or an
 * EditorParametersXMLFactory with this object as parent, those factories report back through
 * addChildPart, and endElement combines the collected parts with the saved attributes into an
 * Editor for the parent factory. Each constructor sets only the fields of its own direction.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Editor;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorParameters;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Page;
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

import java.util.ArrayList;
import java.util.List;

public class EditorXMLFactory implements IEditorSpecificationPartXMLFactory {
	
	private Editor specPart;
	
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Attributes of the element being read; they are parsed only in endElement and are null on
	 * instances made for writing.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	private List<Page> pageList;
	/**
	 * This stays null if no EditorParameters child is reported, and a second one replaces the
	 * first.
	 */
	private EditorParameters editorParameters;
	
	public EditorXMLFactory(Editor part) {
		specPart = part;
	}
	
	public EditorXMLFactory(IList_<XMLAttribute> xmlAttributes_, IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
		
		pageList = new ArrayList<Page>();
		
	}

	
	public XMLElementName getElementName() {
		return new XMLElementName(null, "Editor");
	}
		
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_;
		
		xmlAttributes_ = new ArrayList_<XMLAttribute>(2);
		
		// A null ID is left out instead of being written. Reading the element back gives an empty
		// string for that ID, so a null does not survive a round trip.
		if (specPart.getObjectTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(specPart.getObjectTypeID()))); 
		}
		if (specPart.getEditorTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("editorTypeID"), new XMLAttributeValue(specPart.getEditorTypeID())));
		}
		
		return xmlAttributes_;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children;
		
		children = new ArrayList_<IXMLItemRO>();
		for (Page child : specPart.getPageList()) {
			children.add(new PageXMLFactory(child));
		}
		
		// Parameters are written after all pages. Reading does not depend on this order, because
		// addChildPart sorts the parts by type.
		EditorParameters editorParameters_ = specPart.getEditorParameters();
		if (editorParameters_ != null) {
			children.add(new EditorParametersXMLFactory(editorParameters_));
		}
		return children;
	}
	
	/**
	 * Only Page and EditorParameters are accepted; any other name fails decoding with
	 * EXXMLDecodingFailed.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		if (elementName.getElementName().equals("Page")) {
			return new PageXMLFactory(xmlAttributes_, this);
		} else if (elementName.getElementName().equals("EditorParameters")) {
			return new EditorParametersXMLFactory(xmlAttributes_, this);
		} else {
			throw new EXXMLDecodingFailed();
		}
	}

	
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	
	public void endElement() throws EXXMLDecodingFailed {
		IEditorSpecificationPart deserialisedPart;

		XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeID"));
		XMLAttributeValue editorTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("editorTypeID"));
		
		// All pages and parameters must already have been reported before this runs. With no Page
		// children the list is empty, and editorParameters may be null. For example, an element
		// with only editorTypeID set gives an Editor whose object type ID is the empty string.
		deserialisedPart = new Editor(
				pageList,
				editorParameters,
				(objectTypeIDAsXMLAttributeValue != null) ? objectTypeIDAsXMLAttributeValue.getRawStringValue(): "",
				(editorTypeIDAsXMLAttributeValue != null) ? editorTypeIDAsXMLAttributeValue.getRawStringValue(): ""							
					);
		
		parentFactory.addChildPart("Editor", deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// The type strings differ, so at most one branch runs, and unknown types are ignored.
		if (partType.equals("Page")) {
			pageList.add((Page) part);
		}
		if (partType.equals("EditorParameters")) {
			editorParameters = (EditorParameters) part;
		}

	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction)
			throws EXXMLDecodingFailed {
		// ignore
		
	}
}
