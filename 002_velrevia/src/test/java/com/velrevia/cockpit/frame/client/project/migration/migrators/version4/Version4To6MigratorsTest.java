/*
 * Tests each build a minimal version 4, 5 or 6 project dump, or a zipped server dump, run one
 * migrator on it and decode the rewritten files to check the result. migrate4, migrate5 and
 * migrate6 differ only in the view class they open, so each test must use the one matching the
 * version its migrator belongs to. File meta information items written by the version 4 and 5
 * migrators are read back through read5. Failure tests compare the start or whole of the
 * MigrationFailedException message.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileDescription_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOCommitCountAndCommitInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOCommitInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version4.EOUserInformation_V4;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOFileMetaInformation_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricProjectDumpView_4_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricServerDumpView_4_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version5.HistoricProjectDumpView_5_;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version6.HistoricProjectDumpView_6_;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version5.FileCreationDateMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version5.UniqueElementEmptyNameMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version6.MECategoryPermissionMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version6.ObjectTypeCategoryListMigrator;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.message.EOPermission;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The frame's migrators of version 4, 5 and 6 dumps, each on a small dump of the files it reads.
 */
class Version4To6MigratorsTest extends DumpTestSupport {

	/**
	 * Opens a version 4 view, migrates and closes it before the test reads any file; migrate5 and
	 * migrate6 follow the same order.
	 */
	private void migrate4(final ICockpitMigrator migrator) throws Exception {
		final HistoricProjectDumpView_4_ view = new HistoricProjectDumpView_4_(access());
		migrator.migrateProjectDump(view);
		view.closeView();
	}

	private void migrate5(final ICockpitMigrator migrator) throws Exception {
		final HistoricProjectDumpView_5_ view = new HistoricProjectDumpView_5_(access());
		migrator.migrateProjectDump(view);
		view.closeView();
	}

	private void migrate6(final ICockpitMigrator migrator) throws Exception {
		final HistoricProjectDumpView_6_ view = new HistoricProjectDumpView_6_(access());
		migrator.migrateProjectDump(view);
		view.closeView();
	}

	/**
	 * R1 is a server level permission (subset SERVER) to open project P1; R2 is a project level
	 * permission to modify all attributes of unique elements. Three tests share this list.
	 */
	private static final String PERMISSIONS = "<List>"
			+ "<Permission permissionUID=\"R1\" subSetType=\"SERVER\" subSetUID=\"SERVER\" operandType=\"frame.project\" operandUID=\"P1\" operation=\"openProject\" ownerID=\"eva\" ownerType=\"0\"/>"
			+ "<Permission permissionUID=\"R2\" subSetType=\"project\" subSetUID=\"P1\" operandType=\"frame.project\" operandUID=\"P1\" operation=\"modifyAllAttributes\" operation2=\"com.velrevia.cockpit.uniqueelement\" ownerID=\"eva\" ownerType=\"0\"/>"
			+ "</List>";

	/**
	 * One commit C1 dated 5000 by eva, recorded under commit count 1.
	 */
	private static final String COMMITS = "<List><commitcountandcommitinformation commitcount=\"1\">"
			+ "<commitinformation commituid=\"C1\" commitdate=\"5000\"><userinformation directorytype=\"\" directorynameorurl=\"\" distinguishedname=\"\" loginid=\"eva\" realname=\"Eva\"/></commitinformation>"
			+ "</commitcountandcommitinformation></List>";

	@Test
	void fileTypesAndVersionsMigratorMovesFilesIntoTheFilesRootAndLogsCommits() throws Exception {
		write("projects.xml", PROJECTS);
		// The dump is built from EO objects written with writeToFile instead of raw XML; every
		// date here uses the same time of 1000000 ms.
		final long time = 1000000L;
		final EOList<EOCommitCountAndCommitInformation_V4> commits = new EOList<EOCommitCountAndCommitInformation_V4>();
		commits.add(new EOCommitCountAndCommitInformation_V4(1, new EOCommitInformation_V4("C1", new Date(time), new EOUserInformation_V4("", "", "", "eva", "Eva"), "first")));
		// The frame directory is created before the first writeToFile into it.
		file("P1/frame").mkdirs();
		commits.writeToFile(file("P1/frame/commitInformation.xml"));
		final EOPlan_V0 plan = new EOPlan_V0();
		plan.setUID("PL1");
		plan.setProjectUID("P1");
		plan.setDataTypeID("frame.plan");
		plan.setModTime(new Timestamp(time));
		final EOAttribute_V0 planFile = new EOAttribute_V0();
		// The plan's file attribute points to file F1, version 1, with the original name
		// pump.bpre.
		planFile.setAttributeTypeID(new EOAttributeTypeID_V0("frame.plan.planfiledescription", "planfiledescription"));
		planFile.setValueAsEO(new EOFileDescription_V0(new EOFileID_V0("F1", "1"), "pump.bpre"));
		plan.addAttribute(planFile);
		final EOList<EOPlan_V0> plans = new EOList<EOPlan_V0>();
		plans.add(plan);
		plans.writeToFile(file("P1/frame/plans.xml"));
		// Every other file the migrator reads starts as an empty list, including the two under
		// cmm.
		for (final String name : new String[] { "sections.xml", "uniqueElements.xml", "Stakeholders.xml", "Roles.xml", "frameData.xml", "cmm/cmm_data.xml", "cmm/cmm_data_log.xml" }) {
			write("P1/frame/" + name, "<List/>");
		}
		// Version 1 of F1 holds "plan", and its history item names the same file, project, version
		// and original name.
		write("P1/frame/files/file/versions_F1/1", "plan");
		final EOList<EOFileHistoryItem_V0> history = new EOList<EOFileHistoryItem_V0>();
		history.add(new EOFileHistoryItem_V0("F1", "P1", "file", "", 1, "eva", new Timestamp(time), "", "pump.bpre"));
		history.writeToFile(file("P1/frame/files/file/versions_F1/versions1"));

		migrate4(new FileTypesAndVersionsMigrator());

		// The old files/file tree must be gone. The file's meta information gives a new file UID
		// whose file directly under files holds "plan", and it keeps pump.bpre as the original
		// name.
		assertFalse(file("P1/frame/files/file").exists());
		final EOFileMetaInformation_V5 meta = (EOFileMetaInformation_V5) ((EOList<?>) read5("P1/frame/files/metainformation.xml")).get(0);
		assertEquals("plan", text("P1/frame/files/" + meta.getFileUID()));
		assertEquals("pump.bpre", meta.getOriginalFileName());
		final String migratedPlans = text("P1/frame/plans.xml");
		// The existing commit has count 1, and the rewritten plans are expected to show
		// commitCount 2 and to refer to the new file UID, as the plan history must too.
		assertTrue(migratedPlans.contains("uID=\"PL1\"") && migratedPlans.contains("commitCount=\"2\"") && migratedPlans.contains(meta.getFileUID()), migratedPlans);
		assertTrue(text("P1/frame/plans_history.xml").contains(meta.getFileUID()));
	}

	@Test
	void fileTypesAndVersionsMigratorNeedsTheFilesOfFileAttributes() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/commitInformation.xml", COMMITS);
		// The plan's file attribute references F1 version 1, but no file for it is written, which
		// must fail with the message starting as below.
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\" dataTypeID=\"frame.plan\"><frame.attribute><frame.attributeTypeID uID=\"frame.plan.planfiledescription\"/>"
				+ "<frame.filedescription><frame.fileID><frame.datatype.string role=\"fileID\" value=\"F1\"/><frame.datatype.string role=\"versionID\" value=\"1\"/></frame.fileID></frame.filedescription>"
				+ "</frame.attribute></frame.plan></List>");

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate4(new FileTypesAndVersionsMigrator()));
		assertTrue(e.getMessage().startsWith("File attribute for which the referenced file does not exist"), e.getMessage());
	}

	@Test
	void projectPermissionMigratorKeepsOnlyServerPermissionsInServerDumps() throws Exception {
		// The permission table is zipped as a server dump and opened through a version 4 server
		// view.
		write("server/pscPermissionTable.xml", PERMISSIONS);
		final File zip = file("server.zip");
		Zip.createZipFile(file("server"), zip);
		final ServerDumpFileAccess_ForClient serverDump = new ServerDumpFileAccess_ForClient(zip);
		final HistoricServerDumpView_4_ view = new HistoricServerDumpView_4_(serverDump);

		new ProjectPermissionMigrator().migrateServerDump(view);
		view.closeView();

		// The list is read from the view after closeView; only the server level R1 may remain, so
		// R2, the project level one, must be dropped.
		assertEquals(1, view.getPermissionList().size());
		assertEquals("R1", view.getPermissionList().get(0).getPermissionUID());
	}

	@Test
	void reportTemplatePermissionMigratorRenamesTheProjectOperand() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/permissions.xml", PERMISSIONS);

		migrate4(new ReportTemplatePermissionMigrator());

		// The first permission's operand type must change from frame.project to project.
		assertEquals("project", ((EOPermission) ((EOList<?>) read("P1/frame/permissions.xml")).get(0)).getOperandType());
	}

	@Test
	void ucReqLinkMigratorRenamesTheCrossModuleLink() throws Exception {
		write("projects.xml", PROJECTS);
		// The link type names requirementsmodule3; after migration it must name cml_uc_req
		// instead, with the rest of the type ID unchanged.
		write("P1/frame/links.xml", "<List><frame.link UID=\"L1\" projectUID=\"P1\" linkTypeID=\"crossmodulelink-genericmodule-requirementsmodule3--cml-usecase-derivedrequirement\""
				+ " moduleID=\"com.velrevia.cockpit.genericmodule.requirementsmodule3\" linkStartItemUID=\"U1\" linkEndItemUID=\"R1\"/></List>");

		migrate4(new UCReqLinkMigrator());

		assertEquals("crossmodulelink-genericmodule-cml_uc_req--cml-usecase-derivedrequirement",
				((EOLink_V0) ((EOList<?>) read("P1/frame/links.xml")).get(0)).getLinkTypeID());
	}

	@Test
	void fileCreationDateMigratorTakesTheDateOfTheFilesCommit() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/commitInformation.xml", COMMITS);
		// The file's creation date starts at 0 and its commit count is 1; COMMITS gives count 1
		// the date 5000, which must become the creation date.
		write("P1/frame/files/metainformation.xml", "<List><frame.metainformation uid=\"F1\" projectUID=\"P1\" commitCount=\"1\" creationDate=\"0\"/></List>");

		migrate5(new FileCreationDateMigrator());

		assertEquals(5000, ((EOFileMetaInformation_V5) ((EOList<?>) read5("P1/frame/files/metainformation.xml")).get(0)).getCreationDate());
	}

	@Test
	void uniqueElementEmptyNameMigratorNamesNamelessElements() throws Exception {
		write("projects.xml", PROJECTS);
		// The unique element's display name is an empty string; afterwards no empty value may
		// remain in the file.
		write("P1/frame/uniqueElements.xml", "<List><frame.uniqueelement uID=\"UE1\" projectUID=\"P1\" dataTypeID=\"com.velrevia.cockpit.uniqueelement\">"
				+ "<frame.attribute><frame.attributeTypeID uID=\"frame.uniqueElement.displayName\"/><frame.datatype.string value=\"\"/></frame.attribute>"
				+ "</frame.uniqueelement></List>");

		migrate5(new UniqueElementEmptyNameMigrator());

		assertFalse(text("P1/frame/uniqueElements.xml").contains("value=\"\""), text("P1/frame/uniqueElements.xml"));
	}

	@Test
	void meCategoryPermissionMigratorAddsTheCategoryPermission() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/permissions.xml", PERMISSIONS);

		migrate6(new MECategoryPermissionMigrator());

		// modify-category must be added next to the two existing operations; since a set is
		// compared, duplicates or the number of added permissions are not checked.
		final Set<String> operations = new HashSet<String>();
		for (final Object permission : (EOList<?>) read("P1/frame/permissions.xml")) {
			operations.add(((EOPermission) permission).getOperation());
		}
		assertEquals(Set.of("openProject", "modifyAllAttributes", "modify-category"), operations);
	}

	@Test
	void objectTypeCategoryListMigratorCreatesTheCategoriesFile() throws Exception {
		write("projects.xml", PROJECTS);
		// Only the frame directory exists; the migrator must create a categories file that can be
		// decoded.
		file("P1/frame").mkdirs();

		migrate6(new ObjectTypeCategoryListMigrator());

		assertNotNull(read5("P1/frame/objectTypeCategories.xml"));
	}

	@Test
	void version6DumpWithoutProjectListFails() throws Exception {
		// No projects.xml is written at all, so opening the version 6 view must fail with the
		// exact projects file message.
		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate6(new ObjectTypeCategoryListMigrator()));
		assertEquals("Invalid project dump file: projects file could not be found (projects.xml)", e.getMessage());
	}
}
