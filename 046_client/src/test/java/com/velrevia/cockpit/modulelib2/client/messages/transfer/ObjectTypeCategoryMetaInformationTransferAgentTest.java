package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.AbstractMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The category of a copied module item goes to the clipboard as its uid and human-readable ID and
 * is read back on paste.
 */
class ObjectTypeCategoryMetaInformationTransferAgentTest {

	@Test
	void aCategoryIDOfMoreThan127BytesIsReadBackOnPaste() throws Exception {
		final String humanReadableID = "Safety requirements for pumps, valves and pipes ".repeat(4);
		final ObjectTypeCategoryMetaInformationTransferAgent agent = ObjectTypeCategoryMetaInformationTransferAgent.getInstance();
		final byte[] bytes = agent.javaToByteArray(new AbstractMap.SimpleEntry<String, String>("C1", humanReadableID));
		final Map.Entry<?, ?> pasted = (Map.Entry<?, ?>) agent.byteArrayToJava(bytes, 0, bytes.length);
		assertEquals("C1", pasted.getKey());
		assertEquals(humanReadableID, pasted.getValue());
	}
}
