/*
 * Checks the plaform.locks service for one workspace, W1. Locks are allocated with a four-part
 * list: the workspace followed by three lock lists. After that the workspace is reported as
 * holding locks. A frame.Commit of the same project then moves the locks into the log, tagged with
 * that commit's UID, and the workspace holds none. The second test does the same with
 * occurrence-link and cross-link locks and compares lock sets by canonical string, so the order of
 * the returned lists does not matter.
 */
package com.velrevia.cockpit.frame.server.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.server.FrameRequests;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOCrossLinkLock;
import com.velrevia.repository.cockpitadapter.locks.EODataLockX;
import com.velrevia.repository.cockpitadapter.locks.EOOccurrenceLinkLock;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * plaform.locks: a workspace's platform locks are allocated, logged with the commit that ends
 * them, and released by it.
 */
class PlatformLocksRequestsTest {

	@Test
	void allocatedLockIsLoggedWithTheCommit() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P1");
		// The parts are added in a fixed order: the workspace, then three lock lists. The second
		// and fourth parts carry the same data lock on PL1, and the third is empty.
		EOList<EOEncodableObject> allocate = new EOList<EOEncodableObject>("P1");
		allocate.add(FrameRequests.workspace());
		// A null commit UID marks a lock that has not yet been logged with a commit.
		allocate.add(locks(null));
		allocate.add(new EOList<EOPlatformLock>());
		allocate.add(locks(null));
		// The test expects an empty reply, meaning the allocation met no conflicting locks.
		assertTrue(((EOList<?>) admin.request("plaform.locks", "allocatePlatformLocks", allocate)).isEmpty());
		assertEquals(1, ((EOList<?>) admin.request("plaform.locks", "getWorkspaceUIDwithLocks", new EOString("P1"))).size());
		assertEquals("W1", ((EOWorkspaceInformation) ((EOList<?>) admin.request("plaform.locks", "getWorkspaceInformations", new EOString("P1"))).get(0)).getWorkspaceUID());

		// An otherwise empty commit of P1 from workspace W1 is enough to end the workspace's
		// locks.
		admin.request("frame.Commit", "frame.Commit", FrameRequests.commit("P1"));
		EOList<?> commits = (EOList<?>) admin.request("plaform.locks", "commitInformations", new EOString("P1"));
		// commitInformations lists the project's commits, and the first entry's UID is the one the
		// logged lock must carry.
		String commitUID = ((EOCommitCountAndCommitInformation) commits.get(0)).getCommitInformation().getCommitUID();
		EOList<?> logs = (EOList<?>) admin.request("plaform.locks", "getLogLocks", new EOString("P1"));
		assertEquals(commitUID, ((EOPlatformLock) logs.get(0)).getCommitUID());
		assertTrue(((EOList<?>) admin.request("plaform.locks", "getWorkspaceUIDwithLocks", new EOString("P1"))).isEmpty());
	}

	@Test
	void allocatedLinkLocksAreLoggedWithTheCommit() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P2");
		// Each role ID is a lambda that returns its role name.
		IRepositoryRelationContributionRoleID occurrence = () -> "occurrence";
		IRepositoryRelationContributionRoleID occurrenceID = () -> "occurrenceid";
		IRepositoryRelationContributionRoleID source = () -> "source";
		IRepositoryRelationContributionRoleID target = () -> "target";
		EOList<EOPlatformLock> locks = new EOList<EOPlatformLock>();
		// Roles and values pair up by position: occurrence goes with PL1 and occurrenceid with
		// OCC1.
		locks.add(new EOOccurrenceLinkLock(null, () -> "occurrence", new ArrayList_<>(occurrence, occurrenceID), new ArrayList_<>("PL1", "OCC1")));
		// source goes with ME1 and target with ME2.
		locks.add(new EOCrossLinkLock(null, () -> "crosslink", new ArrayList_<>(source, target), new ArrayList_<>("ME1", "ME2")));
		EOList<EOEncodableObject> allocate = new EOList<EOEncodableObject>("P2");
		allocate.add(FrameRequests.workspace());
		allocate.add(locks);
		allocate.add(new EOList<EOPlatformLock>());
		// The same list object fills both the second and the fourth part.
		allocate.add(locks);
		assertTrue(((EOList<?>) admin.request("plaform.locks", "allocatePlatformLocks", allocate)).isEmpty());
		// The first entry of the reply is itself a list, the locks the workspace now holds, and it
		// must match what was allocated.
		EOList<?> held = (EOList<?>) ((EOList<?>) admin.request("plaform.locks", "getWorkspaceUIDwithLocks", new EOString("P2"))).get(0);
		assertEquals(canonicalStrings(locks), canonicalStrings(held));

		admin.request("frame.Commit", "frame.Commit", FrameRequests.commit("P2"));
		// After the commit the log must hold the same locks, compared by canonical string.
		assertEquals(canonicalStrings(locks), canonicalStrings((EOList<?>) admin.request("plaform.locks", "getLogLocks", new EOString("P2"))));
	}

	/**
	 * A set drops order and duplicates, so two lists match when they hold the same distinct
	 * canonical strings.
	 */
	private static Set<String> canonicalStrings(EOList<?> locks) {
		Set<String> canonicalStrings = new HashSet<String>();
		for (Object lock : locks) {
			canonicalStrings.add(((EOPlatformLock) lock).getCanonicalString());
		}
		return canonicalStrings;
	}

	/**
	 * A list of one data lock, of type cockpit.plan on PL1, carrying the given commit UID.
	 */
	private static EOList<EOPlatformLock> locks(String commitUID) {
		EOList<EOPlatformLock> locks = new EOList<EOPlatformLock>();
		locks.add(new EODataLockX(commitUID, () -> "cockpit.plan", "PL1"));
		return locks;
	}
}
