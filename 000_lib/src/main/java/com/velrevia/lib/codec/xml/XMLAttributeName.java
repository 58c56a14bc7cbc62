/*
 * Wraps an attribute name with value equality. equals and hashCode both use the string, so two
 * instances with the same name match in findValueByAtributeName and as hash keys.
 */
package com.velrevia.lib.codec.xml;

/**
 * The name of an XML attribute.
 */
public final class XMLAttributeName {

	private final String attributeName;

	public XMLAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public boolean equals(Object object) {
		return object instanceof XMLAttributeName && attributeName.equals(((XMLAttributeName) object).attributeName);
	}

	public int hashCode() {
		return attributeName.hashCode();
	}

	public String toString() {
		return attributeName;
	}
}
