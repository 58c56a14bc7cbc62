package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The file of a copied module item goes to the clipboard as XML and is read back on paste.
 */
class TemporaryFileForCopyAndPasteTransferAgentTest {

	@Test
	void aCopiedFileIsReadBackOnPaste() throws Exception {
		final EOTemporaryFileForCopyAndPaste copied = new EOTemporaryFileForCopyAndPaste("P1", "F1", "plan.docx");
		copied.setTemporaryFile("/tmp/copy1.docx");
		final TemporaryFileForCopyAndPasteTransferAgent agent = TemporaryFileForCopyAndPasteTransferAgent.getInstance();
		final byte[] bytes = agent.javaToByteArray(copied);
		final EOTemporaryFileForCopyAndPaste pasted = (EOTemporaryFileForCopyAndPaste) agent.byteArrayToJava(bytes, 0, bytes.length);
		assertEquals("F1", pasted.getFileID());
		assertEquals("plan.docx", pasted.getOriginalFileName());
		assertEquals("/tmp/copy1.docx", pasted.getTemporaryFile());
	}
}
