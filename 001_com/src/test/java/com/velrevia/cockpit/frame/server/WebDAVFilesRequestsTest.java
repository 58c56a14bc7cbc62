/*
 * Runs the same file round trip as FilesRequestsTest against a server whose archive is a WebDAV
 * server on localhost, which stores its data in a fresh temporary directory.
 */
package com.velrevia.cockpit.frame.server;

import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.webdav.WebDAVServerStandIn;

/**
 * frame.files with the WebDAV archive, kept by a versioning WebDAV server on this machine.
 */
class WebDAVFilesRequestsTest {

	@Test
	void committedFileIsDownloaded() throws Exception {
		WebDAVServerStandIn webDAVServer = new WebDAVServerStandIn(Files.createTempDirectory("webdav").toFile(), 0);
		webDAVServer.start();
		// The archive URL takes the port read from the WebDAV server, so that server must be
		// started first. The archive implementation is chosen by the factory class name passed
		// last.
		TestServer.start("<UserRealmConfig RealmRepository=\"PSCDB\"/>", "webdavarchive archiveEnabled=\"true\" archiveURL=\"http://localhost:" + webDAVServer.getPort()
			+ "/\" archiveUsername=\"cockpit\" archivePassword=\"cockpit\" fileExchangeDir=\"%s/exchange\"", "com.velrevia.cockpit.frame.server.archive.webdav.WebDAVArchiveFactory");
		FilesRequestsTest.roundTrip(TestClient.loggedIn("Administrator", ""));
	}
}
