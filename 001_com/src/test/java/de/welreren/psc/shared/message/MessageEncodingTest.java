/*
 * Checks that messages survive being written as XML and decoded with the default message data
 * factory, and that bad input fails with the decoder exception. Each round trip compares what
 * comes out with what went in. This includes a server exception that is rebuilt and thrown again
 * on the receiving side together with its recorded stack trace.
 */
package de.welreren.psc.shared.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.shared.serverexceptions.EXNeedReloginException;
import de.welreren.psc.shared.serverexceptions.EXServerException;
import de.welreren.psc.shared.serverexceptions.PSCAbstractExceptionDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class MessageEncodingTest {

	/**
	 * Writes the object as XML into memory and decodes those bytes with the default message
	 * factory; callers cast the result to the message type they expect.
	 */
	private static Object roundTrip(de.welreren.lib.xml.encoding.EncodableObjectBase eo) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		eo.writeToXMLStream(out, false);
		return new XMLDecoder().decodeXML(new ByteArrayInputStream(out.toByteArray()), PSCPlainMessageDataFactory.getDefault(), true);
	}

	@Test
	void clientRequestRoundTrips() throws Exception {
		EOGenericMessage parameter = new EOGenericMessage();
		// The attribute holds an ampersand, angle brackets, quotes and a newline, so the round
		// trip checks that they are escaped and restored.
		parameter.addAttribute("uid", "p1 & <\"x\">\nline two");
		EOList<EOString> names = new EOList<EOString>("names");
		// A non-ASCII letter, a tab, a carriage return and a newline in one string, next to a null
		// string, cover the edge cases of text content.
		names.add(new EOString("Ärger\t\r\n", "first"));
		names.add(new EOString(null, "second"));
		parameter.addChild(names);

		EOClientRequest decoded = (EOClientRequest) roundTrip(new EOClientRequest("frame.project", "frame.GetProject", parameter));

		assertEquals("frame.project", decoded.getReqGroup());
		assertEquals("frame.GetProject", decoded.getReqSubID());
		EOGenericMessage decodedParameter = (EOGenericMessage) decoded.getReqParam();
		assertEquals("p1 & <\"x\">\nline two", decodedParameter.getAttribute("uid"));
		// Compares the decoded list with the original as a whole, relying on the list's equality,
		// so both entries, the null one included, must come back equal.
		assertEquals(names, decodedParameter.getChilds().get(0));
	}

	@Test
	void responseCarriesTheServerExceptionToTheClient() throws Exception {
		EOServerResponse response = new EOServerResponse(new EXNeedReloginException("NeedReloginException", "Session timed out").convertToEOException());
		// The serial is attached as a named long and must come back as the Long 7.
		response.attachLatestNotificationPacketSerial(new de.welreren.lib.xml.primitiveTypes.EOLong(Long.valueOf(7), "NotificationPacketSerial"));

		EOServerResponse decoded = (EOServerResponse) roundTrip(response);

		assertNull(decoded.getResponseData());
		assertEquals(Long.valueOf(7), decoded.getLatestNotificationPacketSerial());
		// Only the relogin exception is expected here, so the hook for application exceptions may
		// stay empty.
		PSCAbstractExceptionDecoder exceptionDecoder = new PSCAbstractExceptionDecoder() {
			protected void throwApplServerException(EOException exception) {
			}
		};
		EXServerException thrown = assertThrows(EXNeedReloginException.class, () -> exceptionDecoder.throwServerException(decoded.getException()));
		assertEquals("Session timed out", thrown.getMessage());
		// The stack trace recorded when the exception was created in this test travels with the
		// message, so it names this test class.
		assertTrue(thrown.getServerStackTrace().contains("MessageEncodingTest"));
	}

	@Test
	void malformedOrUnknownXMLGivesTheDecoderException() {
		XMLDecoder decoder = new XMLDecoder();
		// Cut-off XML, an unknown element and an unknown attribute on a known element must each
		// end in the decoder exception.
		assertThrows(EXDecoderException.class, () -> decoder.decodeXML("<ClientRequest reqGrp=\"a\"", PSCPlainMessageDataFactory.getDefault(), true));
		assertThrows(EXDecoderException.class, () -> decoder.decodeXML("<NoSuchMessage/>", PSCPlainMessageDataFactory.getDefault(), true));
		assertThrows(EXDecoderException.class, () -> decoder.decodeXML("<User bogus=\"1\"/>", PSCPlainMessageDataFactory.getDefault(), true));
	}
}
