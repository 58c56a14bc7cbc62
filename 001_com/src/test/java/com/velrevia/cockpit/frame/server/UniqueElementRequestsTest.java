/*
 * Commits unique element U1 together with one occurrence of it in plan PL1 and reads both back
 * through frame.UniqueElement. It checks that the occurrence keeps its plan element UID E7.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * frame.UniqueElement: the unique elements and their occurrences in plans that a commit adds.
 */
class UniqueElementRequestsTest {

	@Test
	void committedElementAndOccurrenceAreReadBack() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P1");
		EOUniqueElement element = new EOUniqueElement();
		element.setUID("U1");
		element.setProjectUID("P1");
		EOCommit commit = FrameRequests.commit("P1");
		// Both sets go into the unique element modification that commit() created empty, and no
		// other part of the commit changes.
		commit.getUniqueElementModification().setCreatedUniqueElements(Collections.singleton(element));
		// The occurrence names U1 and P1, so it refers to the element created in the same commit.
		commit.getUniqueElementModification().setCreatedOccurrences(Collections.singleton(new EOUniqueElementOccurrence("U1", "P1", "PL1", "E7")));
		admin.request("frame.Commit", "frame.Commit", commit);

		assertEquals("U1", ((EOUniqueElement) ((EOList<?>) admin.request("frame.UniqueElement", "frame.GetAllUniqueElements", new EOValue("P1"))).get(0)).getUID());
		EOUniqueElementOccurrence occurrence = (EOUniqueElementOccurrence) ((EOList<?>) admin.request("frame.UniqueElement", "frame.GetAllUniqueElementOccurances", new EOValue("P1"))).get(0);
		assertEquals("E7", occurrence.getPlanElementUID());
	}
}
