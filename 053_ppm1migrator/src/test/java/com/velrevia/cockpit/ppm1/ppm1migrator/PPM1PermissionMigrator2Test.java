/*
 * Checks the permission step that follows the module 1 work plan migration on a version 0 dump. A
 * permission for editing unassigned work items on the ppm2 root operand has to move to its own
 * operand type and operand UID and keep its permission UID. A dump without projects.xml has to
 * fail with a MigrationFailedException that names the missing file.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The permission on unassigned work items that the MS-Project module 1 migration grants on the
 * plan root moves to its own operand.
 */
class PPM1PermissionMigrator2Test {

	/**
	 * A new empty dump directory for each test.
	 */
	@TempDir
	File dump;

	@Test
	void movesUnassignedWorkItemPermission() throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		// The single permission sits on the root operand, which the migration has to replace.
		write("P1/frame/permissions.xml", "<List><Permission permissionUID=\"R1\" subSetType=\"project\" subSetUID=\"P1\""
				+ " operandType=\"ppm2.prmOperand.root\" operandUID=\"PPM2_Permission_Root\" operation=\"ppm2.editUnassignedWorkItems\" ownerID=\"eva\" ownerType=\"1\"/></List>");

		migrate();

		// The result is decoded with only the permission message factory; the operand type and UID
		// must change while permission UID R1 stays.
		final EOPermission permission = (EOPermission) ((EOList<?>) new XMLDecoder().decodeXMLFile(new File(this.dump, "P1/frame/permissions.xml"),
				PSCPlainMessageDataFactory.getDefault(), true)).get(0);
		assertEquals("ppm2.prmOp.unassignedWIs", permission.getOperandType());
		assertEquals("PPM2PermUnassignedWorkItems", permission.getOperandUID());
		assertEquals("R1", permission.getPermissionUID());
	}

	@Test
	void dumpWithoutProjectListFails() throws Exception {
		// Only permissions.xml is written, so the view cannot find the project list and the
		// migration stops before any permission is read.
		write("P1/frame/permissions.xml", "<List/>");

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		assertEquals("Invalid project dump file: projects file could not be found (projects.xml)", e.getMessage());
	}

	/**
	 * Runs the step on a version 0 view of the dump and then closes the view; closeView is reached
	 * only when the migration returns.
	 */
	private void migrate() throws Exception {
		final HistoricProjectDumpView_0_ view = new HistoricProjectDumpView_0_(new ProjectDumpFileAccess_ForClient(this.dump));
		new PPM1PermissionMigrator2().migrateProjectDump(view);
		view.closeView();
	}

	private void write(final String path, final String xml) throws Exception {
		final File file = new File(this.dump, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
	}
}
