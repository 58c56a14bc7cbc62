package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
		final Path test = ClientStartTest.start("reportcheck", "configuration-standalone", ReportCheck.class, "org.eclipse.ui,org.eclipse.core.runtime");
		dir = test.resolve("reports");
		for (String line : Files.readAllLines(test.resolve("result.txt"))) {
			final String[] parts = line.split(" ", 2);
			results.put(parts[0], parts.length > 1 ? parts[1] : "");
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
		// the merged template is a script with a command "report"
		assertTrue(text(Paths.get(made("COCKPIT_SCRIPT")[3])).contains("Successfully executed action \"report\""));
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
		// the HTML pages in a temporary directory that the view shows
		showsProject(Paths.get(made("ANALYSE_DOCUMENT")[3]).getParent());
		assertEquals("true", results.get("analyseview"));
	}

	@Test
	void odt() throws IOException {
		madeFile("ODT_DOCUMENT", "DIRECTORY");
	}

	@Test
	void wordML() throws IOException {
		madeFile("WORDML_DOCUMENT", "DIRECTORY");
	}

	/**
	 * Without Word (the OLE stand-in finds none), PDF reports that it needs Word 2007; WORD fails
	 * before it asks for Word, as it opens a second display, which SWT has only on Windows.
	 */
	@Test
	void wordAndPDFNeedWord() {
		assertTrue(results.get("PDF_DOCUMENT").startsWith("ERROR !PDFDocumentationWriter.Error.NoWord2007.Title! | "), results.get("PDF_DOCUMENT"));
		assertTrue(results.get("WORD_DOCUMENT").startsWith("ERROR "), results.get("WORD_DOCUMENT"));
	}

	@Test
	void templateWithVelocityErrorGivesItsError() {
		assertTrue(results.get("broken").startsWith("ERROR !ReportGenerator.SyntaxErrorTitle! | "), results.get("broken"));
		assertTrue(results.get("broken").contains("Encountered \"<EOF>\""), results.get("broken"));
	}

	@Test
	void consoleCommandReport() throws IOException {
		final String console = results.get("console");
		assertTrue(console.startsWith("OK "), console);
		final String log = text(Paths.get(console.substring(3)));
		assertTrue(log.contains("Successfully executed action \"report\" - " + dir.resolve("console.rpttpl")), log);
		// the second command's template has a Velocity error: the script goes on (continueInCaseOfError)
		assertTrue(log.contains("Unsuccessfully executed action \"report\" - " + dir.resolve("broken.rpttpl")), log);
		assertTrue(log.contains("Encountered \"<EOF>\""), log);
	}
}
