package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the assembled client (standalone proxy, no licence) with a test bundle whose startup
 * contribution (ToolJobsCheck) runs the tools' menu commands and answers their dialogs: File >
 * Run cockpit script (003) with a script and with one of an unknown command, Help > Support tool
 * (057) with a tool archive and Help > Error report (018).
 */
class ToolJobsTest {

	private static final Map<String, String> results = new HashMap<>();

	@BeforeAll
	static void runJobs() throws Exception {
		for (String line : Files.readAllLines(ClientStartTest.start("tooljobs", "configuration-standalone", ToolJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,org.eclipse.core.commands,com.velrevia.cockpit.frame.client,com.velrevia.lib").resolve("result.txt"))) {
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

	/** The archive's feature is read, and the update manager stand-in refuses to install it. */
	@Test
	void supportToolReportsTheToolDamagedAsItCannotBeInstalled() {
		final String tool = results.get("supportTool");
		assertTrue(tool.matches(".*> next \\| .*> finish \\| !SupportTool.ErrorDialogue.Title!: !SupportTool.ErrorDialogue.DamagedSupportTool.Message! > ok \\| "), tool);
	}

	/** The diagnosis zip, written by the attachments page's button into a directory chosen in the system's dialog, is 018's PakagerTest. */
	@Test
	void errorReportWizardFinishesOnItsLastPage() {
		assertEquals("!ErrorReportingWizard.WindowTitle! | finish false | finish false | finish false | finish true | closed true", results.get("errorReport"));
	}
}
