/*
 * Converts a CrossModuleRelationTypeID part to and from an XML element of the same name that
 * carries id and roleID attributes. The part-wrapping constructor feeds getAttributes on the
 * writing side. The attribute-list constructor keeps the parsed attributes for endElement, which
 * rebuilds the part and hands it to the parent under the element's name. The element has no
 * children, and any text content is ignored.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.CrossModuleRelationTypeID;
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

public class CrossModuleRelationTypeIDXMLFactory implements IEditorSpecificationPartXMLFactory {
	private CrossModuleRelationTypeID specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Parsed attributes kept from construction until endElement; null for a factory built from a
	 * part.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public CrossModuleRelationTypeIDXMLFactory(CrossModuleRelationTypeID part) {
		specPart = part;
	}

	public CrossModuleRelationTypeIDXMLFactory(IList_<XMLAttribute> xmlAttributes, IEditorSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;

		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "CrossModuleRelationTypeID");
	}

	public IList_<XMLAttribute> getAttributes() {
		// Both attributes are written every time, in the order id then roleID.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>(2);
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("id"), new XMLAttributeValue(specPart.getItemID())));
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("roleID"), new XMLAttributeValue(specPart.getRoleID())));
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		// This element is a leaf, so any nested element aborts decoding.
		throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void endElement() throws EXXMLDecodingFailed {
		// A missing attribute yields null here and is passed on as null, so an element without
		// roleID decodes to a part with a null role.
		XMLAttributeValue id = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("id"));
		XMLAttributeValue roleID = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("roleID"));

		IEditorSpecificationPart deserialisedPart = new CrossModuleRelationTypeID(
				id != null ? id.getRawStringValue() : null,
				roleID != null ? roleID.getRawStringValue() : null
		);
		// The part type passed up is the local name CrossModuleRelationTypeID.
		parentFactory.addChildPart(getElementName().getElementName(), deserialisedPart);
	}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do
	}

	public void addChildPart(String partType, IEditorSpecificationPart part) {
		// no children
	}
}
