/*
 * Converts a RelationTypeID spec part to and from an XML element named RelationTypeID that carries
 * id and roleID attributes. For writing, an instance built from the part supplies the element
 * name, the two attributes and an empty child list. For reading, an instance built from the
 * element's attribute list and its parent factory waits for endElement. It then rebuilds the part
 * and hands it upward through the parent's addChildPart under the type string RelationTypeID. Any
 * nested element makes decoding fail, while text and processing instructions are ignored.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.RelationTypeID;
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

public class RelationTypeIDXMLFactory implements IEditorSpecificationPartXMLFactory {
	/**
	 * Set only by the writing constructor and read only by getAttributes.
	 */
	private RelationTypeID specPart;
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Set only by the reading constructor, together with parentFactory, and read when the element
	 * ends.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public RelationTypeIDXMLFactory(final RelationTypeID part) {
		this.specPart = part;
	}

	public RelationTypeIDXMLFactory(final IList_<XMLAttribute> xmlAttributes_, final IEditorSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "RelationTypeID");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>(2);
		// The item ID is stored under the attribute name id, not itemID, and endElement looks it
		// up by that same name.
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("id"), new XMLAttributeValue(this.specPart.getItemID())));
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("roleID"), new XMLAttributeValue(this.specPart.getRoleID())));
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {

		// A RelationTypeID element has no nested elements, so any child tag fails decoding.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(final String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// The null checks below treat a missing attribute as a null value, so an element with only
		// an id attribute yields a part whose roleID is null.
		XMLAttributeValue id = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("id"));
		XMLAttributeValue roleID = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("roleID"));

		IEditorSpecificationPart deserialisedPart = new RelationTypeID((id != null) ? id.getRawStringValue() : null, (roleID != null) ? roleID.getRawStringValue()
				: null);
		// The parent receives the rebuilt part with this type string, which it can use to tell
		// part kinds apart.
		this.parentFactory.addChildPart("RelationTypeID", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IEditorSpecificationPart part) {
	}

	@Override
	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
