package com.velrevia.cockpit.frame.client.project.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.frame.shared.message.EOLink;

class LinkModificationExceptionTest {

	/**
	 * The codes are the ones LinkAccessAgent passes when an addition breaks the link type's
	 * cardinality and when a deletion meets an unknown link type.
	 */
	@Test
	void refusedAdditionAndDeletionNameTheirOperationAndReason() {
		final EOLink link = new EOLink("P1", "PL1", "M1", "requirements", "satisfies");

		final LinkModificationException addition = new LinkModificationException(link, 1, 4, 3);
		assertEquals(4, addition.getReason());
		assertTrue(addition.getMessage().contains("Operation: Add link\n"), addition.getMessage());
		assertTrue(addition.getMessage().contains("Reason: Cardinality of the link type violated\n"), addition.getMessage());

		final String deletion = new LinkModificationException(link, 2, 5, 3).getMessage();
		assertTrue(deletion.contains("Operation: Delete link\n"), deletion);
		assertTrue(deletion.contains("Reason: Unknown link type\n"), deletion);
	}
}
