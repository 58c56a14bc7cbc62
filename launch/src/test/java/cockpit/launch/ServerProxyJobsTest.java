package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.welreren.psc.server.TestServer;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the assembled client, with the test server as default server "local" and a server that
 * does not run as "off", and a test bundle whose startup contribution (ServerProxyJobs) runs the
 * client-server proxy's server jobs in the workbench: login, a wrong password, disconnect, change
 * password, projects added, snapshotted, published and deleted, a project dumped and restored, a
 * server that is not available, getting a project refused without a licence, deleting a server,
 * the dump command, the delete projects action, the server log and licence preference pages and
 * the server's properties.
 */
class ServerProxyJobsTest {

	@Test
	void serverJobsRunInTheWorkbench() throws Exception {
		final List<String> lines = Files.readAllLines(ClientStartTest.start("serverjobs", "configuration", ServerProxyJobs.class,
				"org.eclipse.ui,org.eclipse.core.runtime,org.eclipse.core.expressions,org.eclipse.core.commands,com.velrevia.lib,"
						+ "com.velrevia.cockpit.server,com.velrevia.cockpit.cockpitlib.client,com.velrevia.cockpit.client.base,"
						+ "com.velrevia.cockpit.frame.client,com.velrevia.cockpit.frameserverproxy",
				"-Dcockpit.defaultserver1.name=local", "-Dcockpit.defaultserver1.url=" + TestServer.url(),
				"-Dcockpit.defaultserver2.name=off", "-Dcockpit.defaultserver2.url=http://localhost:1/cockpit/server").resolve("result.txt"));
		assertEquals(List.of("ok default servers", "ok login", "ok wrong password", "ok disconnect", "ok change password", "ok projects",
				"ok dump restore", "ok server not available", "ok load project without licence", "ok delete server", "ok dump handler",
				"ok delete projects", "ok preference pages", "ok server properties"), lines);
	}
}
