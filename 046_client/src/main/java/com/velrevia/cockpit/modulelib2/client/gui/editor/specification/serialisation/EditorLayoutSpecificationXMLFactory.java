/*
 * Maps an EditorLayoutSpecification to and from an XML element that has no attributes and one
 * Editor child element per editor. Writing starts from the one-argument constructor, and
 * getChildItems wraps each editor of the part in an EditorXMLFactory that writes its own subtree.
 * Reading starts from the two-argument constructor: createChildElement gives each Editor element
 * to a new EditorXMLFactory with this object as parent, that factory reports its finished Editor
 * back through addChildPart, and endElement builds the specification from the collected list for
 * parentFactory. Each constructor sets only the fields its own direction uses, so an instance
 * serves either writing or reading.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Editor;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorLayoutSpecification;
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

public class EditorLayoutSpecificationXMLFactory implements IEditorSpecificationPartXMLFactory {
	
	/**
	 * Source for writing; it stays null on instances made for reading, so getChildItems needs the
	 * one-argument constructor.
	 */
	private EditorLayoutSpecification specPart;
	
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Editors reported by child factories while reading, kept in the order their endElement calls
	 * arrive, and passed to the EditorLayoutSpecification built in endElement.
	 */
	private List<Editor> editorList;
	
	public EditorLayoutSpecificationXMLFactory(EditorLayoutSpecification part) {
		specPart = part;
	}
	
	/**
	 * The attributes are only checked for null, because the layout element carries none that
	 * affect the result.
	 */
	public EditorLayoutSpecificationXMLFactory(IList_<XMLAttribute> xmlAttributes_, IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		
		this.parentFactory = parentFactory_;

		editorList = new ArrayList<Editor>();
	}

	
	public XMLElementName getElementName() {
		return new XMLElementName(null, "EditorLayoutSpecification");
	}
		
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_;

		xmlAttributes_ = new ArrayList_<XMLAttribute>(0);
		
		return xmlAttributes_;
	}
	
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children;
		
		children = new ArrayList_<IXMLItemRO>();
		for (Editor child : specPart.getEditorList()) {
			children.add(new EditorXMLFactory(child));
		}
		return children;
	}
	
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Only the name string is compared, and Editor is the only accepted child; any other name
		// aborts decoding with EXXMLDecodingFailed.
		if (elementName.getElementName().equals("Editor")) {
			return new EditorXMLFactory(xmlAttributes_, this);
		} 
		else {
			throw new EXXMLDecodingFailed();
		}
	}

	
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	
	public void endElement() throws EXXMLDecodingFailed {
		IEditorSpecificationPart deserialisedPart;
		
		// The result is built from the editors reported so far, so every child's endElement must
		// run before this call; an element with no Editor children gives an empty list.
		deserialisedPart = new EditorLayoutSpecification(editorList);
		parentFactory.addChildPart("EditorLayoutSpecification", deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// Any other part type is dropped without error.
		if (partType.equals("Editor")) {
			editorList.add((Editor) part);
		}
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction)
			throws EXXMLDecodingFailed {
		// ignore
		
	}
}
