package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Configuration: the settings are read, changed and written to the configuration file, and the
 * log file is downloaded.
 */
class ConfigurationRequestsTest {

	@Test
	void changedSettingIsWrittenToTheConfigurationFile() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		@SuppressWarnings("unchecked")
		EOList<EOConfigurableComponent> configuration = (EOList<EOConfigurableComponent>) admin.request("Configuration", "GetConfiguration", null);
		EOConfigField address = field(configuration, "LicenseServerAddress");
		assertTrue(address.getValue().startsWith("localhost:"));
		address.setValue("licenses.example:4711");

		EOList<?> changed = (EOList<?>) admin.request("Configuration", "SetConfiguration", configuration);
		assertEquals("licenses.example:4711", field((EOList<?>) changed, "LicenseServerAddress").getValue());
		String file = new String(Files.readAllBytes(TestServer.root().resolve("cockpit/VELREVIA-COCKPIT-Server.xml")), StandardCharsets.UTF_8);
		assertTrue(file.contains("licenses.example%3A4711"), file);
	}

	@Test
	void logFileIsDownloaded() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOList<?> ids = (EOList<?>) admin.request("Configuration", "getLogfilesDownloadIDs", null);
		String log = new String(admin.download(((EOValue) ids.get(0)).getValue()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Constructed server successfully"), log);
	}

	private static EOConfigField field(EOList<?> configuration, String id) {
		return configuration.stream().flatMap(component -> ((EOConfigurableComponent) component).getFields().stream()).filter(field -> field.getID().equals(id)).findFirst().get();
	}
}
