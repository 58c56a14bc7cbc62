/*
 * Tests the server with its user realm read from an in-memory LDAP directory started in BeforeAll.
 * The directory holds one person, carol, a groupOfNames admins that lists her as member, and a
 * groupOfUniqueNames designers that lists her as uniqueMember. The server is pointed at the
 * directory's listening port, with the people and groups bases and the admins group DN given in
 * the realm configuration.
 */
package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User with the LDAP realm: the users of a directory log in with their password as the client
 * sends it, encoded, and the users and groups are listed; the members of its admins group
 * administer the server, and the unique members of a groupOfUniqueNames are in that group.
 */
class LDAPRealmRequestsTest {

	@BeforeAll
	static void startWithDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		// Parents are added before their children, because the in-memory directory rejects an
		// entry whose parent is missing.
		directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		directory.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		directory.add("dn: ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: groups");
		directory.add("dn: uid=carol,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: carol", "cn: Carol Clark", "sn: Clark", "userPassword: secret");
		// Membership of admins uses the member attribute; designers below uses uniqueMember
		// instead.
		directory.add("dn: cn=admins,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: admins", "member: uid=carol,ou=people,dc=example,dc=com");
		directory.add("dn: cn=designers,ou=groups,dc=example,dc=com", "objectClass: groupOfUniqueNames", "cn: designers", "uniqueMember: uid=carol,ou=people,dc=example,dc=com");
		// The directory listens on a port read with getListenPort and put into the connection URL.
		directory.startListening();
		TestServer.start("<UserRealmConfig RealmRepository=\"LDAP\" ConnectionURL=\"ldap://localhost:" + directory.getListenPort() + "/dc=example,dc=com\""
			+ " AllUsersBase=\"ou=people,dc=example,dc=com\" AllGroupsBase=\"ou=groups,dc=example,dc=com\" AdminsGroupDN=\"cn=admins,ou=groups,dc=example,dc=com\"/>",
			"simplefilesysstemarchive archiveEnabled=\"true\" archiveRoot=\"%s/archive\"", "com.velrevia.cockpit.frame.server.archive.SimpleFileSystemArchiveFactory");
	}

	@Test
	void directoryUserLogsInAsAdministrator() throws Exception {
		// A wrong password is answered with a login status rather than an exception, so login is
		// called directly instead of loggedIn.
		assertEquals("invalidUserNameOrPassword", new TestClient(TestServer.url()).login("carol", "wrong").getLoginStatus());
		TestClient carol = TestClient.loggedIn("carol", "secret");
		// carol is the only entry in the people base, so the first listed user is hers, and her
		// display name comes from cn.
		EOUser user = (EOUser) ((EOList<?>) carol.request("User", "GetAllUsers", null)).get(0);
		assertEquals("Carol Clark", user.getDisplayName());
		EOList<?> groups = (EOList<?>) carol.request("User", "GetGroupsOfUser", new EOValue("carol"));
		assertTrue(groups.stream().anyMatch(group -> ((EOGroup) group).getGroupName().equals(EOGroup.GROUP_NAME_ADMINS)));

		EOAddUserRequest add = new EOAddUserRequest();
		add.setUser(user);
		// Even as a member of admins, adding a user to the LDAP realm is refused with
		// ForbiddenModification.
		TestClient.ServerError refused = assertThrows(TestClient.ServerError.class, () -> carol.request("User", "AddUser", add));
		assertEquals("ForbiddenModification", refused.exception.getId());
	}

	@Test
	void uniqueMemberOfGroupOfUniqueNamesGetsTheGroup() throws Exception {
		EOList<?> groups = (EOList<?>) TestClient.loggedIn("carol", "secret").request("User", "GetGroupsOfUser", new EOValue("carol"));
		// Group names come from the cn of the group entries.
		assertTrue(groups.stream().anyMatch(group -> ((EOGroup) group).getGroupName().equals("designers")));
	}
}
