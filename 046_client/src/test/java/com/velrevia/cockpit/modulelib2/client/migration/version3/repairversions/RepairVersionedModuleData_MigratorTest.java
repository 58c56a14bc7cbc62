/*
 * Tests RepairVersionedModuleData_Migrator on a one-project dump that writeDump builds: current
 * item I1 sits in cmm_data.xml, and one logged version of it in cmm_data_log.xml. After migrate,
 * loggedVersions decodes the log and collects the modCount of each logged item, all of which must
 * belong to I1. The expected sets show which versions the repair leaves in the log. A dump without
 * userDefinedAttributeTypes.xml must fail with a message naming that file.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.repairversions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.File;
import java.nio.file.Files;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The version history of versioned module data gets every version from 1 up to the current one:
 * missing ones are copied from the next newer version or made from the current data.
 */
class RepairVersionedModuleData_MigratorTest {

	/**
	 * Combines the factories for module objects, version-0 objects and basic objects such as
	 * lists, so read can decode the containers, items and List elements the log contains.
	 */
	private static final IEncodableObjectFactory FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
			V0_EOFactory_ForModules.getDefault(), V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault() });

	@TempDir
	File dump;

	@Test
	void fillsMissingVersions() throws Exception {
		// Current modCount 3 with only version 2 logged: versions 1 and 3 are absent, and the
		// assertion expects the log to end with exactly 1, 2 and 3.
		writeDump(true, 3, 2);

		migrate();

		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(1, 2, 3)), loggedVersions());
	}

	@Test
	void missingVersionsAreMadeFromTheCurrentDataWhenTheStoredOneIsNewer() throws Exception {
		// Logged modCount 3 is above the current 2; the expected result is exactly 1 and 2, so the
		// stored version 3 does not stay in the log.
		writeDump(true, 2, 3);

		migrate();

		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(1, 2)), loggedVersions());
	}

	private SortedSet<Integer> loggedVersions() throws Exception {
		final SortedSet<Integer> versions = new TreeSet<Integer>();
		// The log's root decodes to a list of containers, each holding module data items.
		for (final Object container : (EOList<?>) read(new File(this.dump, "P1/frame/cmm/cmm_data_log.xml"))) {
			for (final Object item : ((EOModuleDataContainer_V0<?>) container).getModuleDataItems()) {
				// Every logged version must keep the uid of the current item, so the repair cannot
				// have logged items under new uids.
				assertEquals("I1", ((EOModuleData_V0) item).getUid());
				// A set holds each modCount once, so a version logged twice would not show up in
				// this result.
				versions.add(((EOModuleData_V0) item).getModCount());
			}
		}
		return versions;
	}

	@Test
	void dumpWithoutUserDefinedAttributeTypesFails() throws Exception {
		writeDump(false, 3, 2);

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, this::migrate);
		// Only the start of the message is fixed; whatever follows it may change without failing
		// the test.
		assertTrue(e.getMessage().startsWith("The user defined attributes file (userDefinedAttributeTypes.xml) does not exist"), e.getMessage());
	}

	private void migrate() throws Exception {
		final HistoricProjectDumpView_3_ view = new HistoricProjectDumpView_3_(new ProjectDumpFileAccess_ForClient(this.dump));
		new RepairVersionedModuleData_Migrator().migrateProjectDump(view);
		view.closeView();
	}

	/**
	 * modCount is the current item's version and loggedModCount that of its single logged copy.
	 * The two copies differ in modTime and title (3 and Leak against 2 and Drop), so they can be
	 * told apart. projects.xml and links.xml are written for every dump.
	 */
	private void writeDump(final boolean withUserDefinedAttributeTypes, final int modCount, final int loggedModCount) throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\"/></List>");
		if (withUserDefinedAttributeTypes) {
			write("P1/frame/userDefinedAttributeTypes.xml", "<List/>");
		}
		write("P1/frame/links.xml", "<List/>");
		write("P1/frame/cmm/cmm_data.xml", "<List><moduleLib.moduleDataContainer uid=\"ism2.issue\"><List>"
				+ "<moduleLib.moduleData uid=\"I1\" datatypeuid=\"ism2.issue\" projectuid=\"P1\" modTime=\"3\" modCount=\"" + modCount + "\" title=\"Leak\"/>"
				+ "</List></moduleLib.moduleDataContainer></List>");
		write("P1/frame/cmm/cmm_data_log.xml", "<List><moduleLib.moduleDataContainer uid=\"ism2.issue\"><List>"
				+ "<moduleLib.versionedModuleData uid=\"I1\" datatypeuid=\"ism2.issue\" projectuid=\"P1\" modTime=\"2\" modCount=\"" + loggedModCount + "\" title=\"Drop\"/>"
				+ "</List></moduleLib.moduleDataContainer></List>");
	}

	private void write(final String path, final String xml) throws Exception {
		final File file = new File(this.dump, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
	}

	private static Object read(final File file) throws Exception {
		return new XMLDecoder().decodeXMLFile(file, FACTORY, true);
	}
}
