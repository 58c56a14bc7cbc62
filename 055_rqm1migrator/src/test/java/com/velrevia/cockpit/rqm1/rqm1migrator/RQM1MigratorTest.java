/*
 * Checks migration of requirements module 1 data from a version 0 dump. The requirement sets and
 * requirements in RQM/rqm_*.xml become rqm2 items in the cmm files with log entries, unique
 * element links are rewritten, related links are added, and permissions get the rqm2 operand and
 * operation. The RQM directory must be gone afterwards. Further tests cover a history entry whose
 * status has a trailing blank, a dump without requirement sets, and a dump without links.xml,
 * which must fail and leave the source files.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLog_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The requirements module 1 data of a version 0 project dump (RQM/rqm_*.xml) becomes rqm2 module
 * data, logs, links and permissions.
 */
class RQM1MigratorTest {

	/**
	 * Combines the version 0 module and frame factories with the permission and basic factories,
	 * so read can decode every file the migrator writes.
	 */
	private static final IEncodableObjectFactory FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
			V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(), PSCPlainMessageDataFactory.getDefault(),
			MessageDataFactoryForBasicEOs.getDefault() });

	/**
	 * A new empty dump directory for each test.
	 */
	@TempDir
	File dump;

	@Test
	void migratesRequirementsSetsLinksAndPermissions() throws Exception {
		writeDump(true);

		migrate();

		final File frame = new File(this.dump, "P1/frame");
		// The RQM directory must be removed after a successful migration.
		assertFalse(new File(frame, "RQM").exists());
		// Items are keyed by item UID: R1 is the requirement and RS1 the set.
		final Map<String, EOModuleData_V0> items = new HashMap<String, EOModuleData_V0>();
		for (final Object container : (EOList<?>) read(new File(frame, "cmm/cmm_data.xml"))) {
			for (final Object item : ((EOModuleDataContainer_V0<?>) container).getModuleDataItems()) {
				items.put(((EOModuleData_V0) item).getUid(), (EOModuleData_V0) item);
			}
		}
		// The title "Pump+shall+not+leak" must arrive as "Pump shall not leak" in req_title, since
		// '+' decodes to a blank.
		assertEquals("rqm2.requirement", items.get("R1").getDataTypeUid());
		assertEquals("Pump shall not leak", items.get("R1").getAttribute("req_title"));
		assertEquals("rqm2.set", items.get("RS1").getDataTypeUid());
		// The dump has no RQM log files, yet the cmm log list must not be empty after migration.
		assertFalse(((EOList<?>) read(new File(frame, "cmm/cmm_data_log.xml"))).isEmpty());

		// A link from R1 to UE1 must still exist after migration, but no longer with the
		// LinkReqUniqueElement type.
		final Set<String> linkTypes = new HashSet<String>();
		for (final EOLink_V0 link : ((EOLinkDataContainer_V0) read(new File(frame, "links.xml"))).getLinks()) {
			linkTypes.add(link.getLinkTypeID());
			if (link.getLinkableObjectUID().equals("UE1")) {
				assertEquals("R1", link.getModuleDataUID());
			}
		}
		assertFalse(linkTypes.contains("LinkReqUniqueElement"));
		// Set, state, version and category links are expected alongside the unique element link;
		// the collected types are the failure message.
		assertTrue(linkTypes.containsAll(Arrays.asList("RequirementRequirementSet", "RequirementState", "RequirementVersion", "RequirementCategory")),
				linkTypes.toString());

		// The requirementSet operand type and editRequirementsOfSet operation must become rqm2.set
		// and editRequirements.
		final EOPermission permission = (EOPermission) ((EOList<?>) read(new File(frame, "permissions.xml"))).get(0);
		assertEquals("rqm2.set", permission.getOperandType());
		assertEquals("editRequirements", permission.getOperation());
	}

	@Test
	void historyLogOfStatusWithTrailingBlankLinksItsState() throws Exception {
		writeDump(true);
		// '+' decodes to a blank, so both versions have the status "new "
		final String req = "<List><requirementsmodule.requirement datauid=\"R1\" projectUID=\"P1\" reqsetuid=\"RS1\" id=\"PU-1\" status=\"new+\"";
		write("P1/frame/RQM/rqm_req.xml", req + " modCount=\"1\"/></List>");
		write("P1/frame/RQM/rqm_req_log.xml", req + " modCount=\"0\"/></List>");

		migrate();

		// Collects the outgoing link types of the log entry for R1 whose modification count is 1.
		final Set<String> historyLinkTypes = new HashSet<String>();
		for (final Object container : (EOList<?>) read(new File(this.dump, "P1/frame/cmm/cmm_data_log.xml"))) {
			for (final Object item : ((EOModuleDataContainer_V0<?>) container).getModuleDataItems()) {
				final EOVersionedModuleData_V0 log = (EOVersionedModuleData_V0) item;
				if (log.getUid().equals("R1") && "1".equals(log.getAttribute("abstractmoduledata_modificationCount"))) {
					for (final EOLinkLog_V0 link : log.getOutLinks()) {
						historyLinkTypes.add(link.getLinkTypeID());
					}
				}
			}
		}
		// Even with the status "new " ending in a blank, the history entry must link to a state.
		assertTrue(historyLinkTypes.contains("RequirementState"), historyLinkTypes.toString());
	}

	@Test
	void dumpWithoutRequirementSetsIsMigrated() throws Exception {
		// Overwrites the requirement file with an empty list and then deletes the set file, so
		// there is nothing to migrate.
		writeDump(true);
		write("P1/frame/RQM/rqm_req.xml", "<List/>");
		new File(this.dump, "P1/frame/RQM/rqm_req_set.xml").delete();

		migrate();

		// Even with nothing to migrate the RQM directory must be removed.
		assertFalse(new File(this.dump, "P1/frame/RQM").exists());
	}

	@Test
	void dumpWithoutLinksFails() throws Exception {
		// Leaves out links.xml, which makes the migrator fail to read link data.
		writeDump(false);

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		assertEquals("Can't read link data.", e.getMessage());
		// After the failed run the requirement source file must still exist.
		assertTrue(new File(this.dump, "P1/frame/RQM/rqm_req.xml").isFile());
	}

	/**
	 * Runs the migrator on a version 0 view of the dump; closeView is reached only when the
	 * migration returns.
	 */
	private void migrate() throws Exception {
		final HistoricProjectDumpView_0_ view = new HistoricProjectDumpView_0_(new ProjectDumpFileAccess_ForClient(this.dump));
		new RQM1Migrator().migrateProjectDump(view);
		view.closeView();
	}

	/**
	 * Writes a version 0 dump of project P1. It has empty cmm data and log lists, one
	 * editRequirementsOfSet permission on RS1, set RS1 and requirement R1 in RS1 with status,
	 * version and category. When withLinks is true it adds a links container with one link from R1
	 * to UE1.
	 */
	private void writeDump(final boolean withLinks) throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		write("P1/frame/cmm/cmm_data.xml", "<List/>");
		write("P1/frame/cmm/cmm_data_log.xml", "<List/>");
		write("P1/frame/permissions.xml", "<List><Permission permissionUID=\"R1\" subSetType=\"project\" subSetUID=\"P1\""
				+ " operandType=\"requirementSet\" operandUID=\"RS1\" operation=\"editRequirementsOfSet\" ownerID=\"eva\" ownerType=\"1\"/></List>");
		write("P1/frame/RQM/rqm_req_set.xml", "<List><de.welreren.fmca.modulelib.set datauid=\"RS1\" projectUID=\"P1\" name=\"Pumps\" reqIDPrefix=\"PU\"/></List>");
		write("P1/frame/RQM/rqm_req.xml", "<List><requirementsmodule.requirement datauid=\"R1\" projectUID=\"P1\" reqsetuid=\"RS1\""
				+ " id=\"PU-1\" title=\"Pump+shall+not+leak\" status=\"new\" version=\"1\" category=\"safety\"/></List>");
		if (withLinks) {
			write("P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\">"
					+ "<frame.link UID=\"L1\" projectUID=\"P1\" linkTypeID=\"LinkReqUniqueElement\" moduleID=\"RQM\" linkStartItemUID=\"R1\" linkEndItemUID=\"UE1\"/>"
					+ "</List></frame.linkdatacontainer>");
		}
	}

	/**
	 * Creates missing parent directories and replaces an existing file, which lets tests overwrite
	 * files after writeDump.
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
