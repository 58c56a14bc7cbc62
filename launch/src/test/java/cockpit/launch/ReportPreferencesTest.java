package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Starts the assembled client (standalone proxy) with a test bundle whose startup contribution
 * (ReportPreferencesCheck) opens the preference page of each report writer (Analyse, HTML, ODT,
 * Word, WordML): each shows its initializer's defaults and stores them with OK.
 */
class ReportPreferencesTest {

	@Test
	void writerPreferencePagesShowTheirDefaults() throws Exception {
		final List<String> lines = Files.readAllLines(ClientStartTest.start("reportpreferences", "configuration-standalone", ReportPreferencesCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime").resolve("result.txt"));
		assertEquals(Arrays.stream(ReportPreferencesCheck.PAGES).map(page -> "ok " + page).collect(Collectors.toList()), lines);
	}
}
