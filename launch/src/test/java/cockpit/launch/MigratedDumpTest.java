package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.welreren.psc.server.TestServer;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the client against the test server, configured with the project that MigratedDumpCheck
 * restores there from a version 0 dump with issue and requirements module 1 data, migrated by the
 * restore wizard's DumpAnalyser with the migrators of the running client: the project opens from
 * the navigator without a licence, and the issue and requirements data views show the migrated
 * issue set, issue, requirement set and requirement.
 */
class MigratedDumpTest {

	@Test
	void restoredOldDumpShowsItsMigratedItems() throws Exception {
		final List<String> lines = Files.readAllLines(ClientStartTest.start("migrateddump", "configuration", MigratedDumpCheck.class,
				"org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.core.runtime,com.velrevia.lib,com.velrevia.cockpit.server,com.velrevia.cockpit.client.base,"
						+ "com.velrevia.cockpit.frame.client,com.velrevia.cockpit.frameserverproxy",
				"-Dcockpit.defaultserver1.name=local", "-Dcockpit.defaultserver1.url=" + TestServer.url(),
				"-Dcockpit.defaultserver1.project.uid=" + MigratedDumpCheck.PROJECT_UID, "-Dcockpit.defaultserver1.project.name=Migrated project")
				.resolve("result.txt"));
		assertEquals(List.of("restore cockpit.project-dump true", "open true", "issues !DefaultIssueSet.Name!,OP_00001 - Pump leaks,",
				"requirements Pumps,PU-1 - Pump shall not leak,"), lines);
	}
}
