package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.supporttool.CHSupportTool;
import com.velrevia.cockpit.supporttool.ISupportTool;

import de.welreren.lib.util.Zip;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the assembled client (standalone proxy, no licence) with a test bundle whose startup
 * contribution (ToolJobsCheck) runs the tools' menu commands and answers their dialogs: File >
 * Run cockpit script (003) with a script and with one of an unknown command, Help > Support tool
 * (057) with a tool archive made here and with one whose site names a missing feature, and Help >
 * Error report (018).
 */
class ToolJobsTest {

	private static final Map<String, String> results = new HashMap<>();

	@BeforeAll
	static void runJobs() throws Exception {
		final Path dir = Files.createTempDirectory("tooljobs");
		for (String line : Files.readAllLines(ClientStartTest.start("tooljobs", "configuration-standalone", ToolJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,org.eclipse.core.commands,com.velrevia.cockpit.frame.client,com.velrevia.lib",
				"-Dcockpit.supporttool.archive=" + toolArchive(dir, "com.example.supporttool"),
				"-Dcockpit.supporttool.damaged=" + toolArchive(dir, "com.example.missingtool")).resolve("result.txt"))) {
			results.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 2));
		}
	}

	@Test
	void scriptWizardRunsTheScript() {
		final String script = results.get("script");
		assertTrue(script.contains("> finish | Successfully executed script!: "), script);
		assertTrue(script.endsWith("log: Successfully parsed/prepared 1 actions.|!GeneralServerProxy.standalone! / Administrator|Successfully completed script execution."), script);
	}

	@Test
	void scriptWithAnUnknownCommandGivesItsError() {
		final String script = results.get("unknownCommand");
		assertTrue(script.contains("Script execution failed!: Script execution failed with error message: Command synchronize is unknown"), script);
	}

	/** The archive's tool is installed, runs in the workbench window (showing its result) and is uninstalled again. */
	@Test
	void supportToolRunsTheToolOfItsArchive() {
		final String tool = results.get("supportTool");
		assertTrue(tool.matches(".*> next \\| .*> finish \\| !SupportTool.ResultDialogue.Title!: .*> ok \\| "
				+ "tool: ran from com.example.supporttool 1.2.0 in .+ \\| installed: null, contributions 0"), tool);
	}

	/** An archive whose site names a feature it does not hold is refused as damaged. */
	@Test
	void supportToolReportsAToolWithoutItsFeatureDamaged() {
		final String tool = results.get("damagedSupportTool");
		assertTrue(tool.matches(".*> next \\| .*> finish \\| !SupportTool.ErrorDialogue.Title!: !SupportTool.ErrorDialogue.DamagedSupportTool.Message! > ok \\| "
				+ "tool: not run \\| installed: null, contributions 0"), tool);
	}

	/**
	 * A tool archive as the support tool takes it: site.xml naming the feature SITEFEATURE 1.2.0, and the
	 * feature com.example.supporttool 1.2.0 with its plug-in, which contributes SupportTool.
	 */
	private static Path toolArchive(final Path dir, final String siteFeature) throws IOException {
		final Path site = Files.createDirectories(dir.resolve(siteFeature));
		Files.writeString(site.resolve("site.xml"), "<?xml version=\"1.0\"?>\n<site>\n<feature url=\"features/" + siteFeature
				+ "_1.2.0.jar\" id=\"" + siteFeature + "\" version=\"1.2.0\"/>\n</site>\n");
		jar(Files.createDirectories(site.resolve("features")).resolve("com.example.supporttool_1.2.0.jar"), new Manifest(), "feature.xml",
				"<?xml version=\"1.0\"?>\n<feature id=\"com.example.supporttool\" version=\"1.2.0\">\n"
						+ "<plugin id=\"com.example.supporttool\" version=\"1.2.0\" unpack=\"false\"/>\n</feature>\n");
		final Manifest manifest = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: com.example.supporttool;singleton:=true\nBundle-Version: 1.2.0\n"
				+ "Import-Package: com.velrevia.cockpit.supporttool,org.eclipse.swt.widgets,org.osgi.framework\n").getBytes(StandardCharsets.UTF_8)));
		final String toolClass = SupportTool.class.getName().replace('.', '/') + ".class";
		try (InputStream in = SupportTool.class.getClassLoader().getResourceAsStream(toolClass)) {
			jar(Files.createDirectories(site.resolve("plugins")).resolve("com.example.supporttool_1.2.0.jar"), manifest, "plugin.xml",
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n<plugin>\n"
							+ "<extension point=\"com.velrevia.cockpit.supporttool.supporttool\"><SupportTool SupportTool=\""
							+ SupportTool.class.getName() + "\"/></extension>\n</plugin>\n",
					toolClass, in.readAllBytes());
		}
		final File archive = dir.resolve(siteFeature + ".ast").toFile();
		Zip.createZipFile(site.toFile(), archive);
		return archive.toPath();
	}

	/** A jar of the manifest and the entries given as name and content (a string or bytes) in turn. */
	private static void jar(final Path jar, final Manifest manifest, final Object... entries) throws IOException {
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry((String) entries[i]));
				out.write(entries[i + 1] instanceof String ? ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8) : (byte[]) entries[i + 1]);
			}
		}
	}

	/** The archive's support tool: notes its bundle and the shell it runs in beside the check's result, and shows its result. */
	public static class SupportTool implements ISupportTool {

		@Override
		public void run(final Shell shell) {
			final Bundle bundle = FrameworkUtil.getBundle(SupportTool.class);
			try {
				Files.writeString(Paths.get(System.getProperty("cockpit.check.result")).resolveSibling("supporttool.txt"),
						"ran from " + bundle.getSymbolicName() + " " + bundle.getVersion() + " in " + shell.getText());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			CHSupportTool.showResult("ran", shell);
		}
	}

	/** The diagnosis zip, written by the attachments page's button into a directory chosen in the system's dialog, is 018's PakagerTest. */
	@Test
	void errorReportWizardFinishesOnItsLastPage() {
		assertEquals("!ErrorReportingWizard.WindowTitle! | finish false | finish false | finish false | finish true | closed true", results.get("errorReport"));
	}
}
