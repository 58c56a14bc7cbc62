/*
 * Checks that migrating a version 0 project dump turns the work plan data in PMM/pmm.xml into ppm2
 * module data in the cmm files, with log entries, links and rewritten permissions, and then
 * removes the PMM directory. Each test builds a small dump in a temporary directory with writeDump
 * and runs the migrator through a HistoricProjectDumpView_0_ in migrate. It then decodes the
 * written XML files with read. A dump without links.xml has to fail with a
 * MigrationFailedException and leave pmm.xml in place.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MS-Project module 1 data of a version 0 project dump (PMM/pmm.xml) becomes ppm2 module data,
 * its logs, links and permissions.
 */
class PPM1MigratorTest {

	/**
	 * Combines the version 0 module and frame factories with the permission and basic factories,
	 * so read can decode the cmm data, log, link and permission files with one factory.
	 */
	private static final IEncodableObjectFactory FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
			V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault(),
			MessageDataFactoryForBasicEOs.getDefault() });

	/**
	 * JUnit injects a new empty directory for each test; it is the dump root, holding projects.xml
	 * with the project files below P1/frame.
	 */
	@TempDir
	File dump;

	@Test
	void migratesPlansTasksWorkItemsLinksAndPermissions() throws Exception {
		// Includes links.xml; without it the migration fails, as dumpWithoutLinksFails shows.
		writeDump(true);

		migrate();

		// P1 is the only project listed in projects.xml, so every migrated file is expected below
		// its frame directory.
		final File frame = new File(this.dump, "P1/frame");
		assertFalse(new File(frame, "PMM").exists());
		// Items are keyed by their container's data type UID rather than by item UID, so each ppm2
		// type should hold one item in this dump; a second item of the same type would replace the
		// first in the map.
		final Map<String, EOModuleData_V0> items = new HashMap<String, EOModuleData_V0>();
		for (final Object container : (EOList<?>) read(new File(frame, "cmm/cmm_data.xml"))) {
			for (final Object item : ((EOModuleDataContainer_V0<?>) container).getModuleDataItems()) {
				items.put(((EOModuleDataContainer_V0<?>) container).getDataTypeUID(), (EOModuleData_V0) item);
			}
		}
		// The plan and task names come from the name attributes of pmm.pmproject and pmm.task. The
		// source task has no ID attribute, so the "1" is produced by the migration.
		assertEquals("Plant", items.get("ppm2.projectplan").getAttribute("ppm.projectplan.name"));
		assertEquals("Build", items.get("ppm2.task").getAttribute("ppm.task.name"));
		assertEquals("1", items.get("ppm2.task").getAttribute("ppm.task.ID"));
		// The work item comes from the escaped XML inside the envelope; its category attribute has
		// to yield a separate workitemcategory item as well as the work item.
		assertEquals("Weld", items.get("ppm2.workitem").getAttribute("workItem_name"));
		assertEquals("Assembly", items.get("ppm2.workitemcategory").getAttribute("category"));
		// The log list gets five entries for this dump of one plan, one task and one work item
		// with a category, although the source log list was empty.
		assertEquals(5, ((EOList<?>) read(new File(frame, "cmm/cmm_data_log.xml"))).size());

		// Links are keyed by link type ID, so one link of each type is expected.
		final Map<String, EOLink_V0> links = new HashMap<String, EOLink_V0>();
		for (final EOLink_V0 link : ((EOLinkDataContainer_V0) read(new File(frame, "links.xml"))).getLinks()) {
			links.put(link.getLinkTypeID(), link);
		}
		// The plan-task and task-work item links must target the UIDs of the migrated items. The
		// stakeholder link must target S1 because the work item's resource name matches the
		// stakeholder name in Stakeholders.xml. The unique element link must target the work
		// item's uniquelementuid.
		assertEquals(items.get("ppm2.projectplan").getUid(), links.get("TaskProjectPlan").getLinkableObjectUID());
		assertEquals(items.get("ppm2.task").getUid(), links.get("WorkItemTask").getLinkableObjectUID());
		assertEquals("S1", links.get("WorkItemStakeholder").getLinkableObjectUID());
		assertEquals("UE1", links.get("WorkItemUniqueElement").getLinkableObjectUID());
		// The category link points at a migrated item whose UID is not known here, so only its
		// presence is checked.
		assertTrue(links.containsKey("WorkItemCategory"));

		// The editTask permission on tree element PP1 must become a single permission on the plan
		// operand type with the combined edit operation.
		final EOPermission permission = (EOPermission) ((EOList<?>) read(new File(frame, "permissions.xml"))).get(0);
		assertEquals("ppm2.prmOperand.projectPlan", permission.getOperandType());
		assertEquals("ppm2.editProjectPlanOrTask", permission.getOperation());
	}

	@Test
	void keepsTreeElementPermissionsOtherThanEditTaskAndEditWorkItem() throws Exception {
		writeDump(true);
		// Overwrites the editTask permission that writeDump wrote, so viewTask is the only
		// permission in the dump.
		write("P1/frame/permissions.xml", "<List><Permission permissionUID=\"R2\" subSetType=\"project\" subSetUID=\"P1\""
				+ " operandType=\"treeElement\" operandUID=\"PP1\" operation=\"viewTask\" ownerID=\"eva\" ownerType=\"1\"/></List>");

		migrate();

		final EOList<?> permissions = (EOList<?>) read(new File(this.dump, "P1/frame/permissions.xml"));
		// Permissions with operations other than editTask and editWorkItem keep their operand
		// type, operation and UID, and no permission is added next to them.
		assertEquals(1, permissions.size());
		final EOPermission permission = (EOPermission) permissions.get(0);
		assertEquals("treeElement", permission.getOperandType());
		assertEquals("viewTask", permission.getOperation());
		assertEquals("R2", permission.getPermissionUID());
	}

	@Test
	void dumpWithoutLinksFails() throws Exception {
		// Leaves out links.xml, which makes the migrator fail to read link data.
		writeDump(false);

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		assertEquals("Can't read link data.", e.getMessage());
		// After the failed run the source module file must still exist.
		assertTrue(new File(this.dump, "P1/frame/PMM/pmm.xml").isFile());
	}

	/**
	 * The view wraps the dump directory for the migrator. closeView runs only when
	 * migrateProjectDump returns; in the failure tests assertThrows catches the exception before
	 * that line.
	 */
	private void migrate() throws Exception {
		final HistoricProjectDumpView_0_ view = new HistoricProjectDumpView_0_(new ProjectDumpFileAccess_ForClient(this.dump));
		new PPM1Migrator().migrateProjectDump(view);
		view.closeView();
	}

	/**
	 * Writes a minimal version 0 dump: project P1 with empty cmm data and log lists, one
	 * stakeholder, one editTask permission on PP1, and a PMM container. That container holds plan
	 * PP1, task T1 in PP1 and work item W1 assigned to T1. When withLinks is true it also writes
	 * an empty links container.
	 */
	private void writeDump(final boolean withLinks) throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		write("P1/frame/cmm/cmm_data.xml", "<List/>");
		write("P1/frame/cmm/cmm_data_log.xml", "<List/>");
		write("P1/frame/Stakeholders.xml", "<List><frame.stakeholder datauid=\"S1\" projectUID=\"P1\">"
				+ "<frame.attribute><frame.attributeTypeID uID=\"stakeholder.name\"/><frame.datatype.string value=\"Eva\"/></frame.attribute>"
				+ "</frame.stakeholder></List>");
		write("P1/frame/permissions.xml", "<List><Permission permissionUID=\"R1\" subSetType=\"project\" subSetUID=\"P1\""
				+ " operandType=\"treeElement\" operandUID=\"PP1\" operation=\"editTask\" ownerID=\"eva\" ownerType=\"1\"/></List>");
		// The work item is stored as escaped XML text inside ac1ModulXmlDataEnvelope, so the
		// migrator has to decode a second XML layer to reach its attributes.
		write("P1/frame/PMM/pmm.xml", "<modulelib.datacontainer projectUUID=\"P1\">"
				+ "<pmm.pmproject uid=\"PP1\" projectuid=\"P1\" name=\"Plant\"/>"
				+ "<pmm.task uid=\"T1\" projectuid=\"P1\" pmprojectuid=\"PP1\" name=\"Build\"/>"
				+ "<List role=\"workItems\"><ac1ModulXmlDataEnvelope datauid=\"W1\" projectUID=\"P1\">"
				+ "&lt;pmm.workitem uid=\"W1\" projectuid=\"P1\" name=\"Weld\" creationdate=\"2008-01-02 10:00:00.0\" lastmodificationdate=\"2008-01-03 10:00:00.0\" taskUID=\"T1\" uniquelementuid=\"UE1\" resourcenames=\"Eva\" category=\"Assembly\"/&gt;"
				+ "</ac1ModulXmlDataEnvelope></List>"
				+ "</modulelib.datacontainer>");
		if (withLinks) {
			write("P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\"/></frame.linkdatacontainer>");
		}
	}

	/**
	 * Creates any missing parent directories. Files.writeString writes UTF-8 and replaces an
	 * existing file, which lets tests overwrite files after writeDump.
	 */
	private void write(final String path, final String xml) throws Exception {
		final File file = new File(this.dump, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
	}

	/**
	 * Every file written by the migrator is decoded with the shared FACTORY.
	 */
	private static Object read(final File file) throws Exception {
		return new XMLDecoder().decodeXMLFile(file, FACTORY, true);
	}
}
