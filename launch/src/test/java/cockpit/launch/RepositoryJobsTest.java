package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.frame.server.FrameRequests;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOCurrentCommitVersions;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOLockRequest;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;

/**
 * The repository of a project opened in the started client (client-server proxy, no licence;
 * RepositoryJobsCheck drives it), against the test server holding a project of a section and a
 * plan with two model elements, the first of them locked for modification by another client.
 */
class RepositoryJobsTest {

	static final String PROJECT = "repository-project";

	static Map<String, String> results;

	@BeforeAll
	static void startClient() throws Exception {
		final TestClient admin = TestClient.loggedIn("Administrator", "");
		final EOProject project = new EOProject();
		project.setUID(PROJECT);
		admin.request("frame.project", "frame.AddProject", FrameProjectJobsTest.named(project, EOProject.ATTRID_NAME.getEOAttributeTypeID(), "Repository project"));
		final EOSection section = new EOSection();
		section.setUID("repository-section");
		section.setProjectUID(PROJECT);
		admin.request("frame.Section", "frame.AddSection", FrameProjectJobsTest.named(section, "frame.section.name", "Orders"));
		final EOPlan plan = new EOPlan();
		plan.setUID("repository-plan");
		plan.setProjectUID(PROJECT);
		plan.setTypeID(EOPlan.XML_NAME);
		FrameProjectJobsTest.named(plan, EOPlan.getAttributeTypeIDUID("sectionUID"), section.getUID());
		FrameProjectJobsTest.named(plan, EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_PLAN_TYPE_UID), "bpre.epc");
		admin.request("frame.Plan", "frame.commit_datatype", FrameRequests.created(EOPlan.XML_NAME, FrameProjectJobsTest.named(plan, EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_NAME), "Handle order")));
		// with the stakeholder "Clerk" and the roles "Packer" and "Shipper", not linked
		final EOCommit first = elements(false, "Check order", "Ship order");
		final EOStakeholder clerk = new EOStakeholder();
		clerk.setUID("repository-Clerk");
		clerk.setProjectUID(PROJECT);
		final EOStakeholderModification stakeholders = new EOStakeholderModification();
		stakeholders.setAddedStakeholders(new EOList<EOStakeholder>(List.of(FrameProjectJobsTest.named(clerk, "frame.stakeholder.name", "Clerk"))));
		final EOList<EOStakeholderRole> roles = new EOList<EOStakeholderRole>();
		for (String name : List.of("Packer", "Shipper")) {
			final EOStakeholderRole role = new EOStakeholderRole();
			role.setUID("repository-" + name);
			role.setProjectUID(PROJECT);
			roles.add(FrameProjectJobsTest.named(role, "frame.stakeholderrole.name", name));
		}
		stakeholders.setAddedRoles(roles);
		first.setStakeholderModification(stakeholders);
		admin.request("frame.Commit", "frame.Commit", first);
		// and the requirement "Login" of ID REQ-1 in a requirement set
		final EOModuleData set = ModuleProjectJobsTest.item(PROJECT, "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet", "name", "Customer portal");
		final EOModuleData requirement = ModuleProjectJobsTest.item(PROJECT, "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement", "name", "Login");
		requirement.addAttribute("id", "REQ-1");
		ModuleProjectJobsTest.commit(admin, set, 1);
		ModuleProjectJobsTest.commit(admin, requirement, 2);
		final EOLinkModificationContainer links = new EOLinkModificationContainer(PROJECT);
		final EOLink inSet = new EOLink(PROJECT, set.getUID(), requirement.getUID(), "com.velrevia.cockpit.genericmodule.requirementsmodule3",
				"hierarchylink-genericmodule-requirementsmodule3--requirement--requirementSet");
		inSet.setUID("repository-requirement-link");
		links.setInsertLinks(Set.of(inSet));
		admin.request("frame.link", "frame.ModifyLinks", links);
		// another client holds the lock to modify "Check order"
		final EOLock lock = new EOLock("repository-lock", PROJECT, "modify", "repository-Check-order", "com.velrevia.cockpit.uniqueelement", "", "", new Timestamp(System.currentTimeMillis()));
		admin.request("frame.lock", "frame.atomiccheckandsetlocks", new EOLockRequest(new EOList<EOLock>(List.of(lock), "locksToBeChecked"),
				new EOList<EOLock>(List.of(lock), "locksToBeSet"), new EOList<EOLock>(List.of(), "clientLocksNeededByServer"), PROJECT,
				new EOCurrentCommitVersions(new HashMap<>())));

		// once the check has the project open, the other client commits "Pack order" created in the
		// plan and "Ship order" renamed
		final Path dir = Files.createDirectories(Paths.get(System.getProperty("cockpit.dir")).resolveSibling("repositoryjobs"));
		Files.deleteIfExists(dir.resolve("committed.wanted"));
		Files.deleteIfExists(dir.resolve("committed"));
		final Thread otherClient = new Thread(() -> {
			try {
				while (!Files.exists(dir.resolve("committed.wanted"))) {
					Thread.sleep(200);
				}
				final EOCommit commit = elements(false, "Pack order");
				commit.getUniqueElementModification().setModifiedUniqueElements(elements(true, "Ship orders").getUniqueElementModification().getCreatedUniqueElements());
				admin.request("frame.Commit", "frame.Commit", commit);
				Files.createFile(dir.resolve("committed"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		otherClient.setDaemon(true);
		otherClient.start();

		results = Files.readAllLines(ClientStartTest.start("repositoryjobs", "configuration", RepositoryJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.cockpit.frame.client,com.velrevia.cockpit.client.base,com.velrevia.lib",
				"-Dcockpit.defaultserver1.name=repository", "-Dcockpit.defaultserver1.url=" + TestServer.url(), "-Dcockpit.defaultserver1.keepAliveInterval=10",
				"-Dcockpit.defaultserver1.project.uid=" + PROJECT, "-Dcockpit.defaultserver1.project.name=Repository project")
				.resolve("result.txt")).stream().collect(Collectors.toMap(l -> l.split(" ", 2)[0], l -> l.split(" ", 2)[1]));
	}

	/**
	 * A commit creating the model elements (with their occurrences in the plan), or with MODIFIED
	 * the element named after the first word of each name.
	 */
	static EOCommit elements(boolean modified, String... names) {
		final EOCommit commit = FrameRequests.commit(PROJECT);
		final EOList<EOUniqueElement> elements = new EOList<EOUniqueElement>();
		final EOList<EOUniqueElementOccurrence> occurrences = new EOList<EOUniqueElementOccurrence>();
		for (String name : names) {
			final EOUniqueElement element = new EOUniqueElement();
			element.setUID("repository-" + (modified ? name.split(" ")[0] + " order" : name).replace(' ', '-'));
			element.setProjectUID(PROJECT);
			FrameProjectJobsTest.named(element, "frame.uniqueElement.elementType", "bpre.function");
			elements.add(FrameProjectJobsTest.named(element, "frame.uniqueElement.displayName", name));
			occurrences.add(new EOUniqueElementOccurrence(element.getUID(), PROJECT, "repository-plan", "pe-" + element.getUID()));
		}
		commit.getUniqueElementModification().setCreatedUniqueElements(elements);
		if (!modified) {
			commit.getUniqueElementModification().setCreatedOccurrences(occurrences);
		}
		return commit;
	}

	/**
	 * Through a snapshot of the open project: the model elements, the plan under the project and
	 * the elements occurring in the plan (occurrence relations of its plan file).
	 */
	@Test
	void snapshotReadsObjectsAndRelations() {
		assertEquals("true", results.get("open"));
		assertEquals("[Check order, Ship order] Repository project/Handle order [Check order@pe-repository-Check-order, Ship order@pe-repository-Ship-order]", results.get("snapshot"));
	}

	/**
	 * Another client's commit ("Pack order" created in the plan, "Ship order" renamed) reaches the
	 * open project as an asynchronous update: a new current snapshot shows it, and the snapshot
	 * read before no longer opens.
	 */
	@Test
	void commitOfAnotherClientIsSeen() {
		assertEquals("[Check order, Pack order, Ship orders] [Check order@pe-repository-Check-order, Pack order@pe-repository-Pack-order, Ship orders@pe-repository-Ship-order] EXNotReproducibleSnapshot",
				results.get("commit"));
	}

	/**
	 * Creating a model element is refused by the licence check the program makes before a write.
	 * Behind it, a transaction creates "Bill order" in the workspace; the occurrence of "Bill
	 * order" in the plan it refuses, as occurrences change in the plan editor only. Renaming "Ship
	 * orders" is refused by the licence check of the model element's attribute modification.
	 */
	@Test
	void transactionWritesBehindTheLicenceCheck() {
		assertEquals("EXPermissionDenied !ModificationProblem.NoLicense!", results.get("permission"));
		assertEquals("EXPermissionDenied !Plan.Occurrences.ChangedInPlanEditorOnly! [Bill order, Check order, Pack order, Ship orders]"
				+ " | EXPermissionDenied !ModificationProblem.NoLicense! [Bill order, Check order, Pack order, Ship orders]", results.get("transaction"));
	}

	/**
	 * Behind the licence check too, a transaction links the stakeholder "Clerk" to the role
	 * "Packer" (the stakeholder-role relation); the next one moves the link's role end to
	 * "Shipper". A new snapshot shows each.
	 */
	@Test
	void transactionCreatesAndModifiesARelation() {
		assertEquals("done [Clerk-Packer] done [Clerk-Shipper]", results.get("relation"));
	}

	/**
	 * The lock to modify "Ship orders" is granted; that of "Check order", held by another client,
	 * is refused; a transaction renaming it is refused too, by the licence check that comes before
	 * the locks.
	 */
	@Test
	void writeWithoutTheLockIsRefused() {
		final String[] lock = results.get("lock").split(" \\| ");
		assertTrue(lock[0].matches("granted EXLockDenied Administrator .*LockTypeModify!"), lock[0]);
		assertEquals("EXPermissionDenied !ModificationProblem.NoLicense! [Bill order, Check order, Pack order, Ship orders]", lock[1]);
	}

	/**
	 * The import agent imports a snippet of "Check order" (with its UID) and a new "Post order":
	 * the first is recognised by its UID as the project's element and merged, the second created.
	 */
	@Test
	void snippetImportCreatesAndMatches() {
		assertEquals("[Check order MERGE Check order, Post order CREATE] imported [] [Bill order, Check order, Pack order, Post order, Ship orders]", results.get("import"));
	}

	/**
	 * A snippet of the requirement REQ-1 (a type with an ID property) under another UID is
	 * recognised by its ID as the project's requirement and merged into it: no second one.
	 */
	@Test
	void snippetImportMatchesByID() {
		assertEquals("[REQ-1 MERGE REQ-1] imported [] [REQ-1 com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement-1]", results.get("importByID"));
	}
}
