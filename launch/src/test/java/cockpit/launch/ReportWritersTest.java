package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.frame.server.FrameRequests;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanRW;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.transactions.TAInsertPlanElements;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.testing.TestExtensionRegistry;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;

/**
 * The reports of a project opened in the started client (client-server proxy, no licence;
 * ReportCheck drives them), against the test server holding a project of a root section with a
 * section, a plan (with its plan file) and two model elements on it, as the client writes them:
 * one report per report type and one from a template with a Velocity error, made through the
 * product's DocGeneratorProjectAgent of the open project, the report wizard's, an Analyse report's
 * cockpit: links followed, and the console commands "report", "reqifsync" and "commit" in a
 * cockpit script; each test reads what was made.
 */
class ReportWritersTest {

	static Path dir;
	static final Map<String, String> results = new HashMap<>();

	@BeforeAll
	static void makeReports() throws Exception {
		final TestClient admin = TestClient.loggedIn("Administrator", "");
		final String project = ReportCheck.PROJECT_UID;
		final EOProject eoProject = new EOProject();
		eoProject.setUID(project);
		FrameProjectJobsTest.named(eoProject, "frame.project.language", "en");
		admin.request("frame.project", "frame.AddProject", FrameProjectJobsTest.named(eoProject, EOProject.ATTRID_NAME.getEOAttributeTypeID(), ReportCheck.PROJECT_NAME));
		// the root section, which the client names after the project, and a section in it
		final EOSection root = new EOSection();
		root.setUID("docgen-root");
		root.setProjectUID(project);
		admin.request("frame.Section", "frame.AddSection", FrameProjectJobsTest.named(root, "frame.section.name", ReportCheck.PROJECT_NAME));
		final EOSection section = new EOSection();
		section.setUID("docgen-section");
		section.setProjectUID(project);
		FrameProjectJobsTest.named(section, EOSection.ATTRIBUTE_ID_PARENT_SECTION, root.getUID());
		admin.request("frame.Section", "frame.AddSection", FrameProjectJobsTest.named(section, "frame.section.name", ReportCheck.SECTION_NAME));

		// the plan's file as the plan editor saves it, with a function for each model element
		TestExtensionRegistry.install();
		final PlanModelMgr planModelMgr = new PlanModelMgr();
		final PMPlan planModel = planModelMgr.create("bpre.epc");
		((IPMPlanRW) planModel).setName(ReportCheck.PLAN_NAME);
		for (int i = 0; i < ReportCheck.ELEMENT_NAMES.length; i++) {
			new TAInsertPlanElements(planModel, ActionParameters.DUMMY, PlanFragments.instantiate(planModelMgr, PlanFragments.createDefaultFragment("bpre.epc",
					"bpre.epc.function", PlanFragments.createDefaultArea(new Point(0, 40 * i)), ReportCheck.ELEMENT_NAMES[i]), null), null).dodo();
		}
		final Path planModelFile = Files.createTempFile("plan", ".bpre");
		planModelMgr.save(planModelFile.toFile());
		final String transferID = ((EOValue) ((EOList<?>) admin.request("frame.files", "frame.files.getUploadIDs", new EOValue("1"))).get(0)).getValue();
		admin.upload(transferID, Files.readAllBytes(planModelFile));

		// the plan in the section, with its name, type and file
		final EOPlan plan = new EOPlan();
		plan.setUID("docgen-plan");
		plan.setProjectUID(project);
		plan.setTypeID(EOPlan.XML_NAME);
		for (String[] attribute : new String[][] { { "sectionUID", section.getUID() }, { EOPlan.ATTRID_PLAN_TYPE_UID, "bpre.epc" },
				{ EOPlan.ATTRID_NAME, ReportCheck.PLAN_NAME } }) {
			FrameProjectJobsTest.named(plan, EOPlan.getAttributeTypeIDUID(attribute[0]), attribute[1]);
		}
		final EOAttribute planFile = new EOAttribute();
		planFile.setAttributeTypeID(new EOAttributeTypeID(EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_PLAN_FILE_DESCRIPTION), EOPlan.ATTRID_PLAN_FILE_DESCRIPTION));
		planFile.setValueAsEO(new EOFileID("docgen-planfile"));
		plan.addAttribute(planFile);
		admin.request("frame.Plan", "frame.commit_datatype", FrameRequests.created(EOPlan.XML_NAME, plan));
		// the file, the model elements and their occurrences in the plan, in one commit
		final EOCommit commit = FrameRequests.commit(project);
		commit.getFileModification().addFileModification(new EOFileMetaInformation("docgen-planfile", project, 0, ReportCheck.PLAN_NAME + ".bpre",
				System.currentTimeMillis()), 1, transferID);
		final List<EOUniqueElement> elements = new ArrayList<>();
		final List<EOUniqueElementOccurrence> occurrences = new ArrayList<>();
		for (int i = 0; i < ReportCheck.ELEMENT_NAMES.length; i++) {
			final EOUniqueElement element = new EOUniqueElement();
			element.setUID("docgen-element" + i);
			element.setProjectUID(project);
			FrameProjectJobsTest.named(element, "frame.uniqueElement.elementType", "bpre.function");
			elements.add(FrameProjectJobsTest.named(element, "frame.uniqueElement.displayName", ReportCheck.ELEMENT_NAMES[i]));
			final String name = ReportCheck.ELEMENT_NAMES[i];
			occurrences.add(new EOUniqueElementOccurrence(element.getUID(), project, plan.getUID(),
					planModel.getPlanElements().stream().filter(e -> name.equals(e.getName())).findFirst().get().getUid()));
		}
		commit.getUniqueElementModification().setCreatedUniqueElements(elements);
		commit.getUniqueElementModification().setCreatedOccurrences(occurrences);
		admin.request("frame.Commit", "frame.Commit", commit);

		final Path test = ClientStartTest.start("reportcheck", "configuration", ReportCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.cockpit.frame.client,com.velrevia.cockpit.client.base,com.velrevia.lib",
				"-Dcockpit.defaultserver1.name=reports", "-Dcockpit.defaultserver1.url=" + TestServer.url(),
				"-Dcockpit.defaultserver1.project.uid=" + project, "-Dcockpit.defaultserver1.project.name=" + ReportCheck.PROJECT_NAME);
		dir = test.resolve("reports");
		for (String line : Files.readAllLines(test.resolve("result.txt"))) {
			final String[] parts = line.split(" ", 2);
			results.put(parts[0], parts.length > 1 ? parts[1] : "");
		}
	}

	/** The result line of a report: OK, the file type, the report file and the main file. */
	static String[] made(final String name) {
		final String line = results.get(name);
		assertNotNull(line, name + " did not run");
		assertTrue(line.startsWith("OK "), name + ": " + line);
		return line.split(" ");
	}

	/** The text of a file, of the files of a directory, or of the entries of a zip file. */
	static String text(final Path path) throws IOException {
		if (Files.isDirectory(path)) {
			try (Stream<Path> files = Files.walk(path)) {
				final StringBuilder text = new StringBuilder();
				for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
					text.append(text(file));
				}
				return text.toString();
			}
		}
		final byte[] bytes = Files.readAllBytes(path);
		if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
			final StringBuilder text = new StringBuilder();
			try (ZipFile zip = new ZipFile(path.toFile())) {
				for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
					text.append(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
				}
			}
			return text.toString();
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** The report shows the project, its section, its plan and the plan's model elements. */
	static void showsProject(final Path report) throws IOException {
		assertTrue(Files.exists(report), report + " not written");
		final String text = text(report);
		for (String name : List.of(ReportCheck.PROJECT_NAME, ReportCheck.SECTION_NAME, ReportCheck.PLAN_NAME, ReportCheck.ELEMENT_NAMES[0],
				ReportCheck.ELEMENT_NAMES[1])) {
			assertTrue(text.contains(name), report + " lacks " + name);
		}
	}

	static void madeFile(final String name, final String fileType) throws IOException {
		final String[] result = made(name);
		assertEquals(fileType, result[1]);
		showsProject(Paths.get(result[2]));
	}

	@Test
	void plain() throws IOException {
		madeFile("PLAIN", "FILE");
	}

	@Test
	void noOutputWritesNothing() throws IOException {
		assertEquals("NO_OUTPUT", made("NO_OUTPUT")[1]);
		assertTrue(Files.notExists(dir.resolve("NO_OUTPUT")));
	}

	@Test
	void docBookXML() throws IOException {
		madeFile("DOCBOOK_XML", "DIRECTORY");
	}

	@Test
	void cockpitScriptRunsTheMergedScript() throws IOException {
		// the merged template is a script with a command "report"
		assertTrue(text(Paths.get(made("COCKPIT_SCRIPT")[3])).contains("Successfully executed action \"report\""));
	}

	@Test
	void cockpitScriptNoOutput() throws IOException {
		assertEquals("NO_OUTPUT", made("COCKPIT_SCRIPT_NO_OUTPUT")[1]);
	}

	@Test
	void ascii() throws IOException {
		madeFile("ASCII_DOCUMENT", "FILE");
	}

	@Test
	void html() throws IOException {
		madeFile("HTML_DOCUMENT", "DIRECTORY");
	}

	@Test
	void analyseIsShownInItsView() throws IOException {
		// the HTML pages in a temporary directory that the view shows (copied by the check)
		made("ANALYSE_DOCUMENT");
		showsProject(dir.resolve("analyse"));
		assertEquals("true", results.get("analyseview"));
	}

	@Test
	void odt() throws IOException {
		madeFile("ODT_DOCUMENT", "DIRECTORY");
	}

	@Test
	void wordML() throws IOException {
		madeFile("WORDML_DOCUMENT", "DIRECTORY");
	}

	/**
	 * Without Word (the OLE stand-in finds none), PDF reports that it needs Word 2007; WORD fails
	 * before it asks for Word, as it opens a second display, which SWT has only on Windows.
	 */
	@Test
	void wordAndPDFNeedWord() {
		assertTrue(results.get("PDF_DOCUMENT").startsWith("ERROR !PDFDocumentationWriter.Error.NoWord2007.Title! | "), results.get("PDF_DOCUMENT"));
		assertTrue(results.get("WORD_DOCUMENT").startsWith("ERROR "), results.get("WORD_DOCUMENT"));
	}

	@Test
	void templateWithVelocityErrorGivesItsError() {
		assertTrue(results.get("broken").startsWith("ERROR !ReportGenerator.SyntaxErrorTitle! | "), results.get("broken"));
		assertTrue(results.get("broken").contains("Encountered \"<EOF>\""), results.get("broken"));
	}

	/**
	 * The report wizard on the open project (Project > Generate report; Plain, the built-in
	 * English template) proposes the project's name with the type's extension in the default file
	 * system path and writes the report there; a name chosen in the system's file dialog takes
	 * its place.
	 */
	@Test
	void reportWizardWritesTheProposedOrAChosenFile() throws IOException {
		assertEquals(dir.resolve("Docgen_test_project.txt") + " !ReportContext.report_created!", results.get("wizard"));
		showsProject(dir.resolve("Docgen_test_project.txt"));
		assertEquals(dir.resolve("chosen.txt") + " !ReportContext.report_created!", results.get("wizardChosen"));
		showsProject(dir.resolve("chosen.txt"));
	}

	/**
	 * The cockpit: links of an Analyse report, clicked in its view: the plan's opens the plan
	 * editor on it and selects it, a model element's selects the element (no licence needed).
	 */
	@Test
	void analyseLinksShowTheirObjects() {
		assertEquals("Order process: Order process Order process | Check order: - Check order", results.get("analyseLinks"));
	}

	/**
	 * The console command "report" on the open project, in a cockpit script, also in a given report
	 * language: a template with a Velocity error, and one that does not exist, give their errors
	 * and the script goes on (continueInCaseOfError).
	 */
	@Test
	void consoleCommandReport() throws IOException {
		final String log = consoleLog();
		assertTrue(log.contains("Successfully executed action \"report\" - " + dir.resolve("console.rpttpl")), log);
		assertTrue(log.contains("Successfully executed action \"report\" - " + dir.resolve("german.rpttpl")), log);
		assertTrue(log.contains("Unsuccessfully executed action \"report\" - " + dir.resolve("broken.rpttpl")), log);
		assertTrue(log.contains("Encountered \"<EOF>\""), log);
		assertTrue(log.contains("Unsuccessfully executed action \"report\" - " + dir.resolve("missing.rpttpl") + ": Could not create report. (project: "
				+ ReportCheck.PROJECT_NAME + " , server: reports). Report generation failed with message: template file: " + dir.resolve("missing.rpttpl")
				+ " not found."), log);
	}

	/**
	 * "reqifsync" in the same script, on the open project: its default script writes the model
	 * elements into a ReqIF file in logDir and logs them there; a script of our own writes the
	 * sections, plans and model elements it reads; the script goes on: "commit" (the scripts
	 * changed nothing) and closing the project.
	 */
	@Test
	void reqifsyncRunsItsScripts() throws IOException {
		final String log = consoleLog();
		// the default script: the command logs no script name
		assertTrue(log.lines().anyMatch(l -> l.endsWith("Successfully executed action \"reqifsync\"")), log);
		assertTrue(log.contains("Successfully executed action \"reqifsync\" - " + dir.resolve("names.js")), log);
		assertTrue(log.contains("Successfully executed action \"commit\" - reports / " + ReportCheck.PROJECT_NAME), log);
		assertTrue(log.contains("Successfully executed action \"close\""), log);
		assertEquals("true", results.get("closed"));
		final String reqif = text(dir.resolve("reqif").resolve(ReportCheck.PROJECT_NAME + ".reqif"));
		for (String name : ReportCheck.ELEMENT_NAMES) {
			assertTrue(reqif.contains("LONG-NAME=\"" + name + "\""), reqif);
		}
		assertTrue(text(dir.resolve("reqif/ReqIF.log")).contains("reqifsync of project \"" + ReportCheck.PROJECT_NAME + "\": 2 model elements"));
		assertEquals(List.of("project " + ReportCheck.PROJECT_NAME, ReportCheck.SECTION_NAME + "/" + ReportCheck.PLAN_NAME + "/" + ReportCheck.ELEMENT_NAMES[0],
				ReportCheck.SECTION_NAME + "/" + ReportCheck.PLAN_NAME + "/" + ReportCheck.ELEMENT_NAMES[1]), Files.readAllLines(dir.resolve("reqif/names.txt")));
	}

	static String consoleLog() throws IOException {
		final String console = results.get("console");
		assertTrue(console.startsWith("OK "), console);
		return text(Paths.get(console.substring(3)));
	}
}
