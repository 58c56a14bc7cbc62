package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.frame.server.FrameRequests;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.Configuration;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.server.TestServer;

import standin.jira.JiraServerStandIn;

/**
 * The modules' data views on an open project in the started client (client-server proxy, no
 * licence; ModuleProjectJobsCheck drives them), against the test server holding a project with a
 * document set and a requirement set: the modules load the project's items from the server. The
 * modules' import and export wizards run on it from File > Import and Export.
 */
class ModuleProjectJobsTest {

	static Map<String, String> results;
	static JiraServerStandIn jira;

	@BeforeAll
	static void startClient() throws Exception {
		final TestClient admin = TestClient.loggedIn("Administrator", "");
		final EOProject project = new EOProject();
		project.setUID("module-project");
		FrameProjectJobsTest.named(project, "frame.project.language", "en");
		admin.request("frame.project", "frame.AddProject", FrameProjectJobsTest.named(project, EOProject.ATTRID_NAME.getEOAttributeTypeID(), "Module project"));
		// a model element (the project's first commit)
		final EOUniqueElement element = FrameProjectJobsTest.named(new EOUniqueElement(), "frame.uniqueElement.displayName", "Check order");
		element.setUID("Check-order");
		FrameProjectJobsTest.named(element, "frame.uniqueElement.elementType", "bpre.function");
		element.setProjectUID(project.getUID());
		final EOCommit elements = FrameRequests.commit(project.getUID());
		elements.getUniqueElementModification().setCreatedUniqueElements(List.of(element));
		admin.request("frame.Commit", "frame.Commit", elements);
		final EOModuleData set = item(project.getUID(), "dcm.category", "category_name", "Handbooks");
		final EOModuleData container = item(project.getUID(), "dcm.documentcontainer", "documentcontainer_name", "Manuals");
		final EOModuleData fileLink = item(project.getUID(), "dcm.filesystemlink", "resourcelocator_url", "/nowhere/minutes.txt");
		commit(admin, set, 2);
		commit(admin, container, 3);
		commit(admin, fileLink, 4);
		// the container as the model element's document
		final EOLink document = new EOLink(project.getUID(), element.getUID(), container.getUID(), "com.velrevia.cockpit.documentmodule", "DocumentContainerUE");
		document.setUID("Check-order-documents");
		// the container in the set, the file link in the container
		final EOLinkModificationContainer links = new EOLinkModificationContainer(project.getUID());
		links.setInsertLinks(Set.of(link(container, set, "ContainerCategory"), link(fileLink, container, "FilelinkDocumentContainer"), document));
		admin.request("frame.link", "frame.ModifyLinks", links);
		commit(admin, created(item(project.getUID(), "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet", "name", "Customer portal"), 0), 5);
		requirements(admin, project.getUID(), "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet-1", 6);
		importAndExportSeed(admin, project);

		// the Jira the requirements are exported to, and the Jira adapter's configuration as its page
		// stores it in the project (which needs a licence): an item of the configuration data module
		jira = new JiraServerStandIn(0, "jira", "jira");
		final Configuration jiraConfiguration = new Configuration();
		jiraConfiguration.setURL("http://localhost:" + jira.getPort() + "/");
		jiraConfiguration.setProject("RQ");
		jiraConfiguration.setComponent("Portal");
		final EOModuleData configurationItem = item(project.getUID(), "com.velrevia.cockpit.genericmodule.projectconfigurationdata.configurationItem", "id", "qualitycenteradapter");
		configurationItem.addAttribute("configurationValue", Configuration.getConfigurationString(jiraConfiguration));
		commit(admin, configurationItem, 8);

		results = Files.readAllLines(ClientStartTest.start("moduleprojectjobs", "configuration", ModuleProjectJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.cockpit.frame.client,com.velrevia.cockpit.client.base,com.velrevia.lib",
				"-Dcockpit.defaultserver1.name=modules", "-Dcockpit.defaultserver1.url=" + TestServer.url(),
				"-Dcockpit.defaultserver1.project.uid=" + project.getUID(), "-Dcockpit.defaultserver1.project.name=Module project")
				.resolve("result.txt")).stream().collect(Collectors.toMap(l -> l.split(" ", 2)[0], l -> l.split(" ", 2)[1]));
	}

	@AfterAll
	static void stopJira() {
		jira.stop();
	}

	static EOModuleData item(String projectUID, String typeID, String nameAttribute, String name) {
		final EOModuleData item = new EOModuleData();
		item.setUID(typeID + "-1");
		item.setTypeID(typeID);
		item.setProjectUID(projectUID);
		item.addAttribute(nameAttribute, name);
		// created by Administrator now, as the client stamps the items it commits
		final String now = Long.toString(System.currentTimeMillis());
		item.addAttribute("abstractmoduledata_creationDate", now);
		item.addAttribute("abstractmoduledata_modificationDate", now);
		item.addAttribute("abstractmoduledata_creator", "Administrator");
		item.addAttribute("abstractmoduledata_modifier", "Administrator");
		return item;
	}

	/**
	 * For File > Import and Export: the project's root section with the child section
	 * Sales, and the files a user imports: a workbook whose sheet "Customer portal" holds the
	 * requirements REQ-1 and REQ-3 (ID, Name, Description) and an XML file
	 * of a folder with two applets of the CRM documentation module, named by their repository types.
	 */
	private static void importAndExportSeed(TestClient admin, EOProject project) throws Exception {
		final EOSection root = new EOSection();
		root.setUID("module-project-root");
		root.setProjectUID(project.getUID());
		admin.request("frame.Section", "frame.AddSection", FrameProjectJobsTest.named(root, "frame.section.name", "Module project"));
		final EOSection sales = new EOSection();
		sales.setUID("module-project-sales");
		sales.setProjectUID(project.getUID());
		FrameProjectJobsTest.named(sales, EOSection.ATTRIBUTE_ID_PARENT_SECTION, root.getUID());
		admin.request("frame.Section", "frame.AddSection", FrameProjectJobsTest.named(sales, "frame.section.name", "Sales"));

		final Path dir = Files.createDirectories(Paths.get(System.getProperty("cockpit.dir")).resolveSibling("moduleprojectjobs"));
		try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = Files.newOutputStream(dir.resolve("requirements.xls"))) {
			final Sheet sheet = workbook.createSheet("Customer portal");
			final String[][] rows = {{"ID", "Name", "Description"}, {"REQ-1", "Login", "Users log in with a password."}, {"REQ-3", "Reports", "Monthly reports."}};
			for (int i = 0; i < rows.length; i++) {
				final Row row = sheet.createRow(i);
				for (int j = 0; j < rows[i].length; j++) {
					row.createCell(j).setCellValue(rows[i][j]);
				}
			}
			workbook.write(out);
		}
		final String type = "com.velrevia.cockpit.module.genericmodule-crmdocumentationmodule.object.data.moduleData.";
		final StringBuilder applets = new StringBuilder();
		for (String applet : new String[] {"Login", "Orders"}) {
			applets.append("<rcrmd:" + type + "applet><rcrmd:Properties>");
			for (String[] property : new String[][] {{"id", "AP-" + applet}, {"name", applet}, {"version", "1"}, {"title", applet}, {"relatedDocument", ""}, {"relatedDocumentName", ""}}) {
				applets.append("<rcrmd:" + type + "applet.property." + property[0] + " valueSample=\"" + property[1] + "\"/>");
			}
			applets.append("</rcrmd:Properties></rcrmd:" + type + "applet>");
		}
		Files.writeString(dir.resolve("crm.xml"), "<rcrmd:Data xmlns:rcrmd=\"urn:rcrmd\"><rcrmd:Objects><rcrmd:" + type + "folder><rcrmd:Properties><rcrmd:" + type
				+ "folder.property.name valueSample=\"Screens\"/><rcrmd:" + type + "folder.property.description valueSample=\"The portal's screens\"/></rcrmd:Properties><rcrmd:Children>"
				+ applets + "</rcrmd:Children></rcrmd:" + type + "folder></rcrmd:Objects></rcrmd:Data>");
	}

	private static EOLink link(EOModuleData item, EOModuleData parent, String linkTypeID) {
		final EOLink link = new EOLink(item.getProjectUID(), parent.getUID(), item.getUID(), "com.velrevia.cockpit.documentmodule", linkTypeID);
		link.setUID(item.getUID() + "-" + parent.getUID());
		return link;
	}

	/** Two requirements in the set, REQ-1 "Login" and REQ-2 "Logout": siblings that the data view and the export order. */
	static void requirements(TestClient admin, String projectUID, String setUID, int commitCount) throws Exception {
		final EOLinkModificationContainer links = new EOLinkModificationContainer(projectUID);
		final Set<EOLink> inSet = new java.util.HashSet<EOLink>();
		for (String[] requirement : new String[][] {{"REQ-1", "Login", "Users log in."}, {"REQ-2", "Logout", "Users log out."}}) {
			final EOModuleData item = item(projectUID, "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement", "name", requirement[1]);
			item.setUID("module-" + requirement[0]);
			item.addAttribute("id", requirement[0]);
			item.addAttribute("description", requirement[2]);
			commit(admin, created(item, commitCount), commitCount++);
			final EOLink link = new EOLink(projectUID, setUID, item.getUID(), "com.velrevia.cockpit.genericmodule.requirementsmodule3",
					"hierarchylink-genericmodule-requirementsmodule3--requirement--requirementSet");
			link.setUID(item.getUID() + "-in-set");
			inSet.add(link);
		}
		links.setInsertLinks(inSet);
		admin.request("frame.link", "frame.ModifyLinks", links);
	}

	/** The item created and last changed at the ORDER-th millisecond of today. */
	static EOModuleData created(EOModuleData item, int order) {
		final String time = String.valueOf(java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + order);
		item.addAttribute("abstractmoduledata_creationDate", time);
		item.addAttribute("abstractmoduledata_modificationDate", time);
		return item;
	}

	static void commit(TestClient client, EOModuleData item, int commitCount) throws Exception {
		final EOList<EOModuleData> created = new EOList<EOModuleData>();
		created.add(item);
		final EOCommitParameter<EOModuleData> commit = new EOCommitParameter<EOModuleData>(new EOFrameDataModification<EOModuleData>(item.getTypeID(), created,
				new EOList<EOModuleData>(), new EOList<EOModuleData>()));
		commit.setCommitInformation(new EOCommitCountAndCommitInformation(commitCount, new EOCommitInformation("c" + commitCount, new Date(),
				new EOUserInformation("PSC-Server", "", "Administrator", "Administrator", "Administrator"), "")));
		client.request("modulelib.standardmoduledata", "frame.commit_datatype", commit);
	}

	/** The server's project opens from the navigator after the login (no licence). */
	@Test
	void projectOpens() {
		assertEquals("true", results.get("login"));
		assertEquals("true", results.get("open"));
	}

	/**
	 * The Documents view shows the project's document set with its container and file link; open
	 * link on the link to a file that is missing shows the error instead.
	 */
	@Test
	void documentsViewShowsTheServersItems() {
		assertTrue(results.get("documents").matches("\\[Handbooks\\(Manuals\\([^,]+,\\),\\),\\]"), results.get("documents"));
		assertTrue(results.get("openMissingFile").startsWith("!ActionDelegateOpenFile.OpenFileErrorHead!"), results.get("openMissingFile"));
	}

	/**
	 * The frame's export wizard offers the requirements module's Excel exports (one per item
	 * type) and Jira export on the project; File > Import on the project offers the Excel imports
	 * of requirements and notes and the CRM documentation module's XML import.
	 */
	@Test
	void moduleExportsAndImportsAreOffered() {
		assertEquals("[com.velrevia.cockpit.genericmodule.exceladapter.exporter.requirementsmodule3.requirement, "
				+ "com.velrevia.cockpit.genericmodule.exceladapter.exporter.requirementsmodule3.requirementNote, "
				+ "com.velrevia.cockpit.genericmodule.exceladapter.exporter.requirementsmodule3.requirementSet, "
				+ "com.velrevia.cockpit.rqm3.qualitycenteradapter.requirementsmodule3.requirement]", results.get("moduleExports"));
		assertEquals("[com.velrevia.cockpit.genericmodule.exceladapter.importer.requirementsmodule3.requirement, "
				+ "com.velrevia.cockpit.genericmodule.exceladapter.importer.requirementsmodule3.requirementNote, "
				+ "com.velrevia.cockpit.genericmodule.riverland_crmdocumentationmodule.xmladapter.importer.crmdocumentationmodule.folder]", results.get("moduleImports"));
	}

	/**
	 * The details view shows the item selected in a data view: the requirement set's name and
	 * description, the document set's name and its number of containers.
	 */
	@Test
	void detailsViewShowsTheSelectedItem() {
		final String[] details = results.get("details").split(" \\| ");
		assertTrue(details[0].startsWith("Requirement set;Customer portal;;Name;Customer portal;Description;-;"), details[0]);
		assertTrue(details[1].matches("[^;]+;Handbooks;;[^;]+;1;.*"), details[1]);
	}

	/** Without a licence the search field of each module's data view is disabled. */
	@Test
	void searchNeedsALicence() {
		assertEquals("1 disabled 1 disabled", results.get("searchWithoutLicence"));
	}

	/** Edit > Deselect all empties the data view's selection. */
	@Test
	void deselectAllEmptiesTheSelection() {
		assertEquals("1 0 0", results.get("deselectAll"));
	}

	/** The project's properties dialog has the Jira adapter's configuration page. */
	@Test
	void projectPropertiesHaveTheJiraConfiguration() {
		assertTrue(results.get("projectProperties").contains("!ConfigurationPage.Name!,"), results.get("projectProperties"));
	}

	/** The new set wizard (reached behind New set's licence check) finishes only with a name. */
	@Test
	void newSetNeedsAName() {
		assertEquals("false true", results.get("newSetName"));
	}

	/**
	 * The requirements module's data view shows the project's requirement set with its two
	 * requirements, in their order; without a licence,
	 * new items (root and child), show history and delete are disabled on it, as are the Documents'
	 * new set, and new container and delete on its set.
	 */
	@Test
	void requirementsViewShowsTheServersItemsAndItsItemJobsNeedALicence() {
		assertTrue(results.get("requirements").contains("[Customer portal(REQ-1 - Login,REQ-2 - Logout,),]"), results.get("requirements"));
		assertEquals("false false false false false false false", results.get("itemCommandsWithoutLicence"));
	}

	/**
	 * The context menu of REQ-1 in the requirements view holds the module's new item commands and
	 * show history, disabled without a licence, as is Properties (the requirement's editor).
	 */
	@Test
	void requirementContextMenuHasTheItemCommands() {
		assertTrue(results.get("requirementContextMenu").startsWith("REQ-1 - Login [")
				&& results.get("requirementContextMenu").endsWith(",New requirement set:false,New requirement set:false,New requirement:false,"
						+ "New requirement note:false,New item for model element:false,Show history:false,Properties Alt+Enter:false,]"),
				results.get("requirementContextMenu"));
	}

	/**
	 * Properties on the document set, its container and its file link is refused without the
	 * licence to modify documents; behind that check the properties dialog shows the item's page.
	 */
	@Test
	void documentPropertiesNeedALicence() {
		assertTrue(results.get("documentProperties").matches("Handbooks false \\[!Category.ModuleDataName!,\\] \\| Manuals false \\[!DocumentContainer.ModuleDataName!,\\] \\| "
				+ "[^ ]+ false \\[!RLFileSystemLink.ModuleDataName!,\\] \\| "), results.get("documentProperties"));
	}

	/** Selecting the container linked to the model element (its plan highlighting) logs nothing. */
	@Test
	void selectingALinkedContainerLogsNothing() {
		assertEquals("Manuals []", results.get("selectLinkedContainer"));
	}

	/**
	 * The Jira adapter's configuration page shows the configuration stored in the project (an item
	 * of the configuration data module, read through the frame's configuration manager); storing a
	 * change needs the licence to modify the module's items: without it OK stores nothing and the
	 * page logs the refusal.
	 */
	@Test
	void jiraConfigurationIsStoredOnlyWithALicence() {
		assertTrue(results.get("jiraConfiguration").matches("http://localhost:" + jira.getPort() + "/ \\[.*GeneralConfigurationPage - .*"
				+ "EXPermissionDenied: !EXPermissionDenied.NoLicense!.*\\] Portal"), results.get("jiraConfiguration"));
	}

	/**
	 * The Jira export of requirements (File > Export) logs in to the Jira of the stored
	 * configuration with the user of its login page: a wrong password gives Jira's refusal, the
	 * right one an export that creates an issue per requirement in the configured project and
	 * component.
	 */
	@Test
	void jiraExportCreatesTheRequirementsAsIssues() {
		final String[] exports = results.get("jiraExport").split(" \\| ");
		assertTrue(exports[0].contains("Jira answered 401 to GET http://localhost:" + jira.getPort() + "/rest/api/2/search"), exports[0]);
		assertTrue(exports[1].endsWith(":!AbstractExporterManager.ExportSuccessful!;"), exports[1]);
		assertEquals("[RQ-1 Login: Users log in. Portal, RQ-2 Logout: Users log out. Portal]", jira.getIssues().stream().map(issue -> issue.path("key").asText() + " "
				+ issue.path("fields").path("summary").asText() + ": " + issue.path("fields").path("description").asText() + " "
				+ issue.path("fields").path("components").path(0).path("name").asText()).collect(Collectors.toList()).toString());
	}

	/**
	 * The filter button of the Documents view opens the filter dialog; a container name that no
	 * container has, confirmed with OK, leaves the set without its container.
	 */
	@Test
	void filterDialogNarrowsTheDocumentsView() {
		assertTrue(results.get("filter").matches("\\[Handbooks\\(Manuals\\([^,]+,\\),\\),\\] \\[Handbooks,\\]"), results.get("filter"));
	}

	/**
	 * File > Export, the requirements' Excel export: the workbook has a sheet for the requirement
	 * set with a row for each requirement, in their order (the answer to open the file is No).
	 */
	@Test
	void excelExportWritesARowPerRequirement() throws Exception {
		assertTrue(results.get("excelExport").endsWith(": !ExcelExport.OpenExportDialogue.Message!;"), results.get("excelExport"));
		try (Workbook workbook = WorkbookFactory.create(Paths.get(System.getProperty("cockpit.dir")).resolveSibling("moduleprojectjobs/exported.xls").toFile())) {
			final Sheet sheet = workbook.getSheet("Customer portal");
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("ID Name Description", sheet.getRow(0).getCell(1) + " " + sheet.getRow(0).getCell(2) + " " + sheet.getRow(0).getCell(3));
			assertEquals("REQ-1 Login Users log in.", sheet.getRow(1).getCell(1) + " " + sheet.getRow(1).getCell(2) + " " + sheet.getRow(1).getCell(3));
			assertEquals("REQ-2 Logout Users log out.", sheet.getRow(2).getCell(1) + " " + sheet.getRow(2).getCell(2) + " " + sheet.getRow(2).getCell(3));
		}
	}

	/**
	 * File > Import, the requirements' Excel import of the workbook: Next on the file page shows
	 * the mapping page with each column on its attribute; the ID column put on the Name attribute
	 * too gives the error for two columns on one attribute and blocks Finish; back on ID, Finish
	 * imports the rows into the set (the import needs no licence; the rows are local changes of
	 * the project): REQ-1 is updated and REQ-3 added.
	 */
	@Test
	void excelImportMapsTheColumnsAndImportsTheRows() {
		assertEquals("AttributeMappingPage ID (!ColumnDescription.DataType.SingleLineString!)>ID Name (!ColumnDescription.DataType.SingleLineString!)>Name "
				+ "Description (!ColumnDescription.DataType.SingleLineString!)>Description | !AttributeMappingPage.MultipleDataPotsMappedToSameAttribute! (Name) false "
				+ "| null true | !ImportWizard.ImportSucceededMessage_Title!: !ImportWizard.ImportSucceededMessage_DefaultText!; "
				+ "[REQ-1 - Login: Users log in with a password., REQ-2 - Logout: Users log out., REQ-3 - Reports: Monthly reports.]", results.get("excelImport"));
	}

	/**
	 * File > Import, the CRM documentation module's XML import of a folder with two applets: the
	 * objects are recognised by their types and their creation is refused by the module's licence
	 * check (the problems dialog, then the failed import).
	 */
	@Test
	void xmlImportRecognisesTheObjectsAndIsRefusedWithoutALicence() {
		assertEquals("!RepositorySnippetImporter.ProblemsDialogue.Title!: !RepositorySnippetImporter.ProblemsDialogue.Title!; !RepositorySnippetImporter.ProblemsDialogue.Message!;"
				+ "[!RepositorySnippetImporter.ProblemsDialogue.Consequence! / !EXPermissionDenied.NoLicense!] !ImportWizard.ImportFailedMessage_Title!: !ImportAgent.ImportFailed!;",
				results.get("xmlImport"));
	}

	/** The link view shows, for the model element selected in the model element view, its document container. */
	@Test
	void linkViewShowsTheElementsDocuments() {
		assertTrue(results.get("linkView").matches("\\[Check order[^,]*,\\] \\[Check order\\([^(]+\\(Manuals,\\),\\),\\]"), results.get("linkView"));
	}

	/**
	 * A requirement linked to a model element (saved locally, not committed) and then unlinked
	 * stays unlinked, without any dialog, when the project is closed and opened again.
	 */
	@Test
	void deletedLocalLinkStaysDeletedAfterReopening() {
		assertEquals("[Check order] [] [] []", results.get("unlinkedRequirement"));
	}
}
