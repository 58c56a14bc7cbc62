/*
 * Checks the file round trip through frame.files: the client asks for an upload ID, uploads bytes
 * under it, and commits a file modification that names that ID. It then reads the file's metadata
 * back, checks that the file exists and downloads the same bytes. The round trip is a static
 * method, so another test can run it against a server set up with a different archive.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.cockpit.frame.shared.message.EOFileRequestParameter;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * frame.files with the file-system archive: a file a commit adds is found in the archive and
 * downloaded again.
 */
class FilesRequestsTest {

	@Test
	void committedFileIsDownloaded() throws Exception {
		roundTrip(TestClient.loggedIn("Administrator", ""));
	}

	/**
	 * Needs a logged-in client of a server with a file archive. Project P1 is added first because
	 * both the commit and the later queries are scoped to it.
	 */
	static void roundTrip(TestClient admin) throws Exception {
		FrameRequests.addProject(admin, "P1");
		// Takes the first ID of the returned list and uses it twice: as the upload target and as
		// the transfer reference in the commit.
		String transferID = ((EOValue) ((EOList<?>) admin.request("frame.files", "frame.files.getUploadIDs", new EOValue("1"))).get(0)).getValue();
		admin.upload(transferID, "minutes".getBytes(StandardCharsets.UTF_8));
		EOFileModification files = new EOFileModification();
		// Links the uploaded bytes to file F1 of P1 through transferID. This replaces the empty
		// file modification that commit() set.
		files.addFileModification(new EOFileMetaInformation("F1", "P1", 0, "minutes.txt", 0), 1, transferID);
		EOCommit commit = FrameRequests.commit("P1");
		commit.setFileModification(files);
		admin.request("frame.Commit", "frame.Commit", commit);

		EOFileMetaInformation stored = (EOFileMetaInformation) ((EOList<?>) admin.request("frame.files", "frame.files.getallmetainformation", new EOValue("P1"))).get(0);
		assertEquals("minutes.txt", stored.getOriginalFileName());
		EOFileRequestParameter file = new EOFileRequestParameter(new EOFileID("F1"), "P1");
		// The server answers the existence check as the string "true" inside an EOValue, not as a
		// boolean.
		assertEquals("true", ((EOValue) admin.request("frame.files", "frame.files.checkExistens", file)).getValue());
		String downloadID = ((EOValue) admin.request("frame.files", "frame.files.getDownloadID", file)).getValue();
		// The download, decoded as UTF-8, must equal the uploaded text, so the bytes came back
		// unchanged through the archive.
		assertEquals("minutes", new String(admin.download(downloadID), StandardCharsets.UTF_8));
	}
}
