/*
 * Tests MigrationManager with the migrators registered by MigratorTestRegistry, on a dump and on a
 * version-0 project file built in the test folder with DumpTestSupport's write, file, text and
 * access. The dump case stores MS-Project module data under the dump agent's directory. It checks
 * that after the whole chain the data sits in cmm_data.xml as ppm2 project plan data and that the
 * PMM directory is gone. The project-file case zips a maindata file holding the module's lists. It
 * checks that opening the file through ProjectFileAccess already yields migrated content.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.MigrationManager;
import com.velrevia.cockpit.frame.client.project.migration.MigratorTestRegistry;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;

import de.welreren.lib.util.Zip;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MigrationManager with the migrators that the frame's and this part's plugin.xml contribute:
 * PPM1Migrator, first by its key, runs only after the frame's migrators it names, which move the
 * MS-Project module 1 data of a dump into the directory it reads; a project file is migrated when
 * it is opened.
 */
class PPM1MigrationChainTest extends DumpTestSupport {

	@BeforeAll
	static void registry() throws Exception {
		// Installs the registry once for the class, before MigrationManager.getDefault is used
		// below.
		MigratorTestRegistry.install();
	}

	@Test
	void migratesMSProjectModule1DataOfAnOldDumpAfterTheFramesDirectoryMigrators() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/sectionsAndPlans.xml", "<frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/>");
		write("P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\"/></frame.linkdatacontainer>");
		write("P1/frame/permissions.xml", "<List/>");
		// The frame files are given with minimal content; commitInformation holds a single commit.
		write("P1/frame/commitInformation.xml", "<List><commitcountandcommitinformation commitcount=\"1\"><commitinformation commituid=\"C1\" commitdate=\"5000\">"
				+ "<userinformation directorytype=\"\" directorynameorurl=\"\" distinguishedname=\"\" loginid=\"eva\" realname=\"Eva\"/>"
				+ "</commitinformation></commitcountandcommitinformation></List>");
		write("P1/frame/uniqueElements.xml", "<List/>");
		write("P1/frame/uniqueElementOccurences.xml", "<List/>");
		// One pmproject and one task linked to it by pmprojectuid; their names Plant and Build are
		// looked for in the migrated data.
		write("P1/frame/de.welreren.fmca.msprojectmodule.server.DumpAgent/pmm.xml", "<modulelib.datacontainer projectUUID=\"P1\">"
				+ "<pmm.pmproject uid=\"PP1\" projectuid=\"P1\" name=\"Plant\"/><pmm.task uid=\"T1\" projectuid=\"P1\" pmprojectuid=\"PP1\" name=\"Build\"/>"
				+ "</modulelib.datacontainer>");

		MigrationManager.getDefault().migrateProjectDump(access());

		// The intermediate PMM directory does not remain after the migration.
		assertFalse(file("P1/frame/PMM").exists());
		final String moduleData = text("P1/frame/cmm/cmm_data.xml");
		// The old names turn up next to the ppm2.projectplan type, so the data went through the
		// whole chain.
		assertTrue(moduleData.contains("ppm2.projectplan") && moduleData.contains("Plant") && moduleData.contains("Build"), moduleData);
	}

	@Test
	void projectFileOfVersion0IsMigratedWhenOpened() throws Exception {
		// maindata holds every role list of a version-0 project file, mostly empty; only the
		// module data list of Module.MSProjectModule has content: a project plan and a task.
		write("acp/maindata", "<List><List role=\"metadata\"><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\" projectname=\"Plant\"/></List>"
				+ "<List role=\"sections\"><frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/></List>"
				+ "<List role=\"links\"/><List role=\"unique elements\"/><List role=\"unique element occurences\"/><List role=\"plans\"/><List role=\"permissions\"/>"
				+ "<List role=\"stakeholders\"/><List role=\"stakeholder roles\"/><List role=\"frame_data\"/>"
				+ "<List role=\"module data\"><List role=\"Module.MSProjectModule\"><List role=\"PMM_SOURCEFILEINFOS\"/>"
				+ "<List role=\"PMM_PROJECTPLANS\"><pmm.pmproject uid=\"PP1\" projectuid=\"P1\" name=\"Plant\"/></List>"
				+ "<List role=\"PMM_TASKS\"><pmm.task uid=\"T1\" projectuid=\"P1\" pmprojectuid=\"PP1\" name=\"Build\"/></List>"
				+ "<List role=\"PMM_WORKITEMS\"/></List></List></List>");
		final File acp = file("project.acp");
		// Zips the acp directory into project.acp, the project file that is then opened.
		Zip.createZipFile(file("acp"), acp);

		// Nothing else runs between this constructor and the reading of maindata, so the migration
		// happens on opening.
		final ProjectFileAccess projectFile = new ProjectFileAccess(acp, ProjectFileAccess.TYPE_PROJECT_FILE, null);

		final String mainData = Files.readString(new File(projectFile.getRootDirectoryOfUnzippedProjectFile(), "maindata").toPath());
		// Looks for the ppm2 project plan type, the task name as an attribute value and the
		// TaskProjectPlan name, and requires the old PMM_TASKS role to be gone.
		assertTrue(mainData.contains("ppm2.projectplan") && mainData.contains("ppm.task.name\" value=\"Build") && mainData.contains("TaskProjectPlan")
				&& !mainData.contains("PMM_TASKS"), mainData);
	}
}
