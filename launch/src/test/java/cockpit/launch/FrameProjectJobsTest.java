package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.frame.server.FrameRequests;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;

/**
 * The frame's jobs on an open project in the started client (client-server proxy, no licence;
 * FrameProjectJobsCheck drives them), against the test server holding a project of a section, a
 * plan, two model elements occurring on it and one occurring on no plan, the model elements'
 * user-defined attribute types that the model element ID tool asks for, and two sibling sections
 * in the section, each with a plan and its plan file: a project that exists on the server opens
 * without a licence.
 */
class FrameProjectJobsTest {

	static Map<String, String> results;
	static Path log;

	@BeforeAll
	static void startClient() throws Exception {
		final TestClient admin = TestClient.loggedIn("Administrator", "");
		final EOProject project = new EOProject();
		project.setUID("frame-project");
		admin.request("frame.project", "frame.AddProject", named(project, EOProject.ATTRID_NAME.getEOAttributeTypeID(), "Frame project"));
		final EOSection section = new EOSection();
		section.setUID("frame-section");
		section.setProjectUID(project.getUID());
		admin.request("frame.Section", "frame.AddSection", named(section, "frame.section.name", "Orders"));
		final EOPlan plan = new EOPlan();
		plan.setUID("frame-plan");
		plan.setProjectUID(project.getUID());
		plan.setTypeID(EOPlan.XML_NAME);
		named(plan, EOPlan.getAttributeTypeIDUID("sectionUID"), section.getUID());
		named(plan, EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_PLAN_TYPE_UID), "bpre.epc");
		admin.request("frame.Plan", "frame.commit_datatype", FrameRequests.created(EOPlan.XML_NAME, named(plan, EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_NAME), "Handle order")));
		final List<EOUniqueElement> elements = new ArrayList<>();
		final List<EOUniqueElementOccurrence> occurrences = new ArrayList<>();
		for (String element : new String[] {"Check order", "Ship order"}) {
			final EOUniqueElement uniqueElement = new EOUniqueElement();
			uniqueElement.setUID(element.replace(' ', '-'));
			uniqueElement.setProjectUID(project.getUID());
			elements.add(named(uniqueElement, "frame.uniqueElement.displayName", element));
			occurrences.add(new EOUniqueElementOccurrence(uniqueElement.getUID(), project.getUID(), plan.getUID(), "pe-" + uniqueElement.getUID()));
		}
		// a model element that occurs on no plan
		final EOUniqueElement unused = new EOUniqueElement();
		unused.setUID("Track-order");
		unused.setProjectUID(project.getUID());
		named(unused, "frame.uniqueElement.elementType", "bpre.function");
		elements.add(named(unused, "frame.uniqueElement.displayName", "Track order"));
		final EOCommit commit = FrameRequests.commit(project.getUID());
		commit.getUniqueElementModification().setCreatedUniqueElements(elements);
		commit.getUniqueElementModification().setCreatedOccurrences(occurrences);
		commit.setUserDefinedAttributeTypesModification(idAttributeTypes(project.getUID()));
		admin.request("frame.Commit", "frame.Commit", commit);
		siblings(admin, project.getUID(), section.getUID());

		final Path test = ClientStartTest.start("projectjobs", "configuration", FrameProjectJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.cockpit.frame.client,com.velrevia.cockpit.client.base,com.velrevia.lib",
				"-Dcockpit.defaultserver1.name=frame", "-Dcockpit.defaultserver1.url=" + TestServer.url(),
				"-Dcockpit.defaultserver1.project.uid=" + project.getUID(), "-Dcockpit.defaultserver1.project.name=Frame project");
		log = test.resolve("workspace/.metadata/.log");
		results = Files.readAllLines(test.resolve("result.txt")).stream().collect(Collectors.toMap(l -> l.split(" ", 2)[0], l -> l.split(" ", 2)[1]));
	}

	/**
	 * The user-defined attribute types of model elements that the model element ID tool asks for,
	 * as the properties dialog adds them: "ID locked" (boolean), "ID" and "Name with ID" (strings).
	 */
	static EOUserDefinedAttributeTypesModification idAttributeTypes(String projectUID) {
		final EOList<EOUserDefinedAttributeType> types = new EOList<EOUserDefinedAttributeType>();
		for (String[] type : new String[][] {{"a", "idlocked", "ID locked", "boolean"}, {"b", "id", "ID", "string"}, {"c", "namewithid", "Name with ID", "string"}}) {
			types.add(new EOUserDefinedAttributeType(projectUID, new EOAttributeTypeID("frame-" + type[1], "custom." + type[1]), type[2], 10, type[0],
					"com.velrevia.cockpit.uniqueelement", type[3], null, new Timestamp(System.currentTimeMillis()), 0));
		}
		return new EOUserDefinedAttributeTypesModification(types, new EOList<EOUserDefinedAttributeType>(), new EOList<EOAttributeTypeID>());
	}

	/**
	 * Commits two sibling sections in the root section, Sales and Logistics, each with a plan and
	 * its (empty) plan file, as the client commits new sections and plans.
	 */
	static void siblings(TestClient admin, String projectUID, String rootSectionUID) throws Exception {
		final EOCommit commit = FrameRequests.commit(projectUID);
		final EOList<EOSection> sections = new EOList<EOSection>();
		final EOList<EOPlan> plans = new EOList<EOPlan>();
		final EOFileModification files = new EOFileModification();
		for (String[] names : new String[][] {{"Sales", "Sell goods"}, {"Logistics", "Ship goods"}}) {
			final EOSection section = new EOSection();
			section.setUID("frame-section-" + names[0]);
			section.setProjectUID(projectUID);
			named(section, EOSection.ATTRIBUTE_ID_PARENT_SECTION, rootSectionUID);
			sections.add(named(section, "frame.section.name", names[0]));
			final EOPlan plan = new EOPlan();
			plan.setUID("frame-plan-" + names[0]);
			plan.setProjectUID(projectUID);
			plan.setTypeID(EOPlan.XML_NAME);
			named(plan, EOPlan.getAttributeTypeIDUID("sectionUID"), section.getUID());
			named(plan, EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_PLAN_TYPE_UID), "bpre.epc");
			final String transferID = ((EOValue) ((EOList<?>) admin.request("frame.files", "frame.files.getUploadIDs", new EOValue("1"))).get(0)).getValue();
			admin.upload(transferID, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plan uid=\"" + plan.getUID() + "\" type=\"bpre.epc\" name=\""
					+ URLEncoder.encode(names[1], StandardCharsets.UTF_8) + "\"/>\n").getBytes(StandardCharsets.UTF_8));
			files.addFileModification(new EOFileMetaInformation("file-" + plan.getUID(), projectUID, 0, names[1] + ".bpre", System.currentTimeMillis()), 1, transferID);
			final EOAttribute file = new EOAttribute();
			file.setAttributeTypeID(new EOAttributeTypeID(EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_PLAN_FILE_DESCRIPTION), EOPlan.ATTRID_PLAN_FILE_DESCRIPTION));
			file.setValueAsEO(new EOFileID("file-" + plan.getUID()));
			plan.addAttribute(file);
			plans.add(named(plan, EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_NAME), names[1]));
		}
		commit.getSectionAndPlanChanges().setAddedSections(sections);
		commit.getSectionAndPlanChanges().setPlanModifications(new EOFrameDataModification<EOPlan>("com.velrevia.cockpit.plan", plans, new EOList<EOPlan>(),
				new EOList<EOPlan>()));
		commit.setFileModification(files);
		admin.request("frame.Commit", "frame.Commit", commit);
	}

	static <T extends EOFrameData> T named(T data, String attributeTypeID, String value) {
		final EOAttribute attribute = new EOAttribute();
		attribute.setAttributeTypeID(new EOAttributeTypeID(attributeTypeID, attributeTypeID.substring(attributeTypeID.lastIndexOf('.') + 1)));
		attribute.setValueAsEO(new EOString(value));
		data.addAttribute(attribute);
		return data;
	}

	/**
	 * The server's project opens from the navigator after the login (no licence), showing its plan
	 * and the two sibling sections with theirs, and closes.
	 */
	@Test
	void projectOpensAndClosesWithoutALicence() {
		assertEquals("true", results.get("login"));
		assertTrue(results.get("open").matches("true frame \\(.*\\)\\(Frame project\\(Handle order,Logistics\\(Ship goods,\\),Sales\\(Sell goods,\\),\\),\\),"), results.get("open"));
		assertEquals("false", results.get("close"));
	}

	/**
	 * Without a licence the commands that change the project are refused: editing the plan, cut,
	 * copy, paste and delete in the navigator, creating sections, plans, stakeholders, roles,
	 * stakeholders from users, report folders, templates and output templates and model elements,
	 * and commit; the projection commands are refused as no part contributes a projection page.
	 */
	@Test
	void changesAreRefusedWithoutALicence() {
		assertEquals("refused refused refused refused refused", results.get("editWithoutLicence"));
		assertEquals("refused refused refused refused refused refused refused refused refused refused", results.get("createWithoutLicence"));
		assertEquals("refused refused", results.get("projections"));
	}

	/**
	 * A plan with its plan file open in the viewer: View > Edit plan is refused without the
	 * licence to edit plans (the editor's selection names the plan's project), and the plan stays
	 * open in the one editor.
	 */
	@Test
	void viewEditPlanNeedsALicence() {
		assertEquals("com.velrevia.planagent.planeditor Sell goods frame-project refused 1", results.get("viewEditPlan"));
	}

	/**
	 * On the open project, which is online: Leave offline mode is disabled, and Enter offline mode
	 * is disabled without its licence; the project stays open and online.
	 */
	@Test
	void offlineModeCommandsFollowTheProjectsMode() {
		assertEquals("refused refused true false", results.get("offlineMode"));
	}

	/**
	 * The plan opens in the plan editor (viewer), the relation graph draws the model element with
	 * the plan it occurs on, the import wizard lists the plan importers and the modules' importers
	 * (the Excel imports of their item types, the CRM documentation's XML import) for the project, the
	 * synchronize wizard opens (no part contributes a synchronize wizard) and the offline mode
	 * choice is offered for the server, which may disconnect.
	 */
	@Test
	void planViewerGraphWizardsAndPreference() {
		assertEquals("com.velrevia.planagent.planeditor Handle order", results.get("planOpen"));
		assertEquals("2", results.get("relationGraph"));
		assertTrue(results.get("import").matches(".*\\[!Aris2EPCConverter\\.name!,!Excel2EPCConverter\\.name!,.*!ImportWizardContribution\\.Name\\.Pre! Requirement .*"
				+ ",!PlanFile2PlanFileConverter\\.name!,XML file,\\].*"), results.get("import"));
		assertTrue(results.get("synchronize").startsWith("!MainSynchronizeWizard.1!: !MainSynchronizeWizardSelectionPage.1!;[]"), results.get("synchronize"));
		assertEquals("true always", results.get("offlineModePreference"));
	}

	/**
	 * A script opens the project, dumps the server into a file and closes the project; deleting
	 * the project on the client (confirmed) leaves no project configured.
	 */
	@Test
	void scriptAndDeleteOnTheClient() {
		assertTrue(results.get("script").matches("Successfully parsed/prepared 4 actions\\.\\|.*\"open\" - frame / Frame project\\|.*\"dumpServer\" - frame to .*"
				+ "\\|Successfully executed action \"close\" - frame / Frame project\\|Successfully completed script execution\\.\\|true false"), results.get("script"));
		assertEquals("0", results.get("deleteProject"));
	}

	/**
	 * Reload, and load a different version once its question is answered, leave the project open
	 * with its three plans; the model element view, with the filters of the project's attribute
	 * types (a boolean among them) restored, lists the elements.
	 */
	@Test
	void reloadKeepsTheProjectOpen() {
		assertEquals("true 3 [Check order,Ship order,Track order!UEListLabelProvider.unassigned!,]", results.get("reload"));
		assertTrue(results.get("loadDifferentVersion").endsWith(" true"), results.get("loadDifferentVersion"));
	}

	/**
	 * The model element view's Update model element IDs (019) on both elements, with the
	 * project's attribute types that it asks for: its dialog's OK is refused by the licence check
	 * (the licence to modify model elements): the elements' IDs stay empty, nothing is left to commit.
	 */
	@Test
	void modelElementIDToolIsRefusedWithoutALicence() {
		final String[] updateIDs = results.get("updateIDs").split(" \\| ");
		assertTrue(updateIDs[0].startsWith("true !UpdateIDsDialog.Title!: "), updateIDs[0]);
		assertTrue(updateIDs[1].matches("!ModificationProblemsDialog.Title!: (!LocksAndPermissionsTransactionController.ChangeNotPossible!;!ModificationProblem.NoLicense!;)+"),
				updateIDs[1]);
		assertEquals("[] [] false", updateIDs[2]);
	}

	/**
	 * The model element view's Delete on the element that occurs on no plan, selected in the view
	 * (the view active) is disabled without the licence to modify model elements: in the view's
	 * context menu, by the Delete key pressed there and as a command; the element stays and
	 * nothing is left to commit.
	 */
	@Test
	void modelElementViewDeleteNeedsALicence() {
		assertEquals("com.velrevia.cockpit.frame.uniqueelementsview Track order false true true false | refused true false [Check order,Ship order,Track order!UEListLabelProvider.unassigned!,]",
				results.get("deleteModelElement"));
	}

	/** The jobs, the project's reload and close and the workbench's close log no error. */
	@Test
	void noErrorIsLogged() throws Exception {
		assertEquals("", Files.exists(log) ? Files.readAllLines(log).stream().filter(l -> l.matches("!ENTRY \\S+ 4 .*")).collect(Collectors.joining("\n")) : "");
	}

	/**
	 * The model element view lists the elements, the details view shows the first one with the
	 * plan (in its section) that contains it, and the link view takes it as its selection.
	 */
	@Test
	void viewsShowTheProjectsData() {
		final String[] views = results.get("views").split(" \\| ");
		assertEquals("[Check order,Ship order,Track order!UEListLabelProvider.unassigned!,]", views[0]);
		assertTrue(views[1].endsWith("[Orders(Handle order,),]"), views[1]);
		assertEquals("[Check order,]", views[2]);
	}

	/**
	 * The properties dialog shows the project's name, copy plan as image puts an image on the
	 * clipboard, the export wizard offers the project file, which it writes, and the report wizard
	 * opens with the project's report template.
	 */
	@Test
	void dialogsAndExportsOfTheProject() {
		assertTrue(results.get("properties").contains(";Frame project;"), results.get("properties"));
		assertEquals("true", results.get("copyPlanAsImage"));
		assertTrue(results.get("export").contains("ExportProjectAsProjectFileWizardProvider.projectfile"), results.get("export"));
		assertEquals("true", results.get("exportProjectFile"));
		assertTrue(results.get("generateDocumentation").contains("[!ReportTemplate.English.Name!,]"), results.get("generateDocumentation"));
	}
}
