/*
 * Creates project P1 and its section S1 and reads both back. It then removes the section and
 * deletes the project, expecting empty lists from GetSections and from GetAllProjects.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;

import org.junit.jupiter.api.Test;

/**
 * frame.project and frame.Section: projects and their sections are added, read and removed.
 */
class ProjectAndSectionRequestsTest {


	@Test
	void projectWithSectionIsKept() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		FrameRequests.addProject(admin, "P1");
		EOSection section = new EOSection();
		section.setProjectUID("P1");
		section.setUID("S1");
		admin.request("frame.Section", "frame.AddSection", section);

		// GetProject takes a generic message with the project UID as attribute uid and an empty
		// lock list as its child.
		EOGenericMessage get = new EOGenericMessage();
		get.addAttribute("uid", "P1");
		get.addChild(new EOList<EOLock>());
		assertEquals("P1", ((EOProject) admin.request("frame.project", "frame.GetProject", get)).getUID());
		assertEquals("S1", ((EOSection) ((EOList<?>) admin.request("frame.Section", "frame.GetSections", new EOValue("P1"))).get(0)).getUID());

		// Removes the section by the same message used to add it.
		admin.request("frame.Section", "frame.RemoveSection", section);
		assertTrue(((EOList<?>) admin.request("frame.Section", "frame.GetSections", new EOValue("P1"))).isEmpty());
		admin.request("frame.project", "frame.DeleteProject", new EOValue("P1"));
		// GetAllProjects is sent with no parameter and must return no project once P1 is deleted.
		assertTrue(((EOList<?>) admin.request("frame.project", "frame.GetAllProjects", null)).isEmpty());
	}
}
