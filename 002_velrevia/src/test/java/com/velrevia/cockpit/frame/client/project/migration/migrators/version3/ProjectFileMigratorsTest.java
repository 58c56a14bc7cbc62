/*
 * Tests each pack a small directory into an archive, open it as a version 3 project file view, run
 * one migrator's migrateACP on it and check the unzipped files or the view's data lists. Each test
 * first writes the maindata and other entries under acp, then calls open(), because open() zips
 * the directory as it stands at that moment. Entries written after open() are not in the archive.
 * Results are read either from the view's unzipped root directory or through the view itself.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version3.planmigrators.PlanDataMigratorProjectFile;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.psc.shared.message.EOVersionFileContent;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The frame's migrators of project files that dumps do not need: a small project file is packed
 * and opened, the migrator runs on its version 3 view.
 */
class ProjectFileMigratorsTest extends DumpTestSupport {

	private HistoricProjectFileView_3_ open() throws Exception {
		// Writes the versions file into acp before zipping, so it travels inside the archive next
		// to the entries the test wrote; the only component listed is COCKPIT_FRAME, with the
		// number given here.
		new EOVersionFileContent("cockpit.project-file", Collections.singletonMap("COCKPIT_FRAME", Integer.valueOf(7))).writeToFile(file("acp/versions.xml"));
		final File acp = file("project.acp");
		// The archive is built from the acp directory once, so every write the test needs must
		// already be done.
		Zip.createZipFile(file("acp"), acp);
		// The view is built over the packed file, not over the acp source directory, which is why
		// the tests below read results from getRootDirectoryOfUnzippedProjectFile().
		return new HistoricProjectFileView_3_(new ProjectFileAccess(acp, ProjectFileAccess.TYPE_PROJECT_FILE, null), MessageDataFactoryForBasicEOs.getDefault());
	}

	@Test
	void fileVersionsInProjectFileMigratorKeepsTheNewestVersionOfEachFile() throws Exception {
		// Two versions of file F1 carry the suffixes 1 and 2; the migrator is expected to keep the
		// content of F1.2 ("new") under the plain name F1 and to leave no F1.2 behind.
		write("acp/maindata", "<List/>");
		write("acp/files/file/F1.1", "old");
		write("acp/files/file/F1.2", "new");
		final HistoricProjectFileView_3_ view = open();

		new FileVersionsInProjectFileMigrator().migrateACP(view);

		final File files = new File(view.getRootDirectoryOfUnzippedProjectFile(), "files/file");
		assertEquals("new", Files.readString(new File(files, "F1").toPath()));
		assertFalse(new File(files, "F1.2").exists());
	}

	@Test
	void planDataMigratorMovesTheNewestPlanFileIntoTheFiles() throws Exception {
		// The plans list holds one plan PL1 with no attributes, and its two plan files PL1.1 and
		// PL1.2 sit at the archive root rather than under files/file.
		write("acp/maindata", "<List><List role=\"plans\"><frame.plan uid=\"PL1\" projectuid=\"P1\" name=\"Pump\"/></List></List>");
		write("acp/PL1.1", "old");
		write("acp/PL1.2", "new");
		final HistoricProjectFileView_3_ view = open();

		new PlanDataMigratorProjectFile().migrateACP(view);
		// maindata is decoded from disk below only after closeView, so the assertions check what
		// the view leaves in its unzipped directory once closed.
		view.closeView();

		final File root = view.getRootDirectoryOfUnzippedProjectFile();
		assertEquals("new", Files.readString(new File(root, "files/file/PL1").toPath()));
		// The decoder combines the version 0 factory with the basic one so that both the
		// frame.plan element and the List elements of maindata can be decoded.
		final EOList<?> mainData = (EOList<?>) new de.welreren.lib.xml.encoding.XMLDecoder().decodeXMLFile(new File(root, "maindata"),
				new de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory(new de.welreren.lib.xml.encoding.IEncodableObjectFactory[] {
						V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault() }), true);
		// The outer list's first element is the plans list, whose first element is PL1; the plan
		// went in with no attributes, so any attribute afterwards comes from the migration.
		final EOPlan_V0 plan = (EOPlan_V0) ((EOList<?>) mainData.get(0)).get(0);
		assertTrue(plan.getAttributes().size() > 0);
	}

	@Test
	void projectFileWithUnreadableMainDataFails() throws Exception {
		// Neither the frame.plan element nor the outer List is closed, so maindata cannot be
		// parsed; the failure must reach the caller as a MigrationFailedException wrapping the
		// access exception.
		write("acp/maindata", "<List><List role=\"plans\"><frame.plan uid=\"PL1\"></List>");
		final HistoricProjectFileView_3_ view = open();

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> new PlanDataMigratorProjectFile().migrateACP(view));
		// The cause is passed as the assertion message so a failing run shows what was actually
		// thrown.
		assertTrue(e.getCause() instanceof ProjectFileAccess.ProjectFileAccessException, String.valueOf(e.getCause()));
	}

	@Test
	void localLinkMigratorKeepsTheGlobalLinkWithTheEndsOfALocalLink() throws Exception {
		// Both links share these ends, so the global link L1 and the local link L2 (which also
		// names plan PL1) connect the same two items.
		final String ends = " projectUID=\"P1\" linkTypeID=\"other\" moduleID=\"X\" linkStartItemUID=\"D1\" linkEndItemUID=\"UE1\"";
		write("acp/maindata", "<List><List role=\"links\"><frame.link UID=\"L1\"" + ends + "/><frame.localLink UID=\"L2\"" + ends
				+ " planUID=\"PL1\"/></List></List>");
		final HistoricProjectFileView_3_ view = open();

		new LocalLinkMigrator().migrateACP(view);

		// Only L1 is expected to remain, and it must still be global.
		final EOList<?> links = view.getDataList("links");
		assertEquals(1, links.size());
		assertFalse(((EOLink_V0) links.get(0)).isLocal());
	}
}
