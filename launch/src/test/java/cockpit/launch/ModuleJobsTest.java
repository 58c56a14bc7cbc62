package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The modules' jobs that need no project in the started client (standalone server proxy, no
 * licence; ModuleJobsCheck drives them): their perspectives and data views open, their import and
 * export wizard hosts are created, their preference pages store their settings.
 */
class ModuleJobsTest {

	static Map<String, String> results;
	static Path log;

	@BeforeAll
	static void startClient() throws Exception {
		final Path test = ClientStartTest.start("modulejobs", "configuration-standalone", ModuleJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.cockpit.frame.client,com.velrevia.cockpit.client.base,com.velrevia.lib");
		log = test.resolve("workspace/.metadata/.log");
		results = Files.readAllLines(test.resolve("result.txt")).stream().collect(Collectors.toMap(l -> l.split(" ", 2)[0], l -> l.split(" ", 2)[1]));
	}

	/** Opening the modules' views and creating their wizard hosts logs no error. */
	@Test
	void noErrorIsLogged() throws Exception {
		assertEquals("", Files.exists(log) ? Files.readAllLines(log).stream().filter(l -> l.matches("!ENTRY \\S+ 4 .*")).collect(Collectors.joining("\n")) : "");
	}

	/** The Documents perspective shows the document module's data view with its columns. */
	@Test
	void documentsPerspectiveAndDataViewOpen() {
		assertTrue(results.get("documents").matches("com\\.velrevia\\.cockpit\\.module\\.documents\\.perspective "
				+ "com\\.velrevia\\.cockpit\\.documentmodule\\.client\\.gui\\.DataView \\[.+,\\]"), results.get("documents"));
	}

	/**
	 * Each concrete module's perspective shows its tree-table data view (a generic module data
	 * view with the columns of its specification) and its relation graph views open.
	 */
	@Test
	void concreteModulesPerspectivesAndViewsOpen() {
		for (String module : ModuleJobsCheck.MODULES) {
			final String result = results.get(module);
			assertTrue(result.matches(module + "\\.perspective com\\.velrevia\\.cockpit\\.genericmodule\\.client\\.gui\\.dataview\\.DataView \\[.+,\\]( RelationGraphView)*"),
					module + ": " + result);
		}
		assertEquals(6, results.get("crmdocumentationmodule").split(" RelationGraphView", -1).length - 1);
	}

	/**
	 * Each module's import and export wizard host is created from its contribution; the CRM
	 * documentation module's holds the Excel importer beside the XML importer.
	 */
	@Test
	void wizardHostsAreCreated() {
		assertEquals("9 9", results.get("wizardHosts"));
		assertEquals("true", results.get("crmImporters"));
	}

	/**
	 * The data views' page stores whether to prompt when linking (toggled twice), the Excel
	 * export's page whether to open the file after the export.
	 */
	@Test
	void preferencePagesStoreTheirSettings() {
		assertTrue(results.get("dataViewPreference").matches("always prompt|prompt always"), results.get("dataViewPreference"));
		assertEquals("never", results.get("excelExportPreference"));
	}
}
