/*
 * Writes a PermissionManagement as an XML element holding two boolean flags as attributes, and
 * decodes such an element back into a new PermissionManagement. Construct it from a
 * PermissionManagement to write, through getElementName, getAttributes and getChildItems.
 * Construct it from the element's attributes and a parent factory to read. In that case the
 * parser's endElement call parses both flags and passes the rebuilt part up through addChildPart.
 * The writing path uses only specPart, and the reading path uses only xmlAttributes and
 * parentFactory.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.PermissionManagement;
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

public class PermissionManagementXMLFactory implements IModuleSpecificationPartXMLFactory {

	private PermissionManagement specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * For writing. The reading-side fields stay null, so endElement must not be called.
	 */
	public PermissionManagementXMLFactory(PermissionManagement specPart) {
		this.specPart = specPart;
	}

	/**
	 * For reading. specPart stays null, so getAttributes must not be called. The assert is checked
	 * only when assertions are enabled.
	 */
	public PermissionManagementXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "PermissionManagement");
	}

	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		// Unlike the string-valued factories, both flags are always written, as the literal text
		// "true" or "false" from Boolean.toString. Because of this, a round trip restores both
		// values exactly.
		xmlAttributes.add(new XMLAttribute(
			new XMLAttributeName("enabledViaOwnObjects"), 
			new XMLAttributeValue(Boolean.toString(this.specPart.isEnabledViaOwnObjects()))
		));
		xmlAttributes.add(new XMLAttribute(
			new XMLAttributeName("enabledViaAncestorObjects"), 
			new XMLAttributeValue(Boolean.toString(this.specPart.isEnabledViaAncestorObjects()))
		));
		
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();

		//PermissionManagement can't have child elements

		return children;
	}

	/**
	 * The element may not contain children, so any nested element raises EXXMLDecodingFailed.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text inside the element is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		// Each flag is looked up on its own, so either attribute may be missing without affecting
		// the other.
		XMLAttributeValue enabledViaOwnObjectsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("enabledViaOwnObjects"));
		XMLAttributeValue enabledViaAncestorObjectsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("enabledViaAncestorObjects"));
		
		// Boolean.parseBoolean returns true only for "true" in any letter case. For example,
		// "TRUE" gives true, while "yes", "1" or a missing attribute all give false, and none of
		// these cause an error.
		IModuleSpecificationPart deserialisedPart = new PermissionManagement(
			enabledViaOwnObjectsAsXMLAttributeValue != null ? Boolean.parseBoolean(enabledViaOwnObjectsAsXMLAttributeValue.getRawStringValue()) : false,
			enabledViaAncestorObjectsAsXMLAttributeValue != null ? Boolean.parseBoolean(enabledViaAncestorObjectsAsXMLAttributeValue.getRawStringValue()) : false
		);

		// The type string passed up equals the element name.
		this.parentFactory.addChildPart("PermissionManagement", deserialisedPart);
	}

	/**
	 * Empty on purpose, because no child element is ever accepted.
	 */
	public void addChildPart(String partType, IModuleSpecificationPart part) {

	}

	/**
	 * Processing instructions are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
