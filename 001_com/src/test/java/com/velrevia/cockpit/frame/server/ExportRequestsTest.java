/*
 * Tests of the export service against the test server. The first test dumps a project with one
 * section, downloads the dump, uploads it again, restores it as project P2, and counts P2's
 * sections. The second dumps two projects and decodes the projects.xml entry of the zip to check
 * that both UIDs are listed in the order requested.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORestoreParameter;
import com.velrevia.cockpit.frame.shared.message.EOSection;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/**
 * frame.Export: a project dumped into a zip file is restored as another project; a dump of
 * several projects lists them all.
 */
class ExportRequestsTest {

	@Test
	void dumpedProjectIsRestoredUnderAnotherUID() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P1");
		EOSection section = new EOSection();
		section.setProjectUID("P1");
		section.setUID("S1");
		admin.request("frame.Section", "frame.AddSection", section);
		EOList<EOValue> projects = new EOList<EOValue>();
		projects.add(new EOValue("P1"));
		// The dump request returns a value that download uses as the transfer ID to fetch the zip
		// bytes.
		byte[] dump = admin.download(((EOValue) admin.request("frame.Export", "frame.DumpProjects", projects)).getValue());

		// An upload ID is requested first; it names both the upload and the transfer the restore
		// reads from.
		String uploadID = ((EOValue) admin.request("frame.Export", "frame.RequestDumpUpload", null)).getValue();
		admin.upload(uploadID, dump);
		EORestoreParameter restore = new EORestoreParameter();
		restore.setTransferID(uploadID);
		EOProject copy = new EOProject();
		// The restored project gets UID P2 so it does not clash with P1, which still exists.
		copy.setUID("P2");
		restore.setProject(copy);
		admin.request("frame.Export", "frame.RestoreDump", restore);
		// Exactly one section shows that the section added to P1 came through the dump and
		// restore.
		assertEquals(1, ((EOList<?>) admin.request("frame.Section", "frame.GetSections", new EOValue("P2"))).size());
	}

	@Test
	void dumpOfTwoProjectsListsBoth() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P3");
		FrameRequests.addProject(admin, "P4");
		EOList<EOValue> projects = new EOList<EOValue>();
		projects.add(new EOValue("P3"));
		projects.add(new EOValue("P4"));
		byte[] dump = admin.download(((EOValue) admin.request("frame.Export", "frame.DumpProjects", projects)).getValue());

		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(dump));
		ZipEntry entry = zip.getNextEntry();
		// Skips entries until projects.xml; entry stays null if the zip has no such entry, and the
		// next assertion catches that.
		while (entry != null && !entry.getName().equals("projects.xml")) {
			entry = zip.getNextEntry();
		}
		assertNotNull(entry);
		// The ZipInputStream is positioned at the entry's data, so the decoder reads only that
		// entry; the test server's message factory creates the project objects.
		EOList<?> listed = (EOList<?>) new XMLDecoder().decodeXML(zip, TestServer.messageFactory(), true);
		// The order matters: the list must hold P3 before P4.
		assertEquals(Arrays.asList("P3", "P4"), listed.stream().map(project -> ((EOProject) project).getUID()).toList());
	}
}
