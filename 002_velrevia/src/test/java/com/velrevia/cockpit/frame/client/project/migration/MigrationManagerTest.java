package com.velrevia.cockpit.frame.client.project.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MigrationManager runs the chain of the frame's migrators, as registered on the ImportMigrator
 * point, on a project dump of version 0 and brings it to the current format.
 */
class MigrationManagerTest extends DumpTestSupport {

	@BeforeAll
	static void registry() throws Exception {
		MigratorTestRegistry.install();
	}

	@Test
	void migratesAVersion0ProjectDumpToTheCurrentFormat() throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\" projectname=\"Plant\"/></List>");
		write("P1/frame/sectionsAndPlans.xml", "<frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/>");
		write("P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\"/></frame.linkdatacontainer>");
		write("P1/frame/permissions.xml", "<List/>");
		write("P1/frame/commitInformation.xml", "<List><commitcountandcommitinformation commitcount=\"1\"><commitinformation commituid=\"C1\" commitdate=\"5000\">"
				+ "<userinformation directorytype=\"\" directorynameorurl=\"\" distinguishedname=\"\" loginid=\"eva\" realname=\"Eva\"/>"
				+ "</commitinformation></commitcountandcommitinformation></List>");
		write("P1/frame/uniqueElements.xml", "<List/>");
		write("P1/frame/uniqueElementOccurences.xml", "<List/>");

		final ProjectDumpFileAccess_ForClient access = access();
		assertEquals(-1, access.getVersion());
		MigrationManager.getDefault().migrateProjectDump(access);

		assertTrue(file("P1/frame/objectTypeCategories.xml").isFile());
		assertTrue(text("projects.xml").contains("Plant"));
	}
}
