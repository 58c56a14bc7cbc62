package cockpit.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The frame's jobs in the started client with the standalone server proxy and no licence
 * (FrameJobsCheck drives them): the licence checks stay in force.
 */
class FrameJobsTest {

	static Path test;

	static Map<String, String> results;

	@BeforeAll
	static void startClient() throws Exception {
		test = ClientStartTest.start("framejobs", "configuration-standalone", FrameJobsCheck.class,
				"org.eclipse.ui,org.eclipse.core.runtime,com.velrevia.cockpit.frame.client,com.velrevia.cockpit.client.base,com.velrevia.lib",
				"-Dcockpit.perspective.open1=com.velrevia.cockpit.frame.editperspective");
		results = Files.readAllLines(test.resolve("result.txt")).stream()
				.collect(Collectors.toMap(l -> l.split(" ", 2)[0], l -> l.split(" ", 2)[1]));
	}

	/**
	 * The first start opens the perspectives the system properties name (the edit perspective) and
	 * then shows the main one.
	 */
	@Test
	void firstRunOpensTheConfiguredPerspectives() {
		assertEquals("com.velrevia.cockpit.frame.editperspective,com.velrevia.cockpit.frame.mainperspective com.velrevia.cockpit.frame.mainperspective",
				results.get("firstRunPerspectives"));
	}

	/** Without a licence, creating a project (new or from a project file) is not offered and is refused. */
	@Test
	void newProjectNeedsALicence() {
		assertEquals("false", results.get("newProjectCommandEnabled"));
		assertEquals("false", results.get("openProjectFileCommandEnabled"));
		assertEquals("null 0", results.get("newProjectWithoutLicence"));
	}

	/** The new project wizard's page is complete only with a name that is not blank. */
	@Test
	void newProjectNeedsAName() {
		assertEquals("false false false true true", results.get("newProjectName"));
	}

	/**
	 * Adding a server (the project navigator's server dialog) needs a name and a URL; the second
	 * server with the name of the first in other case is refused.
	 */
	@Test
	void addServerNeedsANewName() {
		assertEquals("false true false false 1", results.get("addServer"));
	}

	/** A cockpit script logs in and stops at a project the workspace does not have, saying so in its log. */
	@Test
	void scriptStopsAtAnUnknownProject() {
		assertEquals("Successfully parsed/prepared 2 actions.|Successfully executed action \"login\" - !GeneralServerProxy.standalone! / Administrator"
				+ "|Failed to execute action \"open\" Problem: Could not open project frame-none. Project is not configured in this workspace.",
				results.get("script"));
	}

	/**
	 * The preference pages store their settings: the teamwork page whether to ask on exit, the
	 * details view page a font size, which must be a number.
	 */
	@Test
	void preferencePagesStoreTheirSettings() {
		assertEquals("always prompt", results.get("teamworkPreference"));
		assertEquals("false true 14", results.get("detailsViewPreference"));
		assertEquals("never always", results.get("appearancePreference"));
		assertEquals("false true true true", results.get("defaultFileSystemPathPreference"));
	}

	/** With only the standalone server, which is always connected, the offline mode choice is greyed out. */
	@Test
	void offlineModeChoiceNeedsAServerThatDisconnects() {
		assertEquals("false never", results.get("offlineModePreference"));
	}

	/**
	 * The workbench's preferences hold the frame's pages under Cockpit and open on the licence
	 * page of the standalone proxy, which lists no licence.
	 */
	@Test
	void preferencesShowTheFramesPagesAndNoLicence() {
		final String result = results.get("preferenceDialog");
		for (String page : new String[] {"teamwork", "offlinemode", "defaultfilesystempath", "detailsview"}) {
			assertTrue(result.contains("com.velrevia.cockpit.frame.client.preferences." + page + ","), result);
		}
		assertTrue(result.contains("com.velrevia.cockpit.framestandaloneserverproxywithcommit.preferences.licenses,"), result);
		assertTrue(result.endsWith(" 0"), result);
	}

	/**
	 * The standalone server's user name is changed from the navigator (Server menu), and its
	 * plug-in stores it in the workspace when it stops, as the client ends after the window closes.
	 */
	@Test
	void changeUserName() throws Exception {
		assertEquals("frame-user", results.get("changeUserName"));
		final Properties stored = new Properties();
		try (Reader in = Files.newBufferedReader(test.resolve(
				"workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/com.velrevia.cockpit.framestandaloneserverproxywithcommit.prefs"))) {
			stored.load(in);
		}
		assertEquals("frame-user", stored.getProperty("username"));
	}
}
