package com.velrevia.lib.codec.xml;

import com.velrevia.lib.java.collections.IList_;

/**
 * An XML attribute: name and value.
 */
public final class XMLAttribute {

	private final XMLAttributeName attributeName;
	private final XMLAttributeValue attributeValue;

	public XMLAttribute(XMLAttributeName attributeName, XMLAttributeValue attributeValue) {
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
	}

	public XMLAttributeName getAttributeName() {
		return attributeName;
	}

	public XMLAttributeValue getAttributeValue() {
		return attributeValue;
	}

	/**
	 * The value of the first attribute of the given name in the list, or null.
	 */
	public static XMLAttributeValue findValueByAtributeName(IList_<XMLAttribute> attributes, XMLAttributeName attributeName) {
		for (XMLAttribute attribute : attributes) {
			if (attribute.attributeName.equals(attributeName)) {
				return attribute.attributeValue;
			}
		}
		return null;
	}

	public String toString() {
		return attributeName + "=\"" + attributeValue + "\"";
	}
}
