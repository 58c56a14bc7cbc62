package de.welreren.lib.xml.encoding;

/**
 * Creates a generic message for every element name, so that any document can be read; put it
 * last in a {@link MultiplexEncodableObjectFactory}.
 */
public class MessageDataFactoryForUnknownEOs implements IEncodableObjectFactory {

	private static final MessageDataFactoryForUnknownEOs singleton = new MessageDataFactoryForUnknownEOs();

	public static MessageDataFactoryForUnknownEOs getDefault() {
		return singleton;
	}

	private MessageDataFactoryForUnknownEOs() {
	}

	public EncodableObjectBase createEncodableObject(String name, XMLContext context) {
		return new EOGenericMessage(name, context);
	}
}
