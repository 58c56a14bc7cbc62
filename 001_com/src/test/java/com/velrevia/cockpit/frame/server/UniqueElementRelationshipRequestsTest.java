/*
 * Commits one dependsOn relationship between unique elements U1 and U2, attached to plan PL1 of
 * P1. It reads the relationship back with GetAllUniqueElementRelationships and checks that the
 * second element UID survives the round trip.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationshipModification;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import org.junit.jupiter.api.Test;

/**
 * frame.UniqueElementRelationship: the relationships a commit sets for a plan.
 */
class UniqueElementRelationshipRequestsTest {

	@Test
	void committedRelationshipIsReadBack() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P1");
		EOPlan plan = new EOPlan();
		plan.setUID("PL1");
		plan.setProjectUID("P1");
		EOUniqueElementRelationshipModification modification = new EOUniqueElementRelationshipModification();
		// The plan has only a UID and a project set. Its UID matches the last argument of the
		// relationship below.
		modification.setPlan(plan);
		EOList<EOUniqueElementRelationship> relationships = new EOList<EOUniqueElementRelationship>();
		relationships.add(new EOUniqueElementRelationship("R1", "P1", "dependsOn", "U1", "U2", "PL1"));
		modification.setRelationships(relationships);
		EOCommit commit = FrameRequests.commit("P1");
		// Adds to the list that commit() created empty, so the commit carries this one
		// modification and no other.
		commit.getUniqueElementRelationshipModification().add(modification);
		admin.request("frame.Commit", "frame.Commit", commit);

		EOList<?> all = (EOList<?>) admin.request("frame.UniqueElementRelationship", "frame.GetAllUniqueElementRelationships", new EOValue("P1"));
		// U2 was passed as the fifth constructor argument and must come back as the second element
		// UID.
		assertEquals("U2", ((EOUniqueElementRelationship) all.get(0)).getUniqueElementUID2());
	}
}
