/*
 * Holds an element's local name and optional namespace URI. Equality compares both, a null
 * namespace matching only null, and toString shows the namespace in braces before the name, e.g.
 * {ns1}a.
 */
package com.velrevia.lib.codec.xml;

/**
 * The name of an XML element with its namespace URI (null: none).
 */
public final class XMLElementName {

	private final String nameSpace;
	private final String elementName;

	public XMLElementName(String nameSpace, String elementName) {
		this.nameSpace = nameSpace;
		this.elementName = elementName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public String getElementName() {
		return elementName;
	}

	public boolean equals(Object object) {
		if (!(object instanceof XMLElementName)) {
			return false;
		}
		XMLElementName other = (XMLElementName) object;
		return elementName.equals(other.elementName) && (nameSpace == null ? other.nameSpace == null : nameSpace.equals(other.nameSpace));
	}

	/**
	 * Uses only the name, which stays consistent with equals; names differing only in namespace
	 * share a hash code.
	 */
	public int hashCode() {
		return elementName.hashCode();
	}

	public String toString() {
		return nameSpace == null ? elementName : "{" + nameSpace + "}" + elementName;
	}
}
