package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Creates the PSC messages and the basic encodable objects, without application messages.
 */
public class PSCPlainMessageDataFactory extends PSCAbstractMessageDataFactory {

	private static final PSCPlainMessageDataFactory singleton = new PSCPlainMessageDataFactory();

	public static PSCPlainMessageDataFactory getDefault() {
		return singleton;
	}

	private PSCPlainMessageDataFactory() {
	}

	public EncodableObjectBase createApplEncodableObject(String tagName, XMLContext xmlContext) {
		return null;
	}
}
