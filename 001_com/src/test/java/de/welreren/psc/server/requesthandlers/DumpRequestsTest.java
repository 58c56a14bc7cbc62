package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOUser;

import org.junit.jupiter.api.Test;

/**
 * Dump: the server's data are dumped into a zip file and restored from it.
 */
class DumpRequestsTest {

	@Test
	void dumpedUserIsRestored() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOUser bob = new EOUser();
		bob.setUserName("bob");
		EOAddUserRequest addBob = new EOAddUserRequest();
		addBob.setUser(bob);
		addBob.setPasswd("pw");
		admin.request("User", "AddUser", addBob);
		byte[] dump = admin.download(((EOValue) admin.request("Dump", "DumpServer", null)).getValue());

		admin.request("User", "DelUser", new EOValue("bob"));
		assertFalse(hasUser(admin, "bob"));
		String uploadID = ((EOValue) admin.request("Dump", "MSG_SUBID_REQ_DUMP_UPLOAD", null)).getValue();
		admin.upload(uploadID, dump);
		EOList<EOValue> restore = new EOList<EOValue>();
		restore.add(new EOValue(uploadID));
		restore.add(new EOValue("false"));
		admin.request("Dump", "RestoreServer", restore);
		assertTrue(hasUser(admin, "bob"));
	}

	private static boolean hasUser(TestClient client, String name) throws Exception {
		return ((EOList<?>) client.request("User", "GetAllUsers", null)).stream().anyMatch(user -> ((EOUser) user).getUserName().equals(name));
	}
}
