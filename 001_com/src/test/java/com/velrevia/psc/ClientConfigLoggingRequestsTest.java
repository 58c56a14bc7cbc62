/*
 * Checks that configuration text a client uploads is archived by the server as a file. A transfer
 * ID is requested, the bytes are uploaded under it, and ArchiveConfigInfo is then called with that
 * ID, a file extension, a host and a user name.
 */
package com.velrevia.psc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * softwareconfiguration.client: the configuration a client uploads is kept under its attributes.
 */
class ClientConfigLoggingRequestsTest {

	@Test
	void uploadedConfigurationIsArchived() throws Exception {
		TestClient client = TestClient.loggedIn("Administrator", "");
		String transferID = ((EOValue) client.request("softwareconfiguration.client", "softwareconfiguration.GetConfigInfoUploadTransferID", null)).getValue();
		client.upload(transferID, "plugins=frame".getBytes(StandardCharsets.UTF_8));
		EOList<EOValue> archive = new EOList<EOValue>();
		archive.add(new EOValue(transferID));
		archive.add(new EOValue(".txt"));
		archive.add(new EOValue("Host A"));
		archive.add(new EOValue("alice"));
		client.request("softwareconfiguration.client", "softwareconfiguration.ArchiveConfigInfo", archive);
		// The file name is built in lower case from the host and the user, with the space turned
		// into an underscore, plus the extension: Host A and alice become host_a_alice.txt.
		assertEquals("plugins=frame", new String(Files.readAllBytes(TestServer.root().resolve("cockpit/clientinfo/host_a_alice.txt")), StandardCharsets.UTF_8));
	}
}
