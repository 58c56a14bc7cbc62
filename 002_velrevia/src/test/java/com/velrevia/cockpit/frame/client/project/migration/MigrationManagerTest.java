/*
 * Runs the whole migration through MigrationManager on dumps written into a temporary directory,
 * then checks the files the migrators create or move. The test registry is installed once before
 * any test runs, because MigrationManager finds its migrators through it.
 */
package com.velrevia.cockpit.frame.client.project.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;

import de.welreren.lib.util.Zip;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.DumpFileAccessException;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MigrationManager runs the chain of the frame's migrators, as registered on the ImportMigrator
 * point, on a project dump or a server dump of version 0 and brings it to the current format.
 */
class MigrationManagerTest extends DumpTestSupport {

	@BeforeAll
	static void registry() throws Exception {
		// Builds the extension registry from every plugin.xml on the class path that mentions
		// ImportMigrator and makes it the default; later calls keep the first registry.
		MigratorTestRegistry.install();
	}

	@Test
	void migratesAVersion0ProjectDumpToTheCurrentFormat() throws Exception {
		writeProjectDump("");

		final ProjectDumpFileAccess_ForClient access = access();
		// The written dump carries no version and reads as -1 before migration.
		assertEquals(-1, access.getVersion());
		MigrationManager.getDefault().migrateProjectDump(access);

		// objectTypeCategories.xml was not written by the test, so its presence shows the chain
		// ran; the project's name Plant survives in projects.xml.
		assertTrue(file("P1/frame/objectTypeCategories.xml").isFile());
		assertTrue(text("projects.xml").contains("Plant"));
	}

	@Test
	void migratesAVersion0ServerDumpAndItsProjects() throws Exception {
		// The project dump lies under the old frame directory name inside a server dump, which is
		// zipped before it is opened.
		writeProjectDump("server/com.velrevia.cockpit.frame.server.RHDumpRequestHandler/");
		write("server/pscPermissionTable.xml", "<List/>");
		final File zip = file("server.zip");
		Zip.createZipFile(file("server"), zip);
		final ServerDumpFileAccess_ForClient serverDump = new ServerDumpFileAccess_ForClient(zip);

		MigrationManager.getDefault().migrateServerDump(serverDump);

		// After migration the project's frame data lies in the COCKPIT_FRAME module directory.
		assertTrue(new File(serverDump.getModuleDirectory("COCKPIT_FRAME"), "P1/frame/objectTypeCategories.xml").isFile());
	}

	@Test
	void serverDumpWithoutFrameDirectoryIsRefused() throws Exception {
		// Only the permission table is written, so the zip has no frame directory.
		write("server/pscPermissionTable.xml", "<List/>");
		final File zip = file("server.zip");
		Zip.createZipFile(file("server"), zip);

		final DumpFileAccessException e = assertThrows(DumpFileAccessException.class,
				() -> MigrationManager.getDefault().migrateServerDump(new ServerDumpFileAccess_ForClient(zip)));
		assertTrue(e.getMessage().startsWith("Invalid Server Dump"), e.getMessage());
	}

	/**
	 * A version 0 project dump of project P1 under the given directory of the dump.
	 */
	private void writeProjectDump(final String root) throws Exception {
		// One project P1 named Plant, a root section, empty links, permissions and element lists,
		// and one commit by user eva at time 5000.
		write(root + "projects.xml", "<List><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\" projectname=\"Plant\"/></List>");
		write(root + "P1/frame/sectionsAndPlans.xml", "<frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/>");
		write(root + "P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\"/></frame.linkdatacontainer>");
		write(root + "P1/frame/permissions.xml", "<List/>");
		write(root + "P1/frame/commitInformation.xml", "<List><commitcountandcommitinformation commitcount=\"1\"><commitinformation commituid=\"C1\" commitdate=\"5000\">"
				+ "<userinformation directorytype=\"\" directorynameorurl=\"\" distinguishedname=\"\" loginid=\"eva\" realname=\"Eva\"/>"
				+ "</commitinformation></commitcountandcommitinformation></List>");
		write(root + "P1/frame/uniqueElements.xml", "<List/>");
		write(root + "P1/frame/uniqueElementOccurences.xml", "<List/>");
	}
}
