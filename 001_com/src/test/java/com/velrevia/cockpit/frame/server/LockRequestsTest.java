/*
 * Two clients, both logged in as Administrator, compete through frame.atomiccheckandsetlocks for a
 * write lock on item I1 of P1. The first client gets its lock with no conflicts. The second, using
 * its own lock UID on the same item, gets the first lock back as the conflict. The test then
 * checks the foreign-lock and all-lock queries, releases the first client's locks and expects the
 * project to hold none. The subscription to commit version updates is opened before any locking
 * and closed as the last step.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.shared.message.EOCurrentCommitVersions;
import com.velrevia.cockpit.frame.shared.message.EOForeignLocksRequest;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOLockRequest;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.shared.message.EONotification;

import java.sql.Timestamp;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * frame.lock: a lock one client sets keeps others from locking the item until it is released.
 */
class LockRequestsTest {

	@Test
	void lockedItemIsRefusedToOthersUntilReleased() throws Exception {
		TestClient anna = TestClient.loggedIn("Administrator", "");
		TestClient ben = TestClient.loggedIn("Administrator", "");
		anna.request("frame.lock", "frame.subscribeCVL", new EONotification("cockpit.commit.version.update", new EOString("P1")));
		EOList<EOLock> first = lock(anna, "L1");
		assertTrue(first.isEmpty());
		// L2 has the same item and type as L1 but a different lock UID and client session, so the
		// server answers with L1 instead of setting L2.
		EOList<EOLock> conflicts = lock(ben, "L2");
		assertEquals("L1", conflicts.get(0).getUID());

		// Ben sends an empty list of his own locks. L1 is the lock held by the other client.
		EOList<?> foreign = (EOList<?>) ben.request("frame.lock", "frame.getallforeignlocks", new EOForeignLocksRequest(new EOList<EOLock>(EOForeignLocksRequest.LOCK_LIST_ROLE_CLIENT_LOCKS_NEEDED_BY_SERVER), "P1", versions()));
		assertEquals("L1", ((EOLock) foreign.get(0)).getUID());
		// Only L1 was set, since L2 was refused, so the list has one entry.
		assertEquals(1, ((EOList<?>) anna.request("frame.lock", "frame.getalllocks", null)).size());
		anna.request("frame.lock", "frame.updateClientCommitVersions", versions());

		// Passes the reply of getalllocksofproject, which at this point holds L1, straight on as
		// the release request.
		anna.request("frame.lock", "frame.releaselock", anna.request("frame.lock", "frame.getalllocksofproject", new EOString("P1")));
		assertTrue(((EOList<?>) ben.request("frame.lock", "frame.getalllocksofproject", new EOString("P1"))).isEmpty());
		anna.request("frame.lock", "frame.unsubscribeCVL", new EONotification("cockpit.commit.version.update", new EOString("P1")));
	}

	/**
	 * @return the locks that kept the lock from being set
	 */
	@SuppressWarnings("unchecked")
	private static EOList<EOLock> lock(TestClient client, String lockUID) throws Exception {
		// Each call builds the same lock except for its UID. Timestamp 0 keeps the lock content
		// independent of the clock.
		EOLock lock = new EOLock(lockUID, "P1", "write", "I1", "plan", "client", "Administrator", new Timestamp(0));
		// The same lock goes into both the check list and the set list, and each list's role tells
		// the server which part of the request it is.
		EOList<EOLock> check = new EOList<EOLock>(Collections.singleton(lock), EOLockRequest.LOCK_LIST_ROLE_LOCKS_TO_BE_CHECKED);
		EOList<EOLock> set = new EOList<EOLock>(Collections.singleton(lock), EOLockRequest.LOCK_LIST_ROLE_LOCKS_TO_BE_SET);
		EOList<EOLock> own = new EOList<EOLock>(EOLockRequest.LOCK_LIST_ROLE_CLIENT_LOCKS_NEEDED_BY_SERVER);
		EOList<?> result = (EOList<?>) client.request("frame.lock", "frame.atomiccheckandsetlocks", new EOLockRequest(check, set, own, "P1", versions()));
		// The first element of the reply is the list of conflicting locks, which is empty when the
		// lock was set.
		return (EOList<EOLock>) result.get(0);
	}

	/**
	 * An empty map of commit versions, sent with every lock request of this test.
	 */
	private static EOCurrentCommitVersions versions() {
		return new EOCurrentCommitVersions(Collections.emptyMap());
	}
}
