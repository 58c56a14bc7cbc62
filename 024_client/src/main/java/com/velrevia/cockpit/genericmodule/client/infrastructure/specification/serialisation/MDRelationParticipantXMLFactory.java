/*
 * Converts an MDRelationParticipant to and from a childless XML element with up to three string
 * attributes. Each instance serves one direction. Made from a part, it answers the writing calls
 * getElementName, getAttributes and getChildItems. Made from parsed attributes and a parent
 * factory, it rebuilds the participant in endElement and hands it to the parent. Nested elements
 * fail decoding, text and processing instructions are dropped, and missing attributes become empty
 * strings.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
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

public class MDRelationParticipantXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Used only for writing, and set only by the single-argument constructor.
	 */
	private MDRelationParticipant specPart;

	/**
	 * Target for the decoded participant. It is set with xmlAttributes only by the two-argument
	 * constructor.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * Writing-side constructor; parentFactory and xmlAttributes remain null.
	 */
	public MDRelationParticipantXMLFactory(final MDRelationParticipant part) {
		this.specPart = part;
	}

	/**
	 * Reading-side constructor. The list is stored as given and read only when the element closes.
	 */
	public MDRelationParticipantXMLFactory(final IList_<XMLAttribute> xmlAttributes_, final IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}

	public XMLElementName getElementName() {
		// The name has no namespace part, and the same local name is the tag given to the parent
		// after decoding.
		return new XMLElementName(null, "MDRelationParticipant");
	}

	/**
	 * Attributes come out in a fixed order and each null property is skipped. A participant with
	 * only a role name gives one attribute.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();

		if (this.specPart.getObjectTypeIDOfParticipant() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeIDOfParticipant"), new XMLAttributeValue(this.specPart.getObjectTypeIDOfParticipant())));
		}
		if (this.specPart.getParticipantRoleName() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("participantRoleName"), new XMLAttributeValue(this.specPart.getParticipantRoleName())));
		}
		if (this.specPart.getCardinality() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("cardinality"), new XMLAttributeValue(this.specPart.getCardinality())));
		}

		return xmlAttributes_;
	}

	public IList_<IXMLItemRO> getChildItems() {
		// Returns a new empty list on each call, because no content is ever written.
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	/**
	 * Refuses any child element, so nested XML makes decoding of the participant fail.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	public void characters(final String characters) throws EXXMLDecodingFailed {
		// not supported and not needed
	}

	/**
	 * A null lookup for any of the three names is replaced by an empty string. Example: only
	 * cardinality "C" present rebuilds as ("", "", "C"), so a null written out comes back as "".
	 */
	public void endElement() throws EXXMLDecodingFailed {
		final XMLAttributeValue objectTypeIDOfParticipantAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("objectTypeIDOfParticipant"));
		final XMLAttributeValue participantRoleNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("participantRoleName"));
		final XMLAttributeValue cardinalityAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("cardinality"));


		final IModuleSpecificationPart deserialisedPart = new MDRelationParticipant(
				(objectTypeIDOfParticipantAsXMLAttributeValue != null) ? objectTypeIDOfParticipantAsXMLAttributeValue.getRawStringValue() : "",
				(participantRoleNameAsXMLAttributeValue != null) ? participantRoleNameAsXMLAttributeValue.getRawStringValue() : "",
				(cardinalityAsXMLAttributeValue != null) ? cardinalityAsXMLAttributeValue.getRawStringValue() : ""
		);
		// The tag equals the element name, letting the parent distinguish participants from its
		// other child parts.
		parentFactory.addChildPart("MDRelationParticipant", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// not expecting child parts
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// not expecting processing instructions
	}

}
