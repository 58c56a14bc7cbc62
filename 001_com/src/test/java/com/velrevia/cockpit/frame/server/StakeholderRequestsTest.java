package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import org.junit.jupiter.api.Test;

/**
 * frame.Stakeholder: the stakeholders, roles and their connections a commit adds.
 */
class StakeholderRequestsTest {

	@Test
	void committedStakeholderInRoleIsReadBack() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P1");
		EOStakeholder stakeholder = new EOStakeholder();
		stakeholder.setUID("SH1");
		stakeholder.setProjectUID("P1");
		EOStakeholderRole role = new EOStakeholderRole();
		role.setUID("RO1");
		role.setProjectUID("P1");
		EORoleAndStakeholder connection = new EORoleAndStakeholder();
		connection.setProjectUID("P1");
		connection.setRoleUID("RO1");
		connection.setStakeholderUID("SH1");
		EOStakeholderModification modification = new EOStakeholderModification();
		modification.setAddedStakeholders(list(stakeholder));
		modification.setAddedRoles(list(role));
		modification.setAddedConnections(list(connection));
		EOCommit commit = FrameRequests.commit("P1");
		commit.setStakeholderModification(modification);
		admin.request("frame.Commit", "frame.Commit", commit);

		assertEquals("SH1", ((EOStakeholder) ((EOList<?>) admin.request("frame.Stakeholder", "frame.GetAllStakeholders", new EOValue("P1"))).get(0)).getUID());
		assertEquals("RO1", ((EOStakeholderRole) ((EOList<?>) admin.request("frame.Stakeholder", "frame.getAllStakeholderRoles", new EOValue("P1"))).get(0)).getUID());
		EORoleAndStakeholder read = (EORoleAndStakeholder) ((EOList<?>) admin.request("frame.Stakeholder", "frame.getAllRoleAndStakeholder", new EOValue("P1"))).get(0);
		assertEquals("SH1", read.getStakeholderUID());
	}

	private static <T> EOList<T> list(T element) {
		EOList<T> list = new EOList<T>();
		list.add(element);
		return list;
	}
}
