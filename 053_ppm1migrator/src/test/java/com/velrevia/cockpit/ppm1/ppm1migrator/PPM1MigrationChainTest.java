package com.velrevia.cockpit.ppm1.ppm1migrator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.MigrationManager;
import com.velrevia.cockpit.frame.client.project.migration.MigratorTestRegistry;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MigrationManager with the migrators that the frame's and this part's plugin.xml contribute:
 * PPM1Migrator, first by its key, runs only after the frame's migrators it names, which move the
 * MS-Project module 1 data into the directory it reads.
 */
class PPM1MigrationChainTest extends DumpTestSupport {

	@BeforeAll
	static void registry() throws Exception {
		MigratorTestRegistry.install();
	}

	@Test
	void migratesMSProjectModule1DataOfAnOldDumpAfterTheFramesDirectoryMigrators() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/sectionsAndPlans.xml", "<frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/>");
		write("P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\"/></frame.linkdatacontainer>");
		write("P1/frame/permissions.xml", "<List/>");
		write("P1/frame/commitInformation.xml", "<List><commitcountandcommitinformation commitcount=\"1\"><commitinformation commituid=\"C1\" commitdate=\"5000\">"
				+ "<userinformation directorytype=\"\" directorynameorurl=\"\" distinguishedname=\"\" loginid=\"eva\" realname=\"Eva\"/>"
				+ "</commitinformation></commitcountandcommitinformation></List>");
		write("P1/frame/uniqueElements.xml", "<List/>");
		write("P1/frame/uniqueElementOccurences.xml", "<List/>");
		write("P1/frame/de.welreren.fmca.msprojectmodule.server.DumpAgent/pmm.xml", "<modulelib.datacontainer projectUUID=\"P1\">"
				+ "<pmm.pmproject uid=\"PP1\" projectuid=\"P1\" name=\"Plant\"/><pmm.task uid=\"T1\" projectuid=\"P1\" pmprojectuid=\"PP1\" name=\"Build\"/>"
				+ "</modulelib.datacontainer>");

		MigrationManager.getDefault().migrateProjectDump(access());

		assertFalse(file("P1/frame/PMM").exists());
		final String moduleData = text("P1/frame/cmm/cmm_data.xml");
		assertTrue(moduleData.contains("ppm2.projectplan") && moduleData.contains("Plant") && moduleData.contains("Build"), moduleData);
	}
}
