/*
 * Decodes an XML file with a decoder taken from a shared stack and pushed back afterwards, so
 * decoders are reused between calls; the lock covers only taking and returning, so decodes
 * themselves run side by side.
 */
package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Decoders kept for reuse by any thread.
 */
public class XMLDecoderPool {

	private static final Deque<XMLDecoder> free = new ArrayDeque<XMLDecoder>();

	private XMLDecoderPool() {
	}

	public static EncodableObjectBase decodeXMLFile(File file, IEncodableObjectFactory factory, boolean attributesURLEncoded) throws EXDecoderException, FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		XMLDecoder decoder;
		synchronized (free) {
			// A new decoder is made only when every pooled one is in use.
			decoder = free.isEmpty() ? new XMLDecoder() : free.pop();
		}
		try {
			return decoder.decodeXMLFile(file, factory, attributesURLEncoded);
		}
		finally {
			// Returned in finally, so a decoder whose decode threw is reused too.
			synchronized (free) {
				free.push(decoder);
			}
		}
	}
}
