/*
 * Writes version 0 data as raw XML into a temporary directory, runs the migration, and decodes or
 * reads what it left behind. A dump is migrated through a historic dump view that wraps the
 * directory. A project file is zipped, and opening it runs the migrators registered for the test.
 * The checks cover attribute mapping, the removal of the old issue data, the links that are
 * created, and the failure when link data is missing.
 */
package com.velrevia.cockpit.issuemodule1migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.MigratorTestRegistry;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue module 1 data of a version 0 project dump or project file becomes issue module 2 module
 * data and links.
 */
class ISM1MigratorTest {

	/**
	 * Combines the module, frame and basic object factories, so that read can decode both the
	 * module data containers in cmm_data.xml and the link container in links.xml.
	 */
	private static final IEncodableObjectFactory FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
			V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault() });

	/**
	 * JUnit gives each test a fresh directory. It is the dump root, and in the project file test
	 * it is also the place where the archive is staged.
	 */
	@TempDir
	File dump;

	@Test
	void migratesIssuesNotesAndTheirLinks() throws Exception {
		writeDump(true);

		migrate();

		final File frame = new File(this.dump, "P1/frame");
		// After a successful migration the old issue module directory is gone.
		assertFalse(new File(frame, "ISM").exists());
		final Map<String, EOModuleData_V0> items = new HashMap<String, EOModuleData_V0>();
		// The file decodes to a list of containers that hold module data items. Items are keyed by
		// data type UID, so one item per type is expected, and a second item of the same type
		// would overwrite the first.
		for (final Object container : (EOList<?>) read(new File(frame, "cmm/cmm_data.xml"))) {
			for (final Object item : ((EOModuleDataContainer_V0<?>) container).getModuleDataItems()) {
				items.put(((EOModuleData_V0) item).getDataTypeUid(), (EOModuleData_V0) item);
			}
		}
		final EOModuleData_V0 issue = items.get("com.velrevia.cockpit.genericmodule.issuemodule2.issue");
		// Traced from the dump: title "Pump+leaks" becomes "Pump leaks", status 20 becomes "2",
		// priority 30 becomes "3", ownerName becomes responsible, and modCount 2 becomes 3.
		assertEquals("Pump leaks", issue.getAttribute("title"));
		assertEquals("OP_00001", issue.getAttribute("id"));
		assertEquals("3", issue.getAttribute("priority"));
		assertEquals("2", issue.getAttribute("status"));
		assertEquals("Eva", issue.getAttribute("responsible"));
		assertEquals(3, issue.getModCount());
		// The note's text attribute, "Seal+ordered" in the dump, ends up as the description "Seal
		// ordered".
		assertEquals("Seal ordered", items.get("com.velrevia.cockpit.genericmodule.issuemodule2.issueNote").getAttribute("description"));
		final EOModuleData_V0 issueSet = items.get("com.velrevia.cockpit.genericmodule.issuemodule2.issueSet");

		final Map<String, EOLink_V0> links = new HashMap<String, EOLink_V0>();
		for (final EOLink_V0 link : ((EOLinkDataContainer_V0) read(new File(frame, "links.xml"))).getLinks()) {
			links.put(link.getLinkTypeID(), link);
		}
		// The dump has two links, and one more is expected. The hierarchy link from the issue to
		// an issue set does not come from any link in the dump.
		assertEquals(3, links.size());
		// L1 ran from issue I1 to UE1. It keeps UE1 as the linkable object and now points at the
		// new issue's UID as its module data.
		assertEquals("UE1", links.get("modelelementlink-genericmodule-issuemodule2--issue").getLinkableObjectUID());
		assertEquals(issue.getUid(), links.get("modelelementlink-genericmodule-issuemodule2--issue").getModuleDataUID());
		assertEquals(issueSet.getUid(), links.get("hierarchylink-genericmodule-issuemodule2--issue--issueSet").getLinkableObjectUID());
		// L2 ran from note N1 to issue I1 and becomes a hierarchy link whose linkable object is
		// the migrated issue.
		assertEquals(issue.getUid(), links.get("hierarchylink-genericmodule-issuemodule2--issueNote--issue").getLinkableObjectUID());
	}

	@Test
	void dumpWithoutLinksFails() throws Exception {
		writeDump(false);

		// migrate throws before it reaches closeView, so the view stays open in this test.
		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		assertEquals("Can't read link data.", e.getMessage());
		// The failed migration leaves the old issues file in place.
		assertTrue(new File(this.dump, "P1/frame/ISM/issues.xml").isFile());
	}

	@Test
	void projectFileOfVersion0IsMigratedWhenOpened() throws Exception {
		// Registers the migrators so that opening a version 0 project file migrates it.
		MigratorTestRegistry.install();
		// A main data file with project P1, a root section, one issue in the ISM_ISSUES list and
		// its link to unique element UE1. The remaining role lists are present but empty.
		write("acp/maindata", "<List><List role=\"metadata\"><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\" projectname=\"Plant\"/></List>"
				+ "<List role=\"sections\"><frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/></List>"
				+ "<List role=\"links\"><frame.link UID=\"L1\" projectUID=\"P1\" linkTypeID=\"LinkIssueUniqueElement\" moduleID=\"ISM\" linkStartItemUID=\"I1\" linkEndItemUID=\"UE1\"/></List>"
				+ "<List role=\"unique elements\"/><List role=\"unique element occurences\"/><List role=\"plans\"/><List role=\"permissions\"/>"
				+ "<List role=\"stakeholders\"/><List role=\"stakeholder roles\"/><List role=\"frame_data\"/>"
				+ "<List role=\"module data\"><List role=\"module. IssueModule\"><List role=\"ISM_ISSUES\">"
				+ "<ac1.ism.issue datauid=\"I1\" projectUID=\"P1\" modCount=\"2\" title=\"Pump+leaks\" ownerName=\"Eva\" status=\"20\" priority=\"30\"/>"
				+ "</List></List></List></List>");
		final File acp = new File(this.dump, "project.acp");
		Zip.createZipFile(new File(this.dump, "acp"), acp);

		// Opening the project file unzips it into a directory, and that directory's maindata is
		// read below.
		final ProjectFileAccess projectFile = new ProjectFileAccess(acp, ProjectFileAccess.TYPE_PROJECT_FILE, null);

		final String mainData = Files.readString(new File(projectFile.getRootDirectoryOfUnzippedProjectFile(), "maindata").toPath());
		// In the stored XML the title keeps its raw form "Pump+leaks" as a value attribute, and
		// the old list role must be gone. mainData is the failure message, so a failing run shows
		// the whole file.
		assertTrue(mainData.contains("com.velrevia.cockpit.genericmodule.issuemodule2.issue") && mainData.contains("title\" value=\"Pump+leaks")
				&& mainData.contains("modelelementlink-genericmodule-issuemodule2--issue") && !mainData.contains("ISM_ISSUES"), mainData);
	}

	private void migrate() throws Exception {
		final HistoricProjectDumpView_0_ view = new HistoricProjectDumpView_0_(new ProjectDumpFileAccess_ForClient(this.dump));
		new ISM1Migrator().migrateProjectDump(view);
		view.closeView();
	}

	private void writeDump(final boolean withLinks) throws Exception {
		// Lists project P1, whose frame data the other files place under P1/frame.
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		// An empty module data list, which is where the test later looks for the migrated items.
		write("P1/frame/cmm/cmm_data.xml", "<List/>");
		write("P1/frame/ISM/issues.xml", "<ac1.ism.clientContainer>"
				+ "<List role=\"issues\"><ac1.ism.issue datauid=\"I1\" projectUID=\"P1\" modCount=\"2\" title=\"Pump+leaks\" ownerName=\"Eva\" status=\"20\" priority=\"30\"/></List>"
				+ "<List role=\"notes\"><ac1.ism.note datauid=\"N1\" projectUID=\"P1\" text=\"Seal+ordered\" category=\"info\"/></List>"
				+ "</ac1.ism.clientContainer>");
		// Leaving out links.xml sets up the failure case in dumpWithoutLinksFails.
		if (withLinks) {
			write("P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\">"
					+ "<frame.link UID=\"L1\" projectUID=\"P1\" linkTypeID=\"LinkIssueUniqueElement\" moduleID=\"ISM\" linkStartItemUID=\"I1\" linkEndItemUID=\"UE1\"/>"
					+ "<frame.link UID=\"L2\" projectUID=\"P1\" linkTypeID=\"LinkNoteIssue\" moduleID=\"ISM\" linkStartItemUID=\"N1\" linkEndItemUID=\"I1\"/>"
					+ "</List></frame.linkdatacontainer>");
		}
	}

	private void write(final String path, final String xml) throws Exception {
		final File file = new File(this.dump, path);
		// Creates any missing parent directories, such as P1/frame/ISM, before the file is
		// written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
	}

	private static Object read(final File file) throws Exception {
		return new XMLDecoder().decodeXMLFile(file, FACTORY, true);
	}
}
