package de.welreren.lib.xml.encoding;

/**
 * What the factories get while a document is decoded: the factory the decoding runs with and
 * whether the attribute values of the document are URL encoded.
 */
public class XMLContext {

	private final IEncodableObjectFactory factory;
	private final boolean attributesURLEncoded;

	XMLContext(IEncodableObjectFactory factory, boolean attributesURLEncoded) {
		this.factory = factory;
		this.attributesURLEncoded = attributesURLEncoded;
	}

	IEncodableObjectFactory getFactory() {
		return factory;
	}

	boolean areAttributesURLEncoded() {
		return attributesURLEncoded;
	}
}
