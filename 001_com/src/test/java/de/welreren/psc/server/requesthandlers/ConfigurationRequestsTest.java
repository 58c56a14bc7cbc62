/*
 * Tests the Configuration requests on a server started in BeforeAll with the archive disabled.
 * Each test reads the settings with GetConfiguration as a list of components holding fields,
 * changes the LicenseServerAddress field and sends the whole list back with SetConfiguration. It
 * then checks the answer, the configuration file or the refusal. All tests share one server, so a
 * setting changed by one test is still in force for the next.
 */
package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOGroupAndUsers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Configuration: the settings are read, changed by administrators only and written to the
 * configuration file, a rejected setting is rolled back, and the log file is downloaded. The
 * server runs with the file system archive disabled.
 */
class ConfigurationRequestsTest {

	@BeforeAll
	static void startWithoutArchive() throws Exception {
		// The disabled archive has no active root that a rollback could copy back.
		TestServer.start("<UserRealmConfig RealmRepository=\"PSCDB\"/>", "simplefilesysstemarchive archiveEnabled=\"false\" archiveRoot=\"%s/archive\"",
			"com.velrevia.cockpit.frame.server.archive.SimpleFileSystemArchiveFactory");
	}

	@Test
	void changedSettingIsWrittenToTheConfigurationFile() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		@SuppressWarnings("unchecked")
		EOList<EOConfigurableComponent> configuration = (EOList<EOConfigurableComponent>) admin.request("Configuration", "GetConfiguration", null);
		EOConfigField address = field(configuration, "LicenseServerAddress");
		// The address starts as the localhost port written by TestServer.
		assertTrue(address.getValue().startsWith("localhost:"));
		address.setValue("licenses.example:4711");

		// SetConfiguration answers with the configuration now in force.
		EOList<?> changed = (EOList<?>) admin.request("Configuration", "SetConfiguration", configuration);
		assertEquals("licenses.example:4711", field((EOList<?>) changed, "LicenseServerAddress").getValue());
		String file = new String(Files.readAllBytes(TestServer.root().resolve("cockpit/VELREVIA-COCKPIT-Server.xml")), StandardCharsets.UTF_8);
		// In the file, the colon of the address is stored percent-encoded as %3A.
		assertTrue(file.contains("licenses.example%3A4711"), file);
	}

	@Test
	void rejectedSettingIsRolledBack() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		@SuppressWarnings("unchecked")
		EOList<EOConfigurableComponent> configuration = (EOList<EOConfigurableComponent>) admin.request("Configuration", "GetConfiguration", null);
		// Keeps the value from before the change, for comparison after the rejection.
		String address = field(configuration, "LicenseServerAddress").getValue();
		field(configuration, "LicenseServerAddress").setValue("licenses.example");

		EOList<?> rejected = (EOList<?>) admin.request("Configuration", "SetConfiguration", configuration);
		// An address without a port is rejected, and the reason is reported on the component that
		// holds that field.
		assertEquals("License server address must be given as host:port!", componentWith(rejected, "LicenseServerAddress").getParameterRejectReason());
		// A fresh GetConfiguration shows the old address still in force.
		assertEquals(address, field((EOList<?>) admin.request("Configuration", "GetConfiguration", null), "LicenseServerAddress").getValue());
	}

	@Test
	void onlyAdministratorsChangeTheConfiguration() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		// bob stays a plain user, while dave is added and put into the admins group.
		DumpRequestsTest.addUser(admin, "bob");
		EOGroup administrators = new EOGroup();
		administrators.setGroupName(EOGroup.GROUP_NAME_ADMINS);
		admin.request("User", "AddUsersToGroup", new EOGroupAndUsers(administrators, Arrays.asList(DumpRequestsTest.addUser(admin, "dave"))));
		@SuppressWarnings("unchecked")
		EOList<EOConfigurableComponent> configuration = (EOList<EOConfigurableComponent>) admin.request("Configuration", "GetConfiguration", null);
		field(configuration, "LicenseServerAddress").setValue("licenses.example:4712");
		Path file = TestServer.root().resolve("cockpit/VELREVIA-COCKPIT-Server.xml");
		// Keeps the file bytes from before the refused change, to show that nothing was written.
		byte[] before = Files.readAllBytes(file);

		TestClient bob = TestClient.loggedIn("bob", "pw");
		// A user outside the admins group gets an InsufficientPrivileges exception.
		TestClient.ServerError refused = assertThrows(TestClient.ServerError.class, () -> bob.request("Configuration", "SetConfiguration", configuration));
		assertEquals("InsufficientPrivileges", refused.exception.getId());
		assertArrayEquals(before, Files.readAllBytes(file));
		// The same configuration list, sent by a member of the admins group, is accepted.
		EOList<?> changed = (EOList<?>) TestClient.loggedIn("dave", "pw").request("Configuration", "SetConfiguration", configuration);
		assertEquals("licenses.example:4712", field(changed, "LicenseServerAddress").getValue());
	}

	@Test
	void logFileIsDownloaded() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		// Only the first download ID is used; the log of a started server contains its success
		// message.
		EOList<?> ids = (EOList<?>) admin.request("Configuration", "getLogfilesDownloadIDs", null);
		String log = new String(admin.download(((EOValue) ids.get(0)).getValue()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Constructed server successfully"), log);
	}

	private static EOConfigurableComponent componentWith(EOList<?> configuration, String fieldID) {
		// Finds the first component with a field of that ID; get throws NoSuchElementException if
		// no component has one.
		return (EOConfigurableComponent) configuration.stream().filter(component -> ((EOConfigurableComponent) component).getFields().stream().anyMatch(field -> field.getID().equals(fieldID))).findFirst().get();
	}

	private static EOConfigField field(EOList<?> configuration, String id) {
		// Searches the fields of all components in order and returns the first with the ID; get
		// throws if none matches.
		return configuration.stream().flatMap(component -> ((EOConfigurableComponent) component).getFields().stream()).filter(field -> field.getID().equals(id)).findFirst().get();
	}
}
