/*
 * Runs single version 0 migrators on small dumps and checks the files they leave behind. Each test
 * writes only the files its migrator reads, usually the project list PROJECTS and files of project
 * P1. It then runs the migrator through migrate, or directly on a zipped server dump, and reads
 * the results back with the decoding helpers of DumpTestSupport.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOSection_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOUniqueElement_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricServerDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators.InternalPlanVersionIDMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators.MissingPlanHistoryMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators.PlanModCountMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.projectlogomigrator.ProjectLogoMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.uniqueelementtypemigrator.UniqueElementTypeMigrator;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The frame's migrators of version 0 dumps, each on a small dump of the files it reads.
 */
class Version0MigratorsTest extends DumpTestSupport {

	/**
	 * Opens a version 0 view over the dump, runs the migrator on it and closes the view before the
	 * test reads any file back; an exception from any step reaches the test.
	 */
	private void migrate(final ICockpitMigrator migrator) throws Exception {
		final HistoricProjectDumpView_0_ view = new HistoricProjectDumpView_0_(access());
		migrator.migrateProjectDump(view);
		view.closeView();
	}

	@Test
	void frameDumpDirectoryMigratorRenamesTheFrameDirectoryOfServerDumps() throws Exception {
		// A server dump with frame data under the old request-handler directory name, zipped and
		// then opened as a server dump.
		write("server/com.velrevia.cockpit.frame.server.RHDumpRequestHandler/P1/frame/frameData.xml", "<List/>");
		final File zip = file("server.zip");
		Zip.createZipFile(file("server"), zip);
		final ServerDumpFileAccess_ForClient serverDump = new ServerDumpFileAccess_ForClient(zip);

		new FrameDumpDirectoryMigrator().migrateServerDump(new HistoricServerDumpView_0_(serverDump));

		// The data now lies in the COCKPIT_FRAME module directory, and the old directory is gone.
		assertTrue(new File(serverDump.getModuleDirectory("COCKPIT_FRAME"), "P1/frame/frameData.xml").isFile());
		assertFalse(new File(serverDump.getRootDirectoryOfUnzippedServerDumpFile(), "com.velrevia.cockpit.frame.server.RHDumpRequestHandler").exists());
	}

	@Test
	void moduleDumpDirectoryMigratorGivesModuleDirectoriesTheirModuleIDs() throws Exception {
		write("projects.xml", PROJECTS);
		// Two module directories with old names, and no cmm directory.
		write("P1/frame/de.welreren.fmca.msprojectmodule.server.DumpAgent/pmm.xml", "<x/>");
		write("P1/frame/ac1.ism_dump_agent/issues.xml", "<x/>");

		migrate(new ModuleDumpDirectoryMigrator());

		// The old names become PMM and ISM, the ISM directory under its old name is removed, and a
		// cmm directory appears.
		assertTrue(file("P1/frame/PMM/pmm.xml").isFile());
		assertTrue(file("P1/frame/ISM/issues.xml").isFile());
		assertTrue(file("P1/frame/cmm").isDirectory());
		assertFalse(file("P1/frame/ac1.ism_dump_agent").exists());
	}

	@Test
	void missingDumpFilesMigratorCreatesTheMissingDataFiles() throws Exception {
		write("projects.xml", PROJECTS);
		// Stakeholders.xml exists with one stakeholder and the cmm directory exists; every other
		// data file is missing.
		write("P1/frame/Stakeholders.xml", "<List><frame.stakeholder datauid=\"S1\"/></List>");
		file("P1/frame/cmm").mkdirs();

		migrate(new MissingDumpFilesMigrator());

		// Seven files, two of them inside cmm, must each decode to an empty list, while the
		// existing Stakeholders.xml keeps its one entry.
		for (final String name : new String[] { "Roles.xml", "StakeholdersRoles.xml", "userDefinedAttributeTypes.xml", "frameData.xml",
				"cmm/cmm_data.xml", "cmm/cmm_data_log.xml", "modificationLog.xml" }) {
			assertTrue(((EOList<?>) read("P1/frame/" + name)).isEmpty(), name);
		}
		assertEquals(1, ((EOList<?>) read("P1/frame/Stakeholders.xml")).size());
	}

	@Test
	void sectionsAndPlansFileMigratorSplitsTheSectionTree() throws Exception {
		write("projects.xml", PROJECTS);
		// Root section S0 holds plan PL1 and subsection S1, which holds plan PL2.
		write("P1/frame/sectionsAndPlans.xml", "<frame.section uid=\"S0\" projectuid=\"P1\">"
				+ "<frame.plan uid=\"PL1\" projectuid=\"P1\"/>"
				+ "<frame.section uid=\"S1\" projectuid=\"P1\"><frame.plan uid=\"PL2\" projectuid=\"P1\"/></frame.section>"
				+ "</frame.section>");

		migrate(new SectionsAndPlansFileMigrator());

		final EOList<?> sections = read("P1/frame/sections.xml");
		// Sections come out with S1 before its parent S0 and plans in the order PL1, PL2, and the
		// combined file is deleted.
		assertEquals("S1", ((EOSection_V0) sections.get(0)).getUID());
		assertEquals("S0", ((EOSection_V0) sections.get(1)).getUID());
		final EOList<?> plans = read("P1/frame/plans.xml");
		assertEquals("PL1", ((EOPlan_V0) plans.get(0)).getUID());
		assertEquals("PL2", ((EOPlan_V0) plans.get(1)).getUID());
		assertFalse(file("P1/frame/sectionsAndPlans.xml").exists());
	}

	@Test
	void sectionsAndPlansFileMigratorRefusesAnotherRoot() throws Exception {
		write("projects.xml", PROJECTS);
		// The root element is a List instead of a section.
		write("P1/frame/sectionsAndPlans.xml", "<List/>");

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new SectionsAndPlansFileMigrator()));
		assertEquals("The file sectionsAndPlans.xml does not exist or contains elements not of expected type EOSection_V0.", e.getMessage());
	}

	@Test
	void missingPlanHistoryMigratorGivesPlainPlanFilesAHistory() throws Exception {
		write("projects.xml", PROJECTS);
		// The plan is a plain file PL1 containing "plan", not a directory.
		write("P1/frame/plans/PL1", "plan");

		migrate(new MissingPlanHistoryMigrator());

		// PL1 becomes a directory holding the content as version 1, plus a history with one item
		// of version 1 for project P1.
		assertEquals("plan", text("P1/frame/plans/PL1/PL1_v_1"));
		final EOFileHistoryItem_V0 item = (EOFileHistoryItem_V0) ((EOList<?>) read("P1/frame/plans/PL1/history.xml")).get(0);
		assertEquals(1, item.getVersionNumber());
		assertEquals("P1", item.getProjectUID());
	}

	@Test
	void internalPlanVersionIDMigratorLetsVersionsStartAt1() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/plans/PL1/PL1_v_0", "first");
		write("P1/frame/plans/PL1/PL1_v_1", "second");
		// Versions 0 and 1, each with its history item.
		write("P1/frame/plans/PL1/history.xml", "<List>" + historyItem("PL1", 0) + historyItem("PL1", 1) + "</List>");

		migrate(new InternalPlanVersionIDMigrator());

		// Every version moves up by one: first becomes version 1 and second becomes version 2.
		assertEquals("first", text("P1/frame/plans/PL1/PL1_v_1"));
		assertEquals("second", text("P1/frame/plans/PL1/PL1_v_2"));
		int versions = 0;
		for (final Object item : (EOList<?>) read("P1/frame/plans/PL1/history.xml")) {
			versions += ((EOFileHistoryItem_V0) item).getVersionNumber();
		}
		// Summing the history's version numbers checks them without relying on item order: 1 + 2 =
		// 3, where the old numbers would give 0 + 1 = 1.
		assertEquals(1 + 2, versions);
	}

	@Test
	void internalPlanVersionIDMigratorNeedsTheHistory() throws Exception {
		write("projects.xml", PROJECTS);
		// A version file exists but no history.xml.
		write("P1/frame/plans/PL1/PL1_v_1", "plan");

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new InternalPlanVersionIDMigrator()));
		assertTrue(e.getMessage().startsWith("Plan versions file does not exits"), e.getMessage());
	}

	@Test
	void planModCountMigratorTakesTheHighestVersion() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\" modCount=\"0\"/></List>");
		// plans.xml says modCount 0, while the history reaches version 2.
		write("P1/frame/plans/PL1/history.xml", "<List>" + historyItem("PL1", 1) + historyItem("PL1", 2) + "</List>");

		migrate(new PlanModCountMigrator());

		// The modCount is raised to the highest version in the history, 2.
		assertEquals(2, ((EOPlan_V0) ((EOList<?>) read("P1/frame/plans.xml")).get(0)).getModCount());
	}

	@Test
	void planVersionMigratorsPassAPlanWithAnEmptyHistory() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\" modCount=\"0\"/></List>");
		// An empty history, run through both plan migrators in turn.
		write("P1/frame/plans/PL1/history.xml", "<List/>");

		migrate(new InternalPlanVersionIDMigrator());
		migrate(new PlanModCountMigrator());

		// With no versions in the history, the plan ends with modCount 1 rather than 0.
		assertEquals(1, ((EOPlan_V0) ((EOList<?>) read("P1/frame/plans.xml")).get(0)).getModCount());
	}

	@Test
	void planModCountMigratorNeedsThePlansFile() throws Exception {
		write("projects.xml", PROJECTS);
		// The frame directory exists but plans.xml does not.
		file("P1/frame").mkdirs();

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new PlanModCountMigrator()));
		assertTrue(e.getMessage().startsWith("The file plans.xml does not exist"), e.getMessage());
	}

	@Test
	void projectLogoMigratorMakesTheLogoAVersionedFile() throws Exception {
		write("projects.xml", PROJECTS);
		// A plain logo file containing "png".
		write("P1/frame/logo", "png");

		migrate(new ProjectLogoMigrator());

		// The logo's directory name is not fixed, so the test lists files/image and expects
		// exactly one entry whose version 1 holds the old content.
		final File[] logoDirectories = file("P1/frame/files/image").listFiles();
		assertEquals(1, logoDirectories.length);
		assertEquals("png", text("P1/frame/files/image/" + logoDirectories[0].getName() + "/1"));
		final EOProject_V0 project = (EOProject_V0) ((EOList<?>) read("projects.xml")).get(0);
		boolean logo = false;
		// The project in projects.xml must now carry a frame.project.logo attribute.
		for (final EOAttribute_V0 attribute : project.getAttributes()) {
			logo |= attribute.getAttributeTypeUID().getUID().equals("frame.project.logo");
		}
		assertTrue(logo);
	}

	@Test
	void uniqueElementTypeMigratorJoinsTypesAndTellsApartClashingNames() throws Exception {
		write("projects.xml", PROJECTS);
		// Two elements of different types share the display name Pump.
		write("P1/frame/uniqueElements.xml", "<List>"
				+ "<frame.uniqueelement elementuid=\"UE1\" projectuid=\"P1\" elementtype=\"fmc.pn.transition\" displayname=\"Pump\"/>"
				+ "<frame.uniqueelement elementuid=\"UE2\" projectuid=\"P1\" elementtype=\"fmc.bd.agent\" displayname=\"Pump\"/>"
				+ "</List>");

		migrate(new UniqueElementTypeMigrator());

		final Map<String, EOUniqueElement_V0> elements = new HashMap<String, EOUniqueElement_V0>();
		for (final Object element : (EOList<?>) read("P1/frame/uniqueElements.xml")) {
			elements.put(((EOUniqueElement_V0) element).getUID(), (EOUniqueElement_V0) element);
		}
		// UE1's type becomes bpre.function and its name gains the suffix (Process Step), while UE2
		// keeps Pump, so the two names no longer clash.
		assertEquals("bpre.function", MigratorHelper_V0.getStringAttribute(elements.get("UE1"), "frame.uniqueElement.elementType", "elementtype"));
		assertEquals("Pump", MigratorHelper_V0.getStringAttribute(elements.get("UE2"), "frame.uniqueElement.displayName", "displayname"));
		assertEquals("Pump (Process Step)", MigratorHelper_V0.getStringAttribute(elements.get("UE1"), "frame.uniqueElement.displayName", "displayname"));
	}

	@Test
	void dumpWithoutProjectListFails() throws Exception {
		// Nothing is written, so the run fails for lack of projects.xml.
		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new MissingDumpFilesMigrator()));
		assertEquals("Invalid project dump file: projects file could not be found (projects.xml)", e.getMessage());
	}

	private static String historyItem(final String planUID, final int version) {
		// One history item of project P1 with file type planFile, for the given plan UID and
		// version number.
		return "<frame.filehistoryitem uid=\"" + planUID + "\" projectUID=\"P1\" fileTypeID=\"planFile\" versionNumber=\"" + version + "\"/>";
	}
}
