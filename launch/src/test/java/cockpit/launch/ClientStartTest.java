/*
 * Builds a one-off OSGi bundle around a startup class and patches a copy of the client's
 * config.ini so the framework installs that bundle. It then runs the client's Equinox launcher
 * against a fresh workspace on a private Xvfb display. start is the shared entry point: the test
 * method here and FrameJobsTest call it, then read the result.txt that the startup class writes
 * into the returned directory. The test method checks that file for the window and perspective
 * lines and for any FAIL line, and scans the workspace's .log for error entries. Every run needs
 * the system property cockpit.dir to name the assembled client, whose plugins folder must hold the
 * launcher jar.
 */
package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

/**
 * Starts the assembled client under Xvfb with a test bundle whose startup contribution
 * (StartupCheck) checks the running workbench: every extension point the code reads is
 * declared, every contributed class loads, and the log has no error.
 */
class ClientStartTest {

	/** The extension points the code reads (ExtensionMgr and the other registry readers). */
	static final String POINTS = String.join(",",
			"com.velrevia.cockpit.frame.client.modules", "com.velrevia.cockpit.frame.client.generalmodulefacade",
			"com.velrevia.cockpit.frame.client.views", "com.velrevia.cockpit.frame.client.perspectives",
			"com.velrevia.cockpit.frame.client.projectionPreferencePages", "com.velrevia.cockpit.frame.client.detailproviders",
			"com.velrevia.cockpit.frame.client.constructionelementtypes",
			"com.velrevia.cockpit.frame.client.planelementconstructionelementassignments",
			"com.velrevia.cockpit.frame.client.propertyprovider", "com.velrevia.cockpit.frame.client.propertiessupports",
			"com.velrevia.cockpit.frame.client.projecttemplates", "com.velrevia.cockpit.frame.client.importwizards",
			"com.velrevia.cockpit.frame.client.exportwizards", "com.velrevia.cockpit.frame.client.synchronizewizards",
			"com.velrevia.cockpit.frame.client.projectmanagerserverproxy", "com.velrevia.cockpit.frame.client.generalserverproxy",
			"com.velrevia.cockpit.frame.client.documentGenerators", "com.velrevia.cockpit.frame.client.DocGenFilterItemProvider",
			"com.velrevia.cockpit.frame.client.ImportMigrator", "com.velrevia.cockpit.frame.client.projectpermissionsadmin",
			"com.velrevia.cockpit.frame.client.clientFunctionLicenses", "com.velrevia.cockpit.frame.client.consoleAction",
			"com.velrevia.cockpit.frame.client.messageDataFactoryProviders", "com.velrevia.cockpit.frame.client.exceptionDecoders",
			"com.velrevia.cockpit.frame.client.cockpitdatatypes",
			"com.velrevia.cockpit.docgen.DocGenDocumentationWriter", "com.velrevia.cockpit.docgen.ReportDataProvider",
			"com.velrevia.cockpit.docgen.ReportTemplateProvider", "com.velrevia.cockpit.genericmodule.concretemodule",
			"com.velrevia.cockpit.genericmodule.importer", "com.velrevia.cockpit.genericmodule.exporter",
			"com.velrevia.cockpit.modulelib2.crossmodulelinktype", "com.velrevia.cockpit.supporttool.supporttool",
			"com.velrevia.planagent.planTypes", "com.velrevia.planagent.planAgentTypes", "com.velrevia.planagent.planModel",
			"com.velrevia.planagent.planEditor");

	/**
	 * Runs the client with StartupCheck and passes the POINTS list as a system property. It
	 * expects the first two result lines to report an open window and the main perspective.
	 */
	@Test
	void workbenchStartsWithTheClientsContributions() throws Exception {
		// The run's files go to a folder named check beside cockpit.dir, and the configuration
		// folder of cockpit.dir supplies the config.ini to copy.
		final Path test = start("check", "configuration", StartupCheck.class, "org.eclipse.ui,org.eclipse.core.runtime",
				"-Dcockpit.check.points=" + POINTS);
		final List<String> lines = Files.readAllLines(test.resolve("result.txt"));
		assertEquals("window true", lines.get(0));
		assertEquals("perspective com.velrevia.cockpit.frame.mainperspective", lines.get(1));
		// The FAIL lines are joined rather than counted, so a failing assertion shows every
		// offending line.
		assertEquals("", lines.stream().filter(l -> l.startsWith("FAIL")).collect(Collectors.joining("\n")));
		final Path log = test.resolve("workspace/.metadata/.log");
		// In the Eclipse log an entry header reads "!ENTRY <bundle> <severity> ..." and severity 4
		// is an error, so only error entries are kept. For example "!ENTRY org.eclipse.ui 4 0 ..."
		// matches, while a warning with severity 2 does not. A missing log counts as no errors.
		final String errors = Files.exists(log) ? Files.readAllLines(log).stream().filter(l -> l.matches("!ENTRY \\S+ 4 .*"))
				.collect(Collectors.joining("\n")) : "";
		assertEquals("", errors, "errors in " + log);
	}

	/**
	 * Starts the assembled client with the configuration CONFIGURATION (of cockpit.dir) under Xvfb,
	 * adding a test bundle whose startup class is CHECK (requiring the bundles REQUIRES), in a new
	 * workspace; waits until the client has ended by itself, after CHECK has written the file result.txt
	 * (system property cockpit.check.result) and closed the workbench, and returns the directory NAME
	 * beside cockpit.dir that holds it.
	 */
	static Path start(String name, String configurationName, Class<?> check, String requires, String... properties) throws Exception {
		// cockpit.dir must be set. The run's folder is its sibling, so runs with different NAMEs
		// share the parent folder and leave the client's own files alone.
		final Path dir = Paths.get(System.getProperty("cockpit.dir"));
		final Path test = Files.createDirectories(dir.resolveSibling(name));
		final Path checkBundle = test.resolve("cockpit.launch.check.jar");
		// The jar is written before config.ini refers to it.
		writeCheckBundle(checkBundle, check, requires);
		final Path configuration = Files.createDirectories(test.resolve("configuration"));
		// Only the first osgi.bundles= is replaced, and the check bundle is put at the front as a
		// reference: URL so the framework uses the jar where it lies. For example
		// "osgi.bundles=a,b" becomes
		// "osgi.bundles=reference:file:<test>/cockpit.launch.check.jar,a,b". A source without that
		// key is copied unchanged, and then the bundle is not installed.
		final String ini = Files.readString(dir.resolve(configurationName + "/config.ini"))
				.replaceFirst("osgi.bundles=", "osgi.bundles=reference:file:" + checkBundle + ",");
		Files.writeString(configuration.resolve("config.ini"), ini);
		final Path workspace = test.resolve("workspace");
		// The workspace is removed so every run is a first start, with the first-run
		// initialisation that the checks wait for.
		deleteTree(workspace);
		final Path result = test.resolve("result.txt");
		// A stale result.txt is removed, so its presence after the run shows that this run's check
		// wrote it.
		Files.deleteIfExists(result);

		// The display number comes from this JVM's pid, so parallel runs usually pick different
		// displays. For example pid 12345 gives 90 + 45, display :135; the range is 90 to 189.
		final int display = 90 + (int) (ProcessHandle.current().pid() % 100);
		final Process process;
		// The virtual screen is 1280x900 at 24 bits and accepts no TCP connections; its output
		// goes to xvfb.log.
		final Process xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "1280x900x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(test.resolve("xvfb.log").toFile()).start();
		try {
			// Xvfb creates this socket file once it is ready. The loop polls for it up to 50 times
			// at 100 ms, about 5 seconds, and carries on even if the file never appears.
			for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + display).exists(); i++) {
				Thread.sleep(100);
			}
			// The launcher jar is found by file-name prefix. get() throws when plugins holds none,
			// and with several jars the first one the listing yields is used.
			final Path launcher = Files.list(dir.resolve("plugins")).filter(p -> p.getFileName().toString().startsWith("org.eclipse.equinox.launcher-"))
					.findFirst().get();
			// The client runs on this JVM's own java executable, or on "java" from the path when
			// the process info has no command. The result path and the caller's properties come
			// before -jar, since JVM options must precede it.
			final List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
					"-Dcockpit.check.result=" + result));
			command.addAll(List.of(properties));
			// -clean drops the framework's cached state, so the patched config.ini and the new
			// bundle are read afresh.
			command.addAll(List.of("-jar", launcher.toString(), "-configuration", configuration.toString(), "-data", workspace.toString(), "-clean"));
			final ProcessBuilder client = new ProcessBuilder(command)
					.redirectErrorStream(true).redirectOutput(test.resolve("client.log").toFile());
			// DISPLAY sends the client's SWT windows to the Xvfb server started above.
			client.environment().put("DISPLAY", ":" + display);
			process = client.start();
			// the check closes the workbench, and the client ends by itself: the framework stops its bundles
			if (!process.waitFor(360, TimeUnit.SECONDS)) {
				process.destroyForcibly().waitFor();
			}
		} finally {
			// Xvfb is stopped and waited for even if the client failed to start.
			xvfb.destroy();
			xvfb.waitFor();
		}
		assertTrue(Files.exists(result), "the workbench did not start: see " + test.resolve("client.log"));
		// This fails for a client that was killed after the timeout or that exited with a non-zero
		// status.
		assertEquals(0, process.exitValue(), "the client did not end by itself: see " + test.resolve("client.log"));
		return test;
	}

	/**
	 * A bundle that contributes CHECK to org.eclipse.ui.startup; it holds CHECK with its nested
	 * classes and WorkbenchClosing, and sees every exported package.
	 */
	static void writeCheckBundle(Path jar, Class<?> check, String requires) throws IOException {
		// The manifest makes the jar a singleton bundle. Require-Bundle gives it the packages
		// exported by the caller's bundles, and DynamicImport-Package * resolves any other package
		// when it is first used.
		final Manifest manifest = new Manifest();
		final Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "cockpit.launch.check;singleton:=true");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Require-Bundle", requires);
		a.putValue("DynamicImport-Package", "*");
		// plugin.xml registers CHECK as the org.eclipse.ui.startup contribution, so the workbench
		// calls its earlyStartup.
		final String pluginXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n<plugin>\n"
				+ "<extension point=\"org.eclipse.ui.startup\"><startup class=\"" + check.getName() + "\"/></extension>\n</plugin>\n";
		// JarOutputStream writes the manifest as the first entry. The jar is complete only once
		// both streams have closed.
		try (OutputStream file = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(file, manifest)) {
			out.putNextEntry(new ZipEntry("plugin.xml"));
			out.write(pluginXML.getBytes(StandardCharsets.UTF_8));
			final Path classes;
			try {
				// Class files are taken from the directory CHECK was loaded from, plus its package
				// path. This works only when that code source is a directory and not a jar.
				classes = Paths.get(check.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(check.getPackageName().replace('.', '/'));
			} catch (java.net.URISyntaxException e) {
				throw new IOException(e);
			}
			try (var files = Files.list(classes)) {
				// Keeps CHECK's class and its nested classes, plus WorkbenchClosing's. For
				// FrameJobsCheck this matches FrameJobsCheck.class and FrameJobsCheck$1.class but
				// not FrameJobsCheckX.class. Both are looked up in CHECK's package, so
				// WorkbenchClosing must live there too.
				for (Path classFile : files.filter(f -> f.getFileName().toString().matches("(" + java.util.regex.Pattern.quote(check.getSimpleName()) + "|" + WorkbenchClosing.class.getSimpleName() + ")(\\$.*)?\\.class"))
						.collect(java.util.stream.Collectors.toList())) {
					// Entries keep the package path, so the bundle's class loader finds them under
					// their binary names.
					out.putNextEntry(new ZipEntry(check.getPackageName().replace('.', '/') + "/" + classFile.getFileName()));
					Files.copy(classFile, out);
				}
			}
		}
	}

	/**
	 * Sorting in reverse puts every child before its parent (a/b/c, then a/b, then a), so each
	 * directory is empty when it is deleted. Failed deletions are ignored, because File.delete
	 * only returns false.
	 */
	static void deleteTree(Path path) throws IOException {
		if (Files.exists(path)) {
			try (var files = Files.walk(path)) {
				files.sorted((x, y) -> y.compareTo(x)).forEach(p -> p.toFile().delete());
			}
		}
	}
}
