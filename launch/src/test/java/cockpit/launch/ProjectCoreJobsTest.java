package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.frame.shared.message.EOCurrentCommitVersions;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOLockRequest;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOUser;

/**
 * The project model's jobs through ProjectAgent as ProjectMgr drives it, in the started client
 * (client-server proxy, no licence; ProjectCoreJobsCheck drives them) against the test server:
 * the server holds a project of a section, an empty second project, and a lock that
 * another user (bob) holds on adding "Archive" to the section. Changes are refused where the
 * program checks the licence; the check then runs the code behind it as the handlers hand it on.
 */
class ProjectCoreJobsTest {

	static Map<String, String> results;

	@BeforeAll
	static void startClient() throws Exception {
		final TestClient admin = TestClient.loggedIn("Administrator", "");
		final EOProject project = new EOProject();
		project.setUID("core-project");
		admin.request("frame.project", "frame.AddProject", FrameProjectJobsTest.named(project, EOProject.ATTRID_NAME.getEOAttributeTypeID(), "Core project"));
		final EOSection section = new EOSection();
		section.setUID("core-section");
		section.setProjectUID(project.getUID());
		admin.request("frame.Section", "frame.AddSection", FrameProjectJobsTest.named(section, "frame.section.name", "Orders"));
		final EOProject second = new EOProject();
		second.setUID("core-project-2");
		admin.request("frame.project", "frame.AddProject", FrameProjectJobsTest.named(second, EOProject.ATTRID_NAME.getEOAttributeTypeID(), "From file"));

		final EOUser bob = new EOUser();
		bob.setUserName("bob");
		bob.setDisplayName("Bob");
		final EOAddUserRequest addBob = new EOAddUserRequest();
		addBob.setUser(bob);
		addBob.setPasswd("bob");
		admin.request("User", "AddUser", addBob);
		final EOLock lock = new EOLock("bobs-lock", project.getUID(), "uniqueName_" + FrameDataTypeIDs.DATA_TYPE_SECTION + "_archive", section.getUID(),
				FrameDataTypeIDs.DATA_TYPE_SECTION, "", "", new Timestamp(System.currentTimeMillis()));
		final EOList<?> locked = (EOList<?>) TestClient.loggedIn("bob", "bob").request("frame.lock", "frame.atomiccheckandsetlocks", new EOLockRequest(
				new EOList<EOLock>(Collections.singleton(lock), EOLockRequest.LOCK_LIST_ROLE_LOCKS_TO_BE_CHECKED),
				new EOList<EOLock>(Collections.singleton(lock), EOLockRequest.LOCK_LIST_ROLE_LOCKS_TO_BE_SET),
				new EOList<EOLock>(EOLockRequest.LOCK_LIST_ROLE_CLIENT_LOCKS_NEEDED_BY_SERVER), project.getUID(), new EOCurrentCommitVersions(Collections.emptyMap())));
		assertEquals(1, ((EOList<?>) locked.get(1)).size());

		results = Files.readAllLines(ClientStartTest.start("corejobs", "configuration", ProjectCoreJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.cockpit.frame.client,com.velrevia.cockpit.client.base,com.velrevia.lib",
				"-Dcockpit.defaultserver1.name=core", "-Dcockpit.defaultserver1.url=" + TestServer.url(),
				"-Dcockpit.defaultserver1.project.uid=" + project.getUID(), "-Dcockpit.defaultserver1.project.name=Core project",
				"-Dcockpit.check.project2=" + second.getUID())
				.resolve("result.txt")).stream().collect(Collectors.toMap(l -> l.split(" ", 2)[0], l -> l.split(" ", 2)[1]));
	}

	/** The project opens with its 15 data managers loaded, and closes. */
	@Test
	void projectOpensAndCloses() {
		assertEquals("true 15 S[Orders] P[] E[] H[] R[] A[] C[] local=false", results.get("open"));
		assertEquals("false", results.get("close"));
	}

	/**
	 * Without a licence the handlers that change the project's data are disabled, offline mode
	 * and new projects (from a file) are refused; the blocking project lock that entering offline
	 * mode sets behind its check is set and released.
	 */
	@Test
	void changesAreRefusedWithoutALicence() {
		assertEquals("new.folder=false new.plan=false new.stakeholder=false new.stakeholderrole=false modelelement=false openprojectfile=false",
				results.get("refused"));
		assertTrue(results.get("enterOffline").startsWith("EXOfflineModeNotAvailableException"), results.get("enterOffline"));
		assertEquals("null", results.get("createProject"));
		assertEquals("true", results.get("blockingLock"));
	}

	/** Adding a section is refused while another user holds the lock its name needs. */
	@Test
	void lockHeldByAnotherUserIsRefused() {
		assertTrue(results.get("lockRefused").matches("false .*bob.*"), results.get("lockRefused"));
	}

	/**
	 * Behind the checks, as the wizards and properties pages hand it on: a section and a plan (with
	 * its file) are created and renamed, a model element, a stakeholder with a role, an attribute
	 * type and a category are created; the commit sends them and the reopened project holds them.
	 */
	@Test
	void localChangesAreCommittedAndSeenAfterReopening() {
		assertEquals("S[Bills, Orders] P[Pay bill] E[Bill customer] H[Alice] R[Clerk] A[Priority] C[Urgent] local=true", results.get("change"));
		assertEquals("true S[Bills, Orders] P[Pay bill] E[Bill customer] H[Alice] R[Clerk] A[Priority] C[Urgent] local=false", results.get("commit"));
	}

	/**
	 * A commit whose locks the server no longer holds is refused with the server's error and reported
	 * as failed. It keeps the local change, which discard then drops.
	 */
	@Test
	void staleCommitIsRefusedAndLocalChangesAreDiscarded() {
		assertTrue(results.get("staleCommit").matches(".*commit_invalid_locks.* S\\[Bills, Drafts, Orders\\].* local=true"), results.get("staleCommit"));
		assertTrue(results.get("staleCommit").startsWith("false "), results.get("staleCommit"));
		assertEquals("S[Bills, Orders] P[Pay bill] E[Bill customer] H[Alice] R[Clerk] A[Priority] C[Urgent] local=false", results.get("discard"));
	}

	/**
	 * Renaming a model element to another's name but for what the name normalisation ignores
	 * (case, spaces) is refused by the name check, besides the licence (discard then drops it).
	 */
	@Test
	void renameToNormalisedNameOfAnotherModelElementIsRefused() {
		assertEquals("!ModificationProblem.NoLicense!: !LocksAndPermissionsTransactionController.ChangeNotPossible! "
				+ "!UniqueElementAttributeModificationManager.new_name_is_invalid!: !RenameUniqueElementValidator.A_Unique_Element_with_that_name_already_exists_3! "
				+ "Ship order", results.get("renameClash"));
	}

	/**
	 * A stakeholder whose category was deleted gets her general properties page, which selects no
	 * category, so the category counts as changed (discard then drops these local changes).
	 */
	@Test
	void generalPageOfElementWithDeletedCategory() {
		assertEquals("VIP (deleted) selected=null changed=true", results.get("goneCategory"));
	}

	/**
	 * The project exported as .acp and as .act template; as the project created from a file
	 * would, the second project imports the template, which it commits and holds after
	 * reopening, and loads the .acp (then discarded).
	 */
	@Test
	void projectFromExportedFiles() {
		assertTrue(results.get("export").matches("Core project \\d+ Core project \\d+"), results.get("export"));
		final String template = "S[Bills, From file] P[Pay bill] E[Bill customer] H[Alice] R[Clerk] A[Priority] C[Urgent] local=false";
		assertEquals(template, results.get("importACT"));
		assertEquals(template.replace("false", "true") + " | " + template, results.get("loadACP"));
	}
}
