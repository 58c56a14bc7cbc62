/*
 * Holds an attribute value as a plain string, compared by content through equals and hashCode.
 * toString returns the string as is, and XMLAttribute.toString puts it between quotes.
 */
package com.velrevia.lib.codec.xml;

/**
 * The value of an XML attribute, unescaped.
 */
public final class XMLAttributeValue {

	private final String rawStringValue;

	public XMLAttributeValue(String rawStringValue) {
		this.rawStringValue = rawStringValue;
	}

	public String getRawStringValue() {
		return rawStringValue;
	}

	public boolean equals(Object object) {
		return object instanceof XMLAttributeValue && rawStringValue.equals(((XMLAttributeValue) object).rawStringValue);
	}

	public int hashCode() {
		return rawStringValue.hashCode();
	}

	public String toString() {
		return rawStringValue;
	}
}
