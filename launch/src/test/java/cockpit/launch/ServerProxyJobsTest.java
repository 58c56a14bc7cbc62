package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welreren.psc.server.TestServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

/**
 * Starts the assembled client under Xvfb, with the test server as default server "local" and a
 * server that does not run as "off", and a test bundle whose startup contribution
 * (ServerProxyJobs) runs the client-server proxy's server jobs in the workbench: login, a wrong
 * password, disconnect, change password, projects added, snapshotted, published and deleted, a
 * project dumped and restored, a server that is not available, getting a project refused without
 * a licence, deleting a server, the dump command, the delete projects action and the server's
 * properties.
 */
class ServerProxyJobsTest {

	@Test
	void serverJobsRunInTheWorkbench() throws Exception {
		final String url = TestServer.url();
		final Path dir = Paths.get(System.getProperty("cockpit.dir"));
		final Path test = Files.createDirectories(dir.resolveSibling("serverjobs"));
		final Path bundle = test.resolve("cockpit.launch.serverjobs.jar");
		writeBundle(bundle);
		final Path configuration = Files.createDirectories(test.resolve("configuration"));
		final String ini = Files.readString(dir.resolve("configuration/config.ini"))
				.replaceFirst("osgi.bundles=", "osgi.bundles=reference:file:" + bundle + ",");
		Files.writeString(configuration.resolve("config.ini"), ini);
		final Path workspace = test.resolve("workspace");
		ClientStartTest.deleteTree(workspace);
		final Path result = test.resolve("result.txt");
		Files.deleteIfExists(result);

		final int display = 190 + (int) (ProcessHandle.current().pid() % 100);
		final Process xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "1280x900x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(test.resolve("xvfb.log").toFile()).start();
		try {
			for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + display).exists(); i++) {
				Thread.sleep(100);
			}
			final Path framework = Files.list(dir.resolve("plugins")).filter(p -> p.getFileName().toString().startsWith("org.eclipse.osgi-"))
					.findFirst().get();
			final ProcessBuilder client = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
					"-Dcockpit.check.result=" + result, "-Dcockpit.defaultserver1.name=local", "-Dcockpit.defaultserver1.url=" + url,
					"-Dcockpit.defaultserver2.name=off", "-Dcockpit.defaultserver2.url=http://localhost:1/cockpit/server",
					"-jar", framework.toString(), "-configuration", configuration.toString(), "-data", workspace.toString(), "-clean")
					.redirectErrorStream(true).redirectOutput(test.resolve("client.log").toFile());
			client.environment().put("DISPLAY", ":" + display);
			final Process process = client.start();
			for (int i = 0; i < 600 && process.isAlive() && !Files.exists(result); i++) {
				Thread.sleep(500);
			}
			if (!process.waitFor(10, TimeUnit.SECONDS)) {
				process.destroyForcibly().waitFor();
			}
		} finally {
			xvfb.destroy();
		}
		assertTrue(Files.exists(result), "the jobs did not run: see " + test.resolve("client.log"));
		final List<String> lines = Files.readAllLines(result);
		assertEquals(List.of("ok default servers", "ok login", "ok wrong password", "ok disconnect", "ok change password", "ok projects",
				"ok dump restore", "ok server not available", "ok load project without licence", "ok delete server", "ok dump handler", "ok delete projects", "ok server properties"), lines);
	}

	/** A bundle that contributes ServerProxyJobs to org.eclipse.ui.startup. */
	static void writeBundle(Path jar) throws IOException {
		final Manifest manifest = new Manifest();
		final Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "cockpit.launch.serverjobs;singleton:=true");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Require-Bundle", "org.eclipse.ui,org.eclipse.core.runtime,org.eclipse.core.expressions,org.eclipse.core.commands,"
				+ "com.velrevia.lib,com.velrevia.cockpit.server,com.velrevia.cockpit.cockpitlib.client,com.velrevia.cockpit.client.base,"
				+ "com.velrevia.cockpit.frame.client,com.velrevia.cockpit.frameserverproxy");
		final String pluginXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n<plugin>\n"
				+ "<extension point=\"org.eclipse.ui.startup\"><startup class=\"cockpit.launch.ServerProxyJobs\"/></extension>\n</plugin>\n";
		try (OutputStream file = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(file, manifest)) {
			out.putNextEntry(new ZipEntry("plugin.xml"));
			out.write(pluginXML.getBytes(StandardCharsets.UTF_8));
			for (Class<?> type : List.of(ServerProxyJobs.class, ServerProxyJobs.Job.class)) {
				String name = type.getName().replace('.', '/') + ".class";
				out.putNextEntry(new ZipEntry(name));
				try (var in = type.getClassLoader().getResourceAsStream(name)) {
					in.transferTo(out);
				}
			}
			// the anonymous dialog filler
			String filler = "cockpit/launch/ServerProxyJobs$1.class";
			out.putNextEntry(new ZipEntry(filler));
			try (var in = ServerProxyJobs.class.getClassLoader().getResourceAsStream(filler)) {
				in.transferTo(out);
			}
		}
	}
}
