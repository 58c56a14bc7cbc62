/*
 * Sends stakeholder changes inside frame.Commit and reads them back through frame.Stakeholder. The
 * first test adds a stakeholder, a role and the connection between them in one commit, then reads
 * each of the three back. The second test commits in three steps to check how modification counts
 * are assigned when one of two modified stakeholders lags behind its stored count. The tests use
 * different projects, P1 and P2, so their stakeholders do not mix.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * frame.Stakeholder: the stakeholders, roles and their connections a commit adds, and the
 * stakeholders a commit modifies.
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
		// The connection refers to the role and the stakeholder by UID, and both are added in the
		// same commit.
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

	/**
	 * The second of two modified stakeholders carries a stale modification count: each gets its
	 * stored count plus one, the stale one is not written before its own check.
	 */
	@Test
	void modifiedStakeholderWithStaleCountGetsStoredCountPlusOne() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P2");
		EOStakeholderModification add = new EOStakeholderModification();
		// Both stakeholders start at modification count 1, as set by stakeholder().
		add.setAddedStakeholders(list(stakeholder("SH2"), stakeholder("SH3")));
		commit(admin, add);
		EOStakeholderModification first = new EOStakeholderModification();
		first.setModifiedStakeholders(list(stakeholder("SH3")));
		// After this commit SH3 is stored with count 2, while SH2 stays at 1.
		commit(admin, first);

		EOStakeholderModification both = new EOStakeholderModification();
		// Both are sent with count 1, which is current for SH2 and stale for SH3, whose stored
		// count is 2.
		both.setModifiedStakeholders(list(stakeholder("SH2"), stakeholder("SH3")));
		commit(admin, both);
		EOList<?> stored = (EOList<?>) admin.request("frame.Stakeholder", "frame.GetAllStakeholders", new EOValue("P2"));
		// Expected counts: SH2 gets 1+1=2 and SH3 gets 2+1=3. Sorting the UID:count strings makes
		// the check independent of the order the server returns them in.
		assertEquals(Arrays.asList("SH2:2", "SH3:3"), stored.stream().map(item -> ((EOStakeholder) item).getUID() + ":" + ((EOStakeholder) item).getModCount()).sorted().toList());
	}

	/**
	 * @return a stakeholder of P2 with modification count 1
	 */
	private static EOStakeholder stakeholder(String uid) {
		EOStakeholder stakeholder = new EOStakeholder();
		stakeholder.setUID(uid);
		stakeholder.setProjectUID("P2");
		stakeholder.setModCount(1);
		return stakeholder;
	}

	private static void commit(TestClient admin, EOStakeholderModification modification) throws Exception {
		EOCommit commit = FrameRequests.commit("P2");
		commit.setStakeholderModification(modification);
		// Each commit must come back with no exception set, so a failing step stops the test right
		// there.
		assertNull(((EOCommit) admin.request("frame.Commit", "frame.Commit", commit)).getException());
	}

	@SafeVarargs
	private static <T> EOList<T> list(T... elements) {
		// Keeps the argument order, and a call with no arguments yields an empty list.
		EOList<T> list = new EOList<T>();
		for (T element : elements) {
			list.add(element);
		}
		return list;
	}
}
