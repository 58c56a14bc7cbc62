/*
 * Converts a CMRelationParticipant, a leaf element made of five string attributes, to and from
 * XML. A factory built from the part writes the attributes that are non-null. A factory built from
 * parsed attributes keeps them until endElement, then looks up all five, builds the participant
 * and reports it to the parent under the name CMRelationParticipant. The attribute names must be
 * spelled the same in getAttributes and endElement, or values are lost on a round trip.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CMRelationParticipant;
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

public class CMRelationParticipantXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	private CMRelationParticipant specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Read side only; the parsed attributes are kept until the element closes.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public CMRelationParticipantXMLFactory (CMRelationParticipant part) {
		this.specPart = part;
	}
	
	public CMRelationParticipantXMLFactory (IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert(xmlAttributes_ != null);
		
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
	}
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName (null, "CMRelationParticipant");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		// Each of the five attributes is written only when its value is non-null. The names,
		// including the lowercase-first "iDOfParticipant", are the keys endElement looks up.
		if (this.specPart.getParticipantType() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("participantType"), new XMLAttributeValue(this.specPart.getParticipantType())));
		}
		if (this.specPart.getIDOfParticipant() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("iDOfParticipant"), new XMLAttributeValue(this.specPart.getIDOfParticipant())));
		}
		if (this.specPart.getParticipantModule() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("participantModule"), new XMLAttributeValue(this.specPart.getParticipantModule())));
		}
		if (this.specPart.getParticipantRoleName() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("participantRoleName"), new XMLAttributeValue(this.specPart.getParticipantRoleName())));
		}
		if (this.specPart.getCardinality() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("cardinality"), new XMLAttributeValue(this.specPart.getCardinality())));
		}


		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
				
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		
		// A leaf element: any nested tag makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// A null result means that attribute is absent.
		XMLAttributeValue participantTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("participantType"));
		XMLAttributeValue iDOfParticipantAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("iDOfParticipant"));
		XMLAttributeValue participantModuleAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("participantModule"));
		XMLAttributeValue participantRoleNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("participantRoleName"));
		XMLAttributeValue cardinalityAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("cardinality"));

		
		// The arguments follow the order type, ID, module, role name, cardinality. Any absent
		// attribute becomes "", so a participant written with a null cardinality reads back with
		// cardinality "". One written with cardinality "1" reads back with "1".
		IModuleSpecificationPart deserialisedPart = new CMRelationParticipant(
				participantTypeAsXMLAttributeValue != null ? participantTypeAsXMLAttributeValue.getRawStringValue() : "",
				iDOfParticipantAsXMLAttributeValue != null ? iDOfParticipantAsXMLAttributeValue.getRawStringValue() : "",
				participantModuleAsXMLAttributeValue != null ? participantModuleAsXMLAttributeValue.getRawStringValue() : "",
				participantRoleNameAsXMLAttributeValue != null ? participantRoleNameAsXMLAttributeValue.getRawStringValue() : "",
				cardinalityAsXMLAttributeValue != null ? cardinalityAsXMLAttributeValue.getRawStringValue() : ""
				);
		
		// The name must be one the parent factory's addChildPart accepts; otherwise the part is
		// not kept.
		this.parentFactory.addChildPart("CMRelationParticipant", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
