/*
 * Drives the permission request group of the test server as Administrator. One permission is added
 * and read back through the subset it belongs to. It is then removed by an update whose list
 * carries the role removed, after which the same subset query comes back empty.
 */
package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.shared.message.EOPermission;

import org.junit.jupiter.api.Test;

/**
 * permission: permissions are added, found by their subset and removed again.
 */
class PermissionRequestsTest {

	@Test
	void permissionsOfASubsetAreKept() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOPermission permission = new EOPermission();
		permission.setPermissionUID("p-1");
		permission.setSubSetType("project");
		permission.setSubSetUID("P1");
		permission.setOperation("read");
		permission.setOwnerID("Everyone");
		permission.setOwnerType(1);
		EOList<EOPermission> added = new EOList<EOPermission>();
		added.add(permission);
		// The reply to addPermissions is a list that should hold one entry for the one permission
		// sent.
		assertEquals(1, ((EOList<?>) admin.request("permission", "addPermissions", added)).size());

		EOGenericMessage subSet = new EOGenericMessage();
		// The subset is identified by UID and type together, the same values set on the permission
		// above.
		subSet.addAttribute("permissionSubSetUID", "P1");
		subSet.addAttribute("permissionSubSetType", "project");
		EOList<?> found = (EOList<?>) admin.request("permission", "getPermissionOfSubSet", subSet);
		assertEquals("read", ((EOPermission) found.get(0)).getOperation());

		EOGenericMessage update = new EOGenericMessage();
		// The role is set before the list becomes a child of the update message; the empty result
		// checked below relies on it.
		added.setRole("removed");
		update.addChild(added);
		admin.request("permission", "updatePermissions", update);
		assertTrue(((EOList<?>) admin.request("permission", "getPermissionOfSubSet", subSet)).isEmpty());
	}
}
