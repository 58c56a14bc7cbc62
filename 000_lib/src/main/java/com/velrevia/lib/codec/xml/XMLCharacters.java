package com.velrevia.lib.codec.xml;

/**
 * Characters in the content of an XML element.
 */
public final class XMLCharacters implements IXMLItemRO {

	private final String characters;

	public XMLCharacters(String characters) {
		this.characters = characters;
	}

	public String getCharacters() {
		return characters;
	}
}
