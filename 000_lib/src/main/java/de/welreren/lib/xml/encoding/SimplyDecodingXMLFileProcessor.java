/*
 * Adapts XMLDecoder to IXMLFileProcessor by decoding a whole file into one object tree held in
 * memory.
 */
package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;

import java.io.File;

/**
 * Decodes the whole file into one object.
 */
public class SimplyDecodingXMLFileProcessor implements IXMLFileProcessor<EncodableObjectBase> {

	private final XMLDecoder xmlDecoder;
	private final IEncodableObjectFactory eoFactory;

	public SimplyDecodingXMLFileProcessor(XMLDecoder xmlDecoder, IEncodableObjectFactory eoFactory) {
		this.xmlDecoder = xmlDecoder;
		this.eoFactory = eoFactory;
	}

	public EncodableObjectBase process(File sourceFile) throws EXDecoderException {
		// Passing true reads attribute values as URL encoded, the form that writeToFile writes.
		return xmlDecoder.decodeXMLFile(sourceFile, eoFactory, true);
	}
}
