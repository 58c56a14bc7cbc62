package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;

/**
 * Creates the empty object for an element name while a document is decoded.
 */
public interface IEncodableObjectFactory {

	/**
	 * @return the new object, or null if this factory does not know the name
	 */
	EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException;
}
