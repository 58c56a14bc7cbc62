/*
 * Tests a dump round trip. The admin creates users, a group, and a project with two sections and a
 * unique element, downloads a server dump, deletes one user, then uploads the dump and restores
 * it. The test then checks that the kept and the deleted user both exist, the group membership is
 * back and the project data are there. addUser is also used by ConfigurationRequestsTest to create
 * users.
 */
package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.server.FrameRequests;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOGroupAndUsers;
import de.welreren.psc.shared.message.EOUser;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Dump: the server's data are dumped into a zip file and restored from it.
 */
class DumpRequestsTest {

	/**
	 * Restored without clearing users while one user of the dump still exists: the existing user is
	 * kept, the deleted one comes back with its group, and the project with its sections and model
	 * element is there again.
	 */
	@Test
	void dumpIsRestoredWhileItsUsersExist() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOUser bob = addUser(admin, "bob");
		EOUser carol = addUser(admin, "carol");
		EOGroup team = new EOGroup();
		team.setGroupName("team");
		admin.request("User", "AddGroup", team);
		admin.request("User", "AddUsersToGroup", new EOGroupAndUsers(team, Arrays.asList(bob, carol)));
		// The project name attribute is set by its type ID; the UID P1 is used by every later
		// request.
		EOProject project = attribute(new EOProject(), EOProject.ATTRID_NAME.getEOAttributeTypeID(), "Orders");
		project.setUID("P1");
		admin.request("frame.project", "frame.AddProject", attribute(project, "frame.project.language", "en"));
		// FrameRequests.commit gives a commit for the project, which is filled below with the
		// sections and the element.
		EOCommit commit = FrameRequests.commit("P1");
		EOSection root = attribute(new EOSection(), "frame.section.name", "Orders");
		root.setUID("S0");
		// The child section names S0 as its parent section through an attribute.
		EOSection child = attribute(attribute(new EOSection(), "frame.section.name", "Shipping"), EOSection.ATTRIBUTE_ID_PARENT_SECTION, "S0");
		child.setUID("S1");
		for (EOSection section : Arrays.asList(root, child)) {
			section.setProjectUID("P1");
			commit.getSectionAndPlanChanges().getAddedSections().add(section);
		}
		EOUniqueElement element = attribute(new EOUniqueElement(), "frame.uniqueElement.displayName", "Check order");
		element.setUID("U1");
		element.setProjectUID("P1");
		commit.getUniqueElementModification().setCreatedUniqueElements(Collections.singleton(element));
		// The commit answer reports a failure in its exception field rather than as a ServerError,
		// so the field is checked here.
		assertNull(((EOCommit) admin.request("frame.Commit", "frame.Commit", commit)).getException());
		// DumpServer answers with a transfer ID, and the dump zip is downloaded through it.
		byte[] dump = admin.download(((EOValue) admin.request("Dump", "DumpServer", null)).getValue());

		// Deleting carol before the restore leaves her absent from the server but present in the
		// dump.
		admin.request("User", "DelUser", new EOValue("carol"));
		assertFalse(hasUser(admin, "carol"));
		String uploadID = ((EOValue) admin.request("Dump", "MSG_SUBID_REQ_DUMP_UPLOAD", null)).getValue();
		admin.upload(uploadID, dump);
		EOList<EOValue> restore = new EOList<EOValue>();
		restore.add(new EOValue(uploadID));
		// The parameters are positional: the upload ID first, then the flag.
		restore.add(new EOValue("false"));
		admin.request("Dump", "RestoreServer", restore);

		assertTrue(hasUser(admin, "bob") && hasUser(admin, "carol"));
		EOList<?> groups = (EOList<?>) admin.request("User", "GetGroupsOfUser", new EOValue("carol"));
		assertTrue(groups.stream().anyMatch(group -> ((EOGroup) group).getGroupName().equals("team")));
		assertEquals("P1", ((EOProject) ((EOList<?>) admin.request("frame.project", "frame.GetAllProjects", null)).get(0)).getUID());
		EOList<?> sections = (EOList<?>) admin.request("frame.Section", "frame.GetSections", new EOValue("P1"));
		// Sections can come back in any order, so their UIDs are sorted before comparing.
		assertEquals(Arrays.asList("S0", "S1"), sections.stream().map(section -> ((EOSection) section).getUID()).sorted().toList());
		assertEquals("U1", ((EOUniqueElement) ((EOList<?>) admin.request("frame.UniqueElement", "frame.GetAllUniqueElements", new EOValue("P1"))).get(0)).getUID());
	}

	static EOUser addUser(TestClient admin, String name) throws Exception {
		EOUser user = new EOUser();
		user.setUserName(name);
		EOAddUserRequest add = new EOAddUserRequest();
		add.setUser(user);
		// Every user created here gets the same password, and the other tests log in with it.
		add.setPasswd("pw");
		admin.request("User", "AddUser", add);
		return user;
	}

	private static <T extends EOFrameData> T attribute(T data, String attributeTypeID, String value) {
		EOAttribute attribute = new EOAttribute();
		// The type ID is passed whole, together with its part after the last dot:
		// frame.section.name gives name.
		attribute.setAttributeTypeID(new EOAttributeTypeID(attributeTypeID, attributeTypeID.substring(attributeTypeID.lastIndexOf('.') + 1)));
		attribute.setValueAsEO(new EOString(value));
		data.addAttribute(attribute);
		return data;
	}

	private static boolean hasUser(TestClient client, String name) throws Exception {
		// Lists all users and matches by exact user name.
		return ((EOList<?>) client.request("User", "GetAllUsers", null)).stream().anyMatch(user -> ((EOUser) user).getUserName().equals(name));
	}
}
