/*
 * Runs against the test server: it adds a project, commits one new user-defined attribute type in
 * it, checks that the commit succeeded as the project's first, and reads the type back through
 * another service.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * frame.Commit and frame.userdefinedattributetypes: a commit gets the next commit count of its
 * project, and the attribute types it adds are read back.
 */
class CommitRequestsTest {

	@Test
	void committedAttributeTypeIsReadBack() throws Exception {
		// Logs in as Administrator with an empty password; every later request runs in that
		// session.
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P1");
		EOList<EOUserDefinedAttributeType> added = new EOList<EOUserDefinedAttributeType>();
		added.add(new EOUserDefinedAttributeType("P1", new EOAttributeTypeID("A1", "priority"), "Priority", 0, "", "requirement", "string", null, new Timestamp(0), 0));
		EOCommit commit = FrameRequests.commit("P1");
		// The modification holds one added type and two empty lists, so the commit changes nothing
		// else.
		commit.setUserDefinedAttributeTypesModification(new EOUserDefinedAttributeTypesModification(added, new EOList<>(), new EOList<>()));

		EOCommit committed = (EOCommit) admin.request("frame.Commit", "frame.Commit", commit);
		assertNull(committed.getException());
		// The first commit of a fresh project is expected to get count 1.
		assertEquals(1, committed.getCommitInformation().getCommitCount());
		EOList<?> types = (EOList<?>) admin.request("frame.userdefinedattributetypes", "frame.userdefinedattributetypes.get", new EOValue("P1"));
		// Only the first entry is checked, so the test relies on the added type coming first in
		// the returned list.
		assertEquals("Priority", ((EOUserDefinedAttributeType) types.get(0)).getDisplayName());
	}
}
