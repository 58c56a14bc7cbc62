package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the assembled client with the standalone proxy and a test bundle whose startup
 * contribution (StandaloneServerProxyJobs) runs the standalone proxy's jobs in the workbench: its
 * one server, a project's data written to its folder and read back, and a file without project
 * data.
 */
class StandaloneServerProxyJobsTest {

	@Test
	void standaloneJobsRunInTheWorkbench() throws Exception {
		final List<String> lines = Files.readAllLines(ClientStartTest.start("standalonejobs", "configuration-standalone", StandaloneServerProxyJobs.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.lib,com.velrevia.cockpit.server,com.velrevia.cockpit.client.base,"
						+ "com.velrevia.cockpit.frame.client,com.velrevia.cockpit.framestandaloneserverproxywithcommit").resolve("result.txt"));
		assertEquals(List.of("ok standalone server", "ok project file written and read", "ok invalid project file"), lines);
	}
}
