/*
 * Adds one link between module data M1 and PL1 of project P1 through frame.ModifyLinks and reads
 * it back with frame.GetAllLinks. It then deletes the link with a second ModifyLinks call and
 * expects the project's link list to be empty.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * frame.link: links between module data and linkable objects are added and removed.
 */
class LinkRequestsTest {

	@Test
	void addedLinkIsFoundAndRemoved() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOLink link = new EOLink("P1", "PL1", "M1", "requirements", "satisfies");
		// The client sets the UID. The same container type carries both inserts and deletes, told
		// apart by which setter fills it.
		link.setUID("L1");
		EOLinkModificationContainer insert = new EOLinkModificationContainer("P1");
		insert.setInsertLinks(Collections.singleton(link));
		admin.request("frame.link", "frame.ModifyLinks", insert);
		EOLink found = (EOLink) ((EOList<?>) admin.request("frame.link", "frame.GetAllLinks", new EOValue("P1"))).get(0);
		assertEquals("M1", found.getModuleDataUID());

		EOLinkModificationContainer delete = new EOLinkModificationContainer("P1");
		// Deletes by the link object the server returned, not by the one built above, so the
		// delete carries the stored state.
		delete.setDeleteLinks(Collections.singleton(found));
		admin.request("frame.link", "frame.ModifyLinks", delete);
		assertTrue(((EOList<?>) admin.request("frame.link", "frame.GetAllLinks", new EOValue("P1"))).isEmpty());
	}
}
