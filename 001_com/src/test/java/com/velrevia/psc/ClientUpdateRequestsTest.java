/*
 * Checks both update download requests against the same site folder. Each returns one file info
 * per requested name, in request order, with a transfer ID for downloading an existing file and a
 * flag marking a name that is not there.
 */
package com.velrevia.psc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;
import de.welreren.psc.shared.message.EOUpdateFileInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * update.client.eclipse: the client downloads the files of the update site and of the update
 * constraints it asks for.
 */
class ClientUpdateRequestsTest {

	@Test
	void updateSiteFilesAreDownloaded() throws Exception {
		TestClient client = TestClient.loggedIn("Administrator", "");
		// TestServer sets this folder as the location of both the update site and the update
		// constraints, so one file serves both requests.
		Files.write(TestServer.root().resolve("site/site.xml"), "<site/>".getBytes(StandardCharsets.UTF_8));
		EOList<EOString> names = new EOList<EOString>();
		names.add(new EOString("site.xml"));
		names.add(new EOString("missing.jar"));

		for (String request : new String[] {"update.GetUpdateSiteDownloadTransferIDs", "update.GetUpdateConstraintsDownloadTransferIDs"}) {
			EOList<?> infos = (EOList<?>) client.request("update.client.eclipse", request, names);
			assertEquals("<site/>", new String(client.download(((EOUpdateFileInfo) infos.get(0)).getTransferID()), StandardCharsets.UTF_8));
			// The second name has no file in the folder, so its info must report it unavailable.
			assertFalse(((EOUpdateFileInfo) infos.get(1)).isAvailableOnUpdateSite());
		}
	}
}
