/*
 * Checks three codecs for round trips and for rejection of bad input: Base64 with and without line
 * breaks, an XML encoding of a string pair type in both indentation modes, and a one-line
 * canonical string form. Each round-trip test encodes, decodes and compares with equals. Each
 * rejection test feeds malformed text and expects one specific checked exception type.
 */
package com.velrevia.lib.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.codecs.canonicalstring.CanonicalStringCoDecForData;
import com.velrevia.lib.codec.data.codecs.xml.XMLCoDecForData;
import com.velrevia.lib.codec.data.lib.DTInteger32Bit;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.java.tuples.DTTupleString2String;
import com.velrevia.lib.java.tuples.Tuple;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Base64, the XML codec and the canonical string codec for data: what is written reads back
 * unchanged, and malformed input gives the checked exception the callers catch.
 */
class CodecTest {

	/**
	 * The first role name holds an equals sign, which the canonical form has to escape.
	 */
	private static final DTTupleString2String TUPLE_TYPE = new DTTupleString2String("key=1", "value");
	/**
	 * Has markup, an entity, CR LF, a tab, spaces at both ends, braces, brackets and a backslash,
	 * the characters most likely to be altered on the way.
	 */
	private static final String AWKWARD_TEXT = " <a href=\"x\">&amp;</a>\r\n\tline, {b} [c] \\ ";

	@Test
	void base64ReadsBackWhatItWroteWithOrWithoutLineBreaks() throws Exception {
		byte[] bytes = new byte[200];
		for (int i = 0; i < bytes.length; i++) {
			// The cast wraps around, so the 200 bytes include negative values as well.
			bytes[i] = (byte) (i * 7);
		}
		String broken = new String(Base64.encodeBytes(bytes, true), StandardCharsets.US_ASCII);

		// Makes sure line breaks were really inserted, so the decode on the next line tests
		// reading them.
		assertTrue(broken.contains("\r\n"));
		assertArrayEquals(bytes, Base64.decode(broken));
		assertArrayEquals(bytes, Base64.decode(new String(Base64.encodeBytes(bytes, false), StandardCharsets.US_ASCII)));
		// Non-ASCII text must come back as the same characters when its decoded bytes are read as
		// UTF-8.
		assertEquals("Passwort äß", new String(Base64.decode(new String(Base64.encodeString("Passwort äß"))), StandardCharsets.UTF_8));
	}

	@Test
	void base64RefusesTextThatIsNoBase64() {
		assertThrows(EXDecoderException.class, () -> Base64.decode("no base64!"));
		// A character outside the alphabet between otherwise valid groups must also fail.
		assertThrows(EXDecoderException.class, () -> Base64.decode("QUJD*RA=="));
	}

	@Test
	void xmlCodecReadsBackTextsWithMarkupLineBreaksAndNulls() throws Exception {
		for (XMLFormatMode formatMode : new XMLFormatMode[] { XMLFormatMode.WITH_INDENTION, XMLFormatMode.WITHOUT_INDENTION }) {
			// A null second value checks that a missing value survives the round trip.
			Tuple<String, String> tuple = new Tuple<String, String>(AWKWARD_TEXT, null);
			String xml = XMLCoDecForData.encodeIntoString(tuple, TUPLE_TYPE, "tuple", "urn:test", "UTF-8", formatMode);

			Object decoded = XMLCoDecForData.decodeIntoObject(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), TUPLE_TYPE);

			// The XML is the failure message, so a failing run shows the document.
			assertEquals(tuple, decoded, xml);
		}
	}

	@Test
	void xmlCodecRefusesMalformedDocumentsAndUnknownRoles() {
		// The value element is never closed.
		assertThrows(EXXMLDecodingFailed.class, () -> XMLCoDecForData.decodeIntoObject(new ByteArrayInputStream("<tuple><value>x</tuple>".getBytes(StandardCharsets.UTF_8)), TUPLE_TYPE));
		// A role name the type does not know.
		assertThrows(EXXMLDecodingFailed.class, () -> XMLCoDecForData.decodeIntoObject(new ByteArrayInputStream("<tuple><other>x</other></tuple>".getBytes(StandardCharsets.UTF_8)), TUPLE_TYPE));
	}

	@Test
	void canonicalStringIsOneLineThatReadsBackEqualData() throws Exception {
		Tuple<String, String> tuple = new Tuple<String, String>(AWKWARD_TEXT, "\"quoted\"");
		String canonical = CanonicalStringCoDecForData.encodeIntoCanonicalString(TUPLE_TYPE, tuple);

		// Encoding equal data again must give identical text.
		assertEquals(canonical, CanonicalStringCoDecForData.encodeIntoCanonicalString(TUPLE_TYPE, new Tuple<String, String>(AWKWARD_TEXT, "\"quoted\"")));
		// The equals sign in the role name is escaped with a backslash.
		assertTrue(canonical.startsWith("{key\\=1=\""), canonical);
		assertEquals(tuple, CanonicalStringCoDecForData.decodeFromCanonicalString(TUPLE_TYPE, canonical));
		// A role missing from the text decodes as null.
		assertEquals(new Tuple<String, String>(null, "v"), CanonicalStringCoDecForData.decodeFromCanonicalString(TUPLE_TYPE, "{value=\"v\"}"));
	}

	@Test
	void canonicalStringRefusesMalformedTextWithADataLoadingException() {
		// Cases: an unterminated quote, trailing text, an unquoted value, an unknown role,
		// brackets in place of the equals sign, and empty text.
		for (String malformed : new String[] { "{value=\"v}", "{value=\"v\"}x", "{value=v}", "{other=\"v\"}", "{value[\"v\"]}", "" }) {
			assertThrows(EXDataLoadingException.class, () -> CanonicalStringCoDecForData.decodeFromCanonicalString(TUPLE_TYPE, malformed), malformed);
		}
		// A quoted value that is no integer fails with the same exception for a simple type.
		assertThrows(EXDataLoadingException.class, () -> CanonicalStringCoDecForData.decodeFromCanonicalString(DTInteger32Bit.getInstance(), "\"12a\""));
	}
}
