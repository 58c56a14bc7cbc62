/*
 * Exercises the User request group against the test server: a wrong password, an unknown request
 * ID, the second login phase, the administration of users and groups, and logout. Each test logs
 * in through the test client itself. The administration test creates a user and a group and links
 * them. It checks the group from the new user's own session and the user list from the
 * administrator's session, then deletes the user.
 */
package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOGroupAndUsers;
import de.welreren.psc.shared.message.EOLoginResponse;
import de.welreren.psc.shared.message.EOUser;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * User: login in two phases, logout, and the administration of users and groups.
 */
class UserRequestsTest {

	@Test
	void wrongPasswordIsRefused() throws Exception {
		// A fresh client that is not logged in gets the refusal as a login status, not as an
		// exception.
		assertEquals("invalidUserNameOrPassword", new TestClient(TestServer.url()).login("Administrator", "wrong").getLoginStatus());
	}

	@Test
	void unknownRequestIsRefused() throws Exception {
		// The server's refusal reaches the caller as a ServerError, and the ID of its exception
		// names the cause.
		TestClient.ServerError error = assertThrows(TestClient.ServerError.class, () -> TestClient.loggedIn("Administrator", "").request("User", "NoSuchRequest", null));
		assertEquals("InvalidRequestException", error.exception.getId());
	}

	@Test
	void loginPhase2FindsNoLicense() throws Exception {
		// Called with an empty message, phase two reports that no license is available and still
		// returns the data of the logged-in user.
		EOLoginResponse response = (EOLoginResponse) TestClient.loggedIn("Administrator", "").request("User", "LoginPhase2", new EOGenericMessage());
		assertEquals("noLicenseAvailable", response.getLoginStatus());
		assertFalse(response.getLicenseInfo().isLicenseAvailable());
		assertEquals("Administrator", response.getUserData().getUser().getUserName());
	}

	@Test
	void usersAndGroupsAreAdministered() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOUser alice = new EOUser();
		alice.setUserName("alice");
		alice.setDisplayName("Alice");
		EOAddUserRequest addAlice = new EOAddUserRequest();
		addAlice.setUser(alice);
		addAlice.setPasswd("secret");
		admin.request("User", "AddUser", addAlice);
		EOGroup team = new EOGroup();
		team.setGroupName("team");
		admin.request("User", "AddGroup", team);
		admin.request("User", "AddUsersToGroup", new EOGroupAndUsers(team, Arrays.asList(alice)));

		// Logging in as the new user with the password from the add request also shows that the
		// user was stored.
		EOList<?> groups = (EOList<?>) TestClient.loggedIn("alice", "secret").request("User", "GetGroupsOfUser", new EOValue("alice"));
		assertTrue(groups.stream().anyMatch(group -> ((EOGroup) group).getGroupName().equals("team")));
		EOList<?> users = (EOList<?>) admin.request("User", "GetAllUsers", null);
		assertTrue(users.stream().anyMatch(user -> ((EOUser) user).getDisplayName().equals("Alice")));

		admin.request("User", "DelUser", new EOValue("alice"));
		// After deletion the same credentials are refused with the same status as a wrong
		// password.
		assertEquals("invalidUserNameOrPassword", new TestClient(TestServer.url()).login("alice", "secret").getLoginStatus());
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		TestClient client = TestClient.loggedIn("Administrator", "");
		client.request("User", "Logout", null);
		// Once the session has ended, further requests on the same client end in an
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> client.request("User", "GetAllUsers", null));
	}
}
