/*
 * Round-trips a report Record through JSONCoDecForData, with a DTRecord for the English locale as
 * the data type that guides encoding and decoding. One test checks that an escaped name, a flag
 * and a list survive encoding and decoding. The other two check that bad input is refused with
 * EXJSONDecodingFailed, and the cause tells which failure it was.
 */
package com.velrevia.lib.codec.data.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.Record;
import com.velrevia.cockpit.docgen.provider.utils.DTRecord;

/**
 * The JSON codec the reqifsync scripts exchange data with, on a report record: flags, properties
 * and children are written and read back; input that is not one whole JSON value is refused.
 */
public class JSONCoDecForDataTest {

	private final DTRecord dataType = new DTRecord(null, Locale.ENGLISH);

	@Test
	public void recordIsEncodedAndDecoded() throws Exception {
		// set with one argument makes a flag, which is read back with isTrue.
		final Record record = new Record(null, Locale.ENGLISH);
		record.set("name", "Login \"form\"");
		record.set("released");
		record.addAll("tags", Arrays.asList("ui", "security"));

		final String json = JSONCoDecForData.encodeIntoJSONString(this.dataType, record);
		// The quotes in the name must be escaped with backslashes inside the JSON string.
		assertTrue(json.contains("\"Login \\\"form\\\"\""), json);

		// decodeFromJSONString returns a plain Object, so it is cast back to the record interface.
		final IRecord decoded = (IRecord) JSONCoDecForData.decodeFromJSONString(this.dataType, json);
		assertEquals("Login \"form\"", decoded.get("name"));
		assertTrue(decoded.isTrue("released"));
		assertEquals(Arrays.asList("ui", "security"), decoded.getAll("tags"));
	}

	@Test
	public void excessInputIsRefused() {
		final Record record = new Record(null, Locale.ENGLISH);
		record.set("name", "Login");
		// A second JSON value after a complete one is excess input, not a second result.
		final String json = JSONCoDecForData.encodeIntoJSONString(this.dataType, record) + " {}";

		final EXJSONDecodingFailed error = assertThrows(EXJSONDecodingFailed.class, () -> JSONCoDecForData.decodeFromJSONString(this.dataType, json));
		assertInstanceOf(EXExcessCharacters.class, error.getCause());
	}

	@Test
	public void emptyInputIsRefused() {
		// Input of whitespace alone holds no value at all and is reported as malformed, not as
		// excess.
		final EXJSONDecodingFailed error = assertThrows(EXJSONDecodingFailed.class, () -> JSONCoDecForData.decodeFromJSONString(this.dataType, " "));
		assertInstanceOf(EXMalformedJSON.class, error.getCause());
	}
}
