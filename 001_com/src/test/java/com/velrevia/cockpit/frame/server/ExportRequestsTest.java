package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORestoreParameter;
import com.velrevia.cockpit.frame.shared.message.EOSection;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import org.junit.jupiter.api.Test;

/**
 * frame.Export: a project dumped into a zip file is restored as another project.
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
		byte[] dump = admin.download(((EOValue) admin.request("frame.Export", "frame.DumpProjects", projects)).getValue());

		String uploadID = ((EOValue) admin.request("frame.Export", "frame.RequestDumpUpload", null)).getValue();
		admin.upload(uploadID, dump);
		EORestoreParameter restore = new EORestoreParameter();
		restore.setTransferID(uploadID);
		EOProject copy = new EOProject();
		copy.setUID("P2");
		restore.setProject(copy);
		admin.request("frame.Export", "frame.RestoreDump", restore);
		assertEquals(1, ((EOList<?>) admin.request("frame.Section", "frame.GetSections", new EOValue("P2"))).size());
	}
}
