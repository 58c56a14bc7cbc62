/*
 * Tests Bug3144Migrator against a dump laid out in a temporary directory. write builds the dump's
 * files, and migrate opens a HistoricProjectDumpView_3_ over them, runs the migrator and closes
 * the view. The test then reads the log file back as text. The second test shows that the migrator
 * fails when projects.xml, which lists the projects, is missing.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Log entries that a faulty version stored as plain module data are rewritten as versioned module
 * data, with their links.
 */
class Bug3144MigratorTest {

	@TempDir
	File dump;

	@Test
	void rewritesLogEntriesAsVersionedModuleData() throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		// The log holds one item under the plain moduleLib.moduleData element; title and modCount
		// are set so the assertions can see that the attributes survive the rewrite.
		write("P1/frame/cmm/cmm_data_log.xml", "<List><moduleLib.moduleDataContainer uid=\"ism2.issue\"><List>"
				+ "<moduleLib.moduleData uid=\"I1\" datatypeuid=\"ism2.issue\" projectuid=\"P1\" modTime=\"1\" modCount=\"2\" title=\"Leak\"/>"
				+ "</List></moduleLib.moduleDataContainer></List>");

		migrate();

		final String log = Files.readString(new File(this.dump, "P1/frame/cmm/cmm_data_log.xml").toPath());
		assertTrue(log.contains("<moduleLib.versionedModuleData"), log);
		// The trailing space matches only the old element name, since
		// moduleLib.moduleDataContainer also begins with moduleLib.moduleData.
		assertFalse(log.contains("<moduleLib.moduleData "), log);
		assertTrue(log.contains("title=\"Leak\"") && log.contains("modCount=\"2\""), log);
	}

	@Test
	void dumpWithoutProjectListFails() throws Exception {
		write("P1/frame/cmm/cmm_data_log.xml", "<List/>");

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		// The message is compared in full, so any change to its wording breaks this test.
		assertEquals("Invalid project dump file: projects file could not be found (projects.xml)", e.getMessage());
	}

	private void migrate() throws Exception {
		final HistoricProjectDumpView_3_ view = new HistoricProjectDumpView_3_(new ProjectDumpFileAccess_ForClient(this.dump));
		new Bug3144Migrator().migrateProjectDump(view);
		// The view is closed before the assertions read the log file.
		view.closeView();
	}

	private void write(final String path, final String xml) throws Exception {
		final File file = new File(this.dump, path);
		// mkdirs creates subdirectories such as P1/frame/cmm that the path names.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
	}
}
