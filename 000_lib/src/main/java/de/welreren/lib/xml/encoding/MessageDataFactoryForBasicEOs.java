/*
 * Registers the tag name of each general encodable type with a constructor reference. A decoder
 * using this factory can then create lists, values, tuples, generic messages and the primitive
 * wrappers from their tags.
 */
package de.welreren.lib.xml.encoding;

import de.welreren.lib.xml.primitiveTypes.EOBoolean;
import de.welreren.lib.xml.primitiveTypes.EODouble;
import de.welreren.lib.xml.primitiveTypes.EOInteger;
import de.welreren.lib.xml.primitiveTypes.EOLong;
import de.welreren.lib.xml.primitiveTypes.EOString;

/**
 * Knows the general encodable objects: lists, values, tuples, generic messages and the
 * primitive types.
 */
public class MessageDataFactoryForBasicEOs extends AbstractEncodableObjectFactory {

	/**
	 * Created once when the class is initialised. The private constructor leaves getDefault as the
	 * only way to reach it.
	 */
	private static final MessageDataFactoryForBasicEOs singleton = new MessageDataFactoryForBasicEOs();

	public static MessageDataFactoryForBasicEOs getDefault() {
		return singleton;
	}

	private MessageDataFactoryForBasicEOs() {
		addConstructor(EOList.XML_NAME, EOList::new);
		addConstructor(EOValue.XML_NAME, EOValue::new);
		addConstructor(EOValueNullable.XML_NAME, EOValueNullable::new);
		addConstructor(EOTuple.XML_NAME, EOTuple::new);
		// Only the literal tag "GenericMessage" is registered here, not arbitrary other tags.
		addConstructor(EOGenericMessage.XML_NAME, EOGenericMessage::new);
		addConstructor(EOString.XML_NAME, EOString::new);
		addConstructor(EOInteger.XML_NAME, EOInteger::new);
		addConstructor(EOLong.XML_NAME, EOLong::new);
		addConstructor(EOBoolean.XML_NAME, EOBoolean::new);
		addConstructor(EODouble.XML_NAME, EODouble::new);
	}
}
