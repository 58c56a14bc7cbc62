/*
 * Checks the permission step for version 4 dumps. A permission whose operand type is rqm2.set is
 * removed. A permission on the hierarchy root with a module 3 operation stays with its UID. A dump
 * without projects.xml has to fail with a MigrationFailedException naming that file.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version4.HistoricProjectDumpView_4_;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Permissions that only requirements module 2 knew are dropped from version 4 project dumps.
 */
class RQM2_TO_RQM3_PermissionMigrator2Test {

	/**
	 * A new empty dump directory for each test.
	 */
	@TempDir
	File dump;

	@Test
	void dropsRequirementsModule2Permissions() throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		// R1 uses the module 2 set operand type and must be dropped; R2 uses the hierarchy root
		// operand and must survive.
		write("P1/frame/permissions.xml", "<List>"
				+ "<Permission permissionUID=\"R1\" subSetType=\"project\" subSetUID=\"P1\" operandType=\"rqm2.set\" operandUID=\"ALL_SETS\" operation=\"editRequirements\" ownerID=\"eva\" ownerType=\"1\"/>"
				+ "<Permission permissionUID=\"R2\" subSetType=\"project\" subSetUID=\"P1\" operandType=\"hierarchyroot\" operandUID=\"TreeRootNode-UID\" operation=\"Edit-Item-Of-Type-requirement\" ownerID=\"eva\" ownerType=\"1\"/>"
				+ "</List>");

		migrate();

		// The result is decoded with only the permission message factory.
		final EOList<?> permissions = (EOList<?>) new XMLDecoder().decodeXMLFile(new File(this.dump, "P1/frame/permissions.xml"),
				PSCPlainMessageDataFactory.getDefault(), true);
		// Exactly one permission, R2, must remain.
		assertEquals(1, permissions.size());
		assertEquals("R2", ((EOPermission) permissions.get(0)).getPermissionUID());
	}

	@Test
	void dumpWithoutProjectListFails() throws Exception {
		// No projects.xml is written, so the view cannot find the project list.
		write("P1/frame/permissions.xml", "<List/>");

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		assertEquals("Invalid project dump file: projects file could not be found (projects.xml)", e.getMessage());
	}

	/**
	 * Runs the step on a version 4 view of the dump; closeView is reached only when the migration
	 * returns.
	 */
	private void migrate() throws Exception {
		final HistoricProjectDumpView_4_ view = new HistoricProjectDumpView_4_(new ProjectDumpFileAccess_ForClient(this.dump));
		new RQM2_TO_RQM3_PermissionMigrator2().migrateProjectDump(view);
		view.closeView();
	}

	private void write(final String path, final String xml) throws Exception {
		final File file = new File(this.dump, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
	}
}
