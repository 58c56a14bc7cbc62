/*
 * Checks that requirements module 2 data becomes requirements module 3 data. Two paths are
 * covered: a version 3 dump migrated directly through HistoricProjectDumpView_3_, and a zipped
 * project file that is migrated while ProjectFileAccess opens it. The direct tests build files
 * with writeDump and container and decode the results with read. The assertions cover the new data
 * type and link type IDs, titles and set names moved to name, the fit attribute turned into a
 * custom attribute with a user defined attribute type, migrated log entries, and permissions
 * rewritten to module 3 operations. A dump without userDefinedAttributeTypes.xml has to fail
 * without creating that file.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.MigratorTestRegistry;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version3.EOUserDefinedAttributeType_V3;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.EOPermission;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Requirements module 2 data of a version 3 project dump or an old project file becomes
 * requirements module 3 data: new type and link IDs, fixed attributes as custom properties,
 * permissions of the new module.
 */
class RQM2_TO_RQM3_MigratorTest {

	/**
	 * A new empty dump directory for each test, which also holds the unzipped project file in the
	 * last test.
	 */
	@TempDir
	File dump;

	@Test
	void migratesItemsLinksCustomPropertiesAndPermissions() throws Exception {
		// Writes userDefinedAttributeTypes.xml as an empty list, so the migration has somewhere to
		// add the fit attribute type.
		writeDump(true);

		migrate();

		final File frame = new File(this.dump, "P1/frame");
		// Items are keyed by item UID: R1 is the requirement and RS1 is the set.
		final Map<String, EOModuleData_V0> items = new HashMap<String, EOModuleData_V0>();
		for (final Object container : (EOList<?>) read(new File(frame, "cmm/cmm_data.xml"))) {
			for (final Object item : ((EOModuleDataContainer_V0<?>) container).getModuleDataItems()) {
				items.put(((EOModuleData_V0) item).getUid(), (EOModuleData_V0) item);
			}
		}
		// The data type must change from rqm2.requirement to the full module 3 requirement ID, and
		// req_title "Pump" must arrive as name.
		final EOModuleData_V0 requirement = items.get("R1");
		assertEquals("com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement", requirement.getDataTypeUid());
		assertEquals("Pump", requirement.getAttribute("name"));
		// req_fit must no longer be a plain attribute; it becomes the requirement's only custom
		// attribute.
		assertNull(requirement.getAttribute("req_fit"));
		assertEquals(1, requirement.getCustomAttributes().size());
		assertEquals("Pumps", items.get("RS1").getAttribute("name"));
		// The flag becomes true if any log container carries the requirement's new type ID and
		// exactly one item, so the log file must be migrated with the same type mapping as the
		// data file.
		boolean requirementLog = false;
		for (final Object container : (EOList<?>) read(new File(frame, "cmm/cmm_data_log.xml"))) {
			requirementLog |= ((EOModuleDataContainer_V0<?>) container).getDataTypeUID().equals(requirement.getDataTypeUid())
					&& ((EOModuleDataContainer_V0<?>) container).getModuleDataItems().size() == 1;
		}
		assertTrue(requirementLog);

		// The file starts as an empty list, so finding any version 3 user defined attribute type
		// shows the migration added one for the fit attribute.
		boolean fitCriterion = false;
		for (final Object type : (EOList<?>) read(new File(frame, "userDefinedAttributeTypes.xml"))) {
			fitCriterion |= type instanceof EOUserDefinedAttributeType_V3;
		}
		assertTrue(fitCriterion);

		// Here links.xml is a plain list, as writeDump writes it. Its only link, of type
		// RequirementRequirementSet, must get the module 3 hierarchy link type ID.
		final EOLink_V0 link = (EOLink_V0) ((EOList<?>) read(new File(frame, "links.xml"))).get(0);
		assertEquals("hierarchylink-genericmodule-requirementsmodule3--requirement--requirementSet", link.getLinkTypeID());

		// Permissions are keyed by operation. The single editRequirements permission on set RS1
		// must produce at least an edit permission on the module 3 set type and a create-child
		// permission on RS1.
		final Map<String, EOPermission> permissions = new HashMap<String, EOPermission>();
		for (final Object permission : (EOList<?>) read(new File(frame, "permissions.xml"))) {
			permissions.put(((EOPermission) permission).getOperation(), (EOPermission) permission);
		}
		assertEquals("com.velrevia.cockpit.genericmodule.requirementsmodule3.requirementSet", permissions.get("Edit-Item-Of-Type-requirement").getOperandType());
		assertEquals("RS1", permissions.get("Create-Child-Of-Type-requirement").getOperandUID());
	}

	@Test
	void dumpWithoutUserDefinedAttributeTypesFails() throws Exception {
		// Leaves out userDefinedAttributeTypes.xml.
		writeDump(false);

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		// Only the start of the message is fixed; the full message is passed so that a failure
		// shows it.
		assertTrue(e.getMessage().startsWith("The user defined attributes file (userDefinedAttributeTypes.xml) does not exist"), e.getMessage());
		// The failed migration must not have created the missing file itself.
		assertFalse(new File(this.dump, "P1/frame/userDefinedAttributeTypes.xml").exists());
	}

	@Test
	void projectFileOfVersion0IsMigratedWhenOpened() throws Exception {
		// Called before ProjectFileAccess is created, because the test expects the migration to
		// run while the file is opened.
		MigratorTestRegistry.install();
		// The maindata file holds every role in one list. Its link and its module data still use
		// the module 2 link type and the rqm2 data type IDs.
		write("acp/maindata", "<List><List role=\"metadata\"><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\" projectname=\"Plant\"/></List>"
				+ "<List role=\"sections\"><frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/></List>"
				+ "<List role=\"links\"><frame.link UID=\"L1\" projectUID=\"P1\" linkTypeID=\"RequirementRequirementSet\""
				+ " moduleID=\"com.velrevia.cockpit.requirementsmodule\" linkStartItemUID=\"R1\" linkEndItemUID=\"RS1\"/></List>"
				+ "<List role=\"unique elements\"/><List role=\"unique element occurences\"/><List role=\"plans\"/><List role=\"permissions\"/>"
				+ "<List role=\"stakeholders\"/><List role=\"stakeholder roles\"/><List role=\"frame_data\"/><List role=\"userDefinedAttributeTypes\"/>"
				+ "<List role=\"module data\"><List role=\"rqm2.set\">"
				+ "<moduleLib.moduleData uid=\"RS1\" datatypeuid=\"rqm2.set\" projectuid=\"P1\" modTime=\"1\" modCount=\"1\" set_name=\"Pumps\"/></List>"
				+ "<List role=\"rqm2.requirement\"><moduleLib.moduleData uid=\"R1\" datatypeuid=\"rqm2.requirement\" projectuid=\"P1\" modTime=\"1\" modCount=\"1\""
				+ " req_title=\"Pump\" req_fit=\"No+drops\"/></List></List></List>");
		// Zips the acp directory into project.acp, the file that ProjectFileAccess opens.
		final File acp = new File(this.dump, "project.acp");
		Zip.createZipFile(new File(this.dump, "acp"), acp);

		final ProjectFileAccess projectFile = new ProjectFileAccess(acp, ProjectFileAccess.TYPE_PROJECT_FILE, null);

		// Reads maindata from the directory where ProjectFileAccess unzipped the file, after any
		// migration has run.
		final String mainData = Files.readString(new File(projectFile.getRootDirectoryOfUnzippedProjectFile(), "maindata").toPath());
		// Expects the module 3 type ID, the name attribute with value Pump and the hierarchy link
		// ID, and no rqm2 prefix anywhere. The file content is the failure message.
		assertTrue(mainData.contains("com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement") && mainData.contains("name\" value=\"Pump\"")
				&& mainData.contains("hierarchylink-genericmodule-requirementsmodule3--requirement--requirementSet") && !mainData.contains("rqm2."), mainData);
	}

	/**
	 * Runs the migrator on a version 3 view of the dump and closes the view when the migration
	 * returns.
	 */
	private void migrate() throws Exception {
		final HistoricProjectDumpView_3_ view = new HistoricProjectDumpView_3_(new ProjectDumpFileAccess_ForClient(this.dump));
		new RQM2_TO_RQM3_Migrator().migrateProjectDump(view);
		view.closeView();
	}

	/**
	 * Writes a version 3 dump of project P1. It has empty frame data, one editRequirements
	 * permission on set RS1, one requirement-to-set link as a plain list, and cmm data and log
	 * files. The user defined attribute types file is written only when
	 * withUserDefinedAttributeTypes is true.
	 */
	private void writeDump(final boolean withUserDefinedAttributeTypes) throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		write("P1/frame/frameData.xml", "<List/>");
		if (withUserDefinedAttributeTypes) {
			write("P1/frame/userDefinedAttributeTypes.xml", "<List/>");
		}
		write("P1/frame/permissions.xml", "<List><Permission permissionUID=\"R1\" subSetType=\"project\" subSetUID=\"P1\""
				+ " operandType=\"rqm2.set\" operandUID=\"RS1\" operation=\"editRequirements\" ownerID=\"eva\" ownerType=\"1\"/></List>");
		write("P1/frame/links.xml", "<List><frame.link UID=\"L1\" projectUID=\"P1\" linkTypeID=\"RequirementRequirementSet\""
				+ " moduleID=\"com.velrevia.cockpit.requirementsmodule\" linkStartItemUID=\"R1\" linkEndItemUID=\"RS1\"/></List>");
		// The data and log files get the same two containers; only the element tag differs.
		write("P1/frame/cmm/cmm_data.xml", "<List>" + container("moduleData") + "</List>");
		write("P1/frame/cmm/cmm_data_log.xml", "<List>" + container("versionedModuleData") + "</List>");
	}

	/**
	 * Builds one container per module 2 type: rqm2.set holding RS1 and rqm2.requirement holding
	 * R1. The tag is moduleData for the data file and versionedModuleData for the log file.
	 */
	private static String container(final String tag) {
		return "<moduleLib.moduleDataContainer uid=\"rqm2.set\"><List>"
				+ "<moduleLib." + tag + " uid=\"RS1\" datatypeuid=\"rqm2.set\" projectuid=\"P1\" modTime=\"1\" modCount=\"1\" set_name=\"Pumps\"/>"
				+ "</List></moduleLib.moduleDataContainer>"
				+ "<moduleLib.moduleDataContainer uid=\"rqm2.requirement\"><List>"
				+ "<moduleLib." + tag + " uid=\"R1\" datatypeuid=\"rqm2.requirement\" projectuid=\"P1\" modTime=\"1\" modCount=\"1\""
				+ " req_title=\"Pump\" req_fit=\"No+drops\"/>"
				+ "</List></moduleLib.moduleDataContainer>";
	}

	/**
	 * Creates missing parent directories and replaces an existing file with the given XML.
	 */
	private void write(final String path, final String xml) throws Exception {
		final File file = new File(this.dump, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
	}

	/**
	 * Decodes migrated files with the factory below, which also knows the migrator's own main-data
	 * objects.
	 */
	private static Object read(final File file) throws Exception {
		return new XMLDecoder().decodeXMLFile(file, RQM2_TO_RQM3_Migrator_EO_FACTORY, true);
	}

	/**
	 * Static fields are initialized when the class loads, before any test calls read, so this
	 * field may come after the methods. A migrator instance supplies its main-data factory, which
	 * is listed first, ahead of the version 0 and message factories.
	 */
	private static final de.welreren.lib.xml.encoding.IEncodableObjectFactory RQM2_TO_RQM3_Migrator_EO_FACTORY = new de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory(
			new de.welreren.lib.xml.encoding.IEncodableObjectFactory[] { new RQM2_TO_RQM3_Migrator().getRequiredEOFactoryForProjectFileMainData(),
					V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(),
					de.welreren.psc.shared.message.PSCPlainMessageDataFactory.getDefault(),
					de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs.getDefault() });
}
