package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report writers in the started client: ReportCheck (in a test bundle) makes one report per
 * report type from the PersonalArchitect template for a project of a section, a plan and two
 * model elements, one from a template with a Velocity error and one through the console command
 * "report"; each test reads what its writer made.
 */
class ReportWritersTest {

	static Path dir;
	static final Map<String, String> results = new HashMap<>();

	@BeforeAll
	static void makeReports() throws Exception {
		final Path cockpit = Paths.get(System.getProperty("cockpit.dir"));
		final Path test = Files.createDirectories(cockpit.resolveSibling("reportcheck"));
		ClientStartTest.deleteTree(test);
		dir = Files.createDirectories(test.resolve("reports"));
		final Path bundle = test.resolve("cockpit.launch.reportcheck.jar");
		writeCheckBundle(bundle);
		final Path configuration = Files.createDirectories(test.resolve("configuration"));
		Files.writeString(configuration.resolve("config.ini"), Files.readString(cockpit.resolve("configuration-standalone/config.ini"))
				.replaceFirst("osgi.bundles=", "osgi.bundles=reference:file:" + bundle + ","));
		final int display = 10 + (int) (ProcessHandle.current().pid() % 80);
		final Process xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "1280x900x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(test.resolve("xvfb.log").toFile()).start();
		try {
			for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + display).exists(); i++) {
				Thread.sleep(100);
			}
			final Path framework = Files.list(cockpit.resolve("plugins")).filter(p -> p.getFileName().toString().startsWith("org.eclipse.osgi-"))
					.findFirst().get();
			final ProcessBuilder client = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
					"-Dcockpit.report.dir=" + dir, "-jar", framework.toString(), "-configuration", configuration.toString(),
					"-data", test.resolve("workspace").toString(), "-clean")
					.redirectErrorStream(true).redirectOutput(test.resolve("client.log").toFile());
			client.environment().put("DISPLAY", ":" + display);
			final Process process = client.start();
			final Path result = dir.resolve("result.txt");
			for (int i = 0; i < 600 && process.isAlive() && !Files.exists(result); i++) {
				Thread.sleep(500);
			}
			if (!process.waitFor(10, TimeUnit.SECONDS)) {
				process.destroyForcibly().waitFor();
			}
			assertTrue(Files.exists(result), "no reports: see " + test.resolve("client.log"));
			for (String line : Files.readAllLines(result)) {
				final String[] parts = line.split(" ", 2);
				results.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
		} finally {
			xvfb.destroy();
		}
	}

	static void writeCheckBundle(final Path jar) throws IOException {
		final Manifest manifest = new Manifest();
		final Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "cockpit.launch.reportcheck;singleton:=true");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Require-Bundle", "org.eclipse.ui,org.eclipse.core.runtime");
		a.putValue("DynamicImport-Package", "*");
		final String pluginXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n<plugin>\n"
				+ "<extension point=\"org.eclipse.ui.startup\"><startup class=\"cockpit.launch.ReportCheck\"/></extension>\n</plugin>\n";
		try (OutputStream file = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(file, manifest)) {
			out.putNextEntry(new ZipEntry("plugin.xml"));
			out.write(pluginXML.getBytes(StandardCharsets.UTF_8));
			for (String name : List.of("ReportCheck", "ReportCheck$FileTemplate")) {
				out.putNextEntry(new ZipEntry("cockpit/launch/" + name + ".class"));
				try (InputStream in = ReportCheck.class.getResourceAsStream(name + ".class")) {
					in.transferTo(out);
				}
			}
		}
	}

	/** The result line of a report: OK, the file type, the report file and the main file. */
	static String[] made(final String name) {
		final String line = results.get(name);
		assertNotNull(line, name + " did not run");
		assertTrue(line.startsWith("OK "), name + ": " + line);
		return line.split(" ");
	}

	/** The text of a file, of the files of a directory, or of the entries of a zip file. */
	static String text(final Path path) throws IOException {
		if (Files.isDirectory(path)) {
			try (Stream<Path> files = Files.walk(path)) {
				final StringBuilder text = new StringBuilder();
				for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
					text.append(text(file));
				}
				return text.toString();
			}
		}
		final byte[] bytes = Files.readAllBytes(path);
		if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
			final StringBuilder text = new StringBuilder();
			try (ZipFile zip = new ZipFile(path.toFile())) {
				for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
					text.append(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
				}
			}
			return text.toString();
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** The report shows the project, its section, its plan and the plan's model elements. */
	static void showsProject(final Path report) throws IOException {
		assertTrue(Files.exists(report), report + " not written");
		final String text = text(report);
		for (String name : List.of(ReportCheck.PROJECT_NAME, ReportCheck.SECTION_NAME, ReportCheck.PLAN_NAME, ReportCheck.ELEMENT_NAMES[0],
				ReportCheck.ELEMENT_NAMES[1])) {
			assertTrue(text.contains(name), report + " lacks " + name);
		}
	}

	static void madeFile(final String name, final String fileType) throws IOException {
		final String[] result = made(name);
		assertEquals(fileType, result[1]);
		showsProject(Paths.get(result[2]));
	}

	@Test
	void plain() throws IOException {
		madeFile("PLAIN", "FILE");
	}

	@Test
	void noOutputWritesNothing() throws IOException {
		assertEquals("NO_OUTPUT", made("NO_OUTPUT")[1]);
		assertTrue(Files.notExists(dir.resolve("NO_OUTPUT")));
	}

	@Test
	void docBookXML() throws IOException {
		madeFile("DOCBOOK_XML", "DIRECTORY");
	}

	@Test
	void cockpitScriptRunsTheMergedScript() throws IOException {
		final String[] result = made("COCKPIT_SCRIPT");
		assertTrue(Files.exists(Paths.get(result[2], "cockpitscript.log")));
		assertTrue(text(dir.resolve("scriptreport.txt")).contains("Report of the console: PLAIN"));
	}

	@Test
	void cockpitScriptNoOutput() throws IOException {
		assertEquals("NO_OUTPUT", made("COCKPIT_SCRIPT_NO_OUTPUT")[1]);
	}

	@Test
	void ascii() throws IOException {
		madeFile("ASCII_DOCUMENT", "FILE");
	}

	@Test
	void html() throws IOException {
		madeFile("HTML_DOCUMENT", "DIRECTORY");
	}

	@Test
	void analyseIsShownInItsView() throws IOException {
		showsProject(Paths.get(made("ANALYSE_DOCUMENT")[3]));
		assertEquals("true", results.get("analyseview"));
	}

	@Test
	void odt() throws IOException {
		madeFile("ODT_DOCUMENT", "FILE");
	}

	@Test
	void wordML() throws IOException {
		madeFile("WORDML_DOCUMENT", "FILE");
	}

	@Test
	void wordAndPDFNeedWord() {
		assertTrue(results.get("WORD_DOCUMENT").startsWith("ERROR "), results.get("WORD_DOCUMENT"));
		assertTrue(results.get("PDF_DOCUMENT").startsWith("ERROR "), results.get("PDF_DOCUMENT"));
	}

	@Test
	void templateWithVelocityErrorGivesItsError() {
		assertTrue(results.get("broken").startsWith("ERROR "), results.get("broken"));
	}

	@Test
	void consoleCommandReport() throws IOException {
		assertTrue(results.get("console").startsWith("OK"), results.get("console"));
		assertTrue(text(dir.resolve("console.txt")).contains("ASCII_DOCUMENT report"));
	}
}
