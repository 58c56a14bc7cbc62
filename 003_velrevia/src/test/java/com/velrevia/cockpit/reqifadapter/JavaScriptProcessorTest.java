/*
 * Runs reqifsync's scripts through JavaScriptProcessor with a hand-built context and checks what
 * they leave behind. The nested ProjectProvider, Project and Element classes give the script plain
 * getters to call, with two fixed elements under the project "Demo". context() merges the
 * log-directory objects from ScriptContextHelper with a UUIDGenerator and the project provider.
 * Each test uses a fresh temporary directory, so its log directory starts empty.
 */
package com.velrevia.cockpit.reqifadapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.EcmaError;
import org.junit.jupiter.api.io.TempDir;

/**
 * reqifsync's script run as the command runs it, with the context objects the script reads: the
 * shipped ReqIF.js writes the project's elements into a ReqIF file and its log; a script calling
 * an unknown command fails with Rhino's error, which the command reports.
 */
public class JavaScriptProcessorTest {

	@TempDir
	Path dir;

	/** The report provider "project" as the script calls it. */
	public static class ProjectProvider {
		public Project getProject() {
			return new Project();
		}
	}

	public static class Project {
		public String getName() {
			return "Demo";
		}

		public String getUniqueIdentifier() {
			return "1p";
		}

		public List<Element> getAllModelElements() {
			// The second element has no description, so hasDescription() is false for it; its
			// reference still has to appear in the file.
			return Arrays.asList(new Element("1e", "Login", "Users log in"), new Element("2e", "Logout", null));
		}
	}

	public static class Element {
		private final String uid;
		private final String name;
		private final String description;

		Element(final String uid, final String name, final String description) {
			this.uid = uid;
			this.name = name;
			this.description = description;
		}

		public String getUniqueIdentifier() {
			return this.uid;
		}

		public String getName() {
			return this.name;
		}

		public String getElementTypeName() {
			return "Requirement";
		}

		public boolean hasDescription() {
			return this.description != null;
		}

		public List<String> getDescription() {
			return Arrays.asList(this.description);
		}
	}

	/**
	 * A new map is built for each call, so the two tests share no context objects.
	 */
	private HashMap<String, Object> context(final File logDir) {
		final HashMap<String, Object> context = new HashMap<>();
		context.putAll(ScriptContextHelper.getLogDirContextObjects(logDir));
		context.put("UUIDGenerator", new UUIDGenerator());
		context.put("project", new ProjectProvider());
		return context;
	}

	@Test
	public void reqIFScriptWritesTheProjectAndItsLog() throws Exception {
		final File logDir = this.dir.resolve("log").toFile();
		// the remote debugger stand-in does not start; the script runs without it
		new JavaScriptProcessor(new File("src/main/resources/scripting/ReqIF.js")).execute(context(logDir), "transport=socket,suspend=n,address=9000");

		// The log and the ReqIF file are named after the script and the project, ReqIF.log and
		// Demo.reqif; the "2 model elements" in the log is the size of the list from
		// getAllModelElements.
		final String log = Files.readString(new File(logDir, "ReqIF.log").toPath());
		assertTrue(log.contains("reqifsync of project \"Demo\": 2 model elements"), log);
		assertTrue(log.contains("written "), log);
		final String reqif = Files.readString(new File(logDir, "Demo.reqif").toPath());
		// The expected identifiers are the element IDs with an underscore in front, "1e" becoming
		// "_1e".
		assertTrue(reqif.contains("<SPEC-OBJECT IDENTIFIER=\"_1e\""), reqif);
		assertTrue(reqif.contains("THE-VALUE=\"Users log in\""), reqif);
		assertTrue(reqif.contains("<SPEC-OBJECT-REF>_2e</SPEC-OBJECT-REF>"), reqif);
	}

	@Test
	public void unknownCommandGivesItsError() throws Exception {
		final Path script = this.dir.resolve("unknown.js");
		// The first line uses the context's cockpit object and has to succeed, so the error is
		// raised only on the second line.
		Files.writeString(script, "cockpit.logDir.mkdirs();\nsynchronizeEverything();\n");
		final EcmaError error = assertThrows(EcmaError.class,
				() -> new JavaScriptProcessor(script.toFile()).execute(context(this.dir.resolve("log").toFile()), null));
		assertTrue(error.getMessage().contains("\"synchronizeEverything\" is not defined"), error.getMessage());
		// Rhino counts lines from 1, so 2 points at the call to synchronizeEverything.
		assertEquals(2, error.lineNumber());
	}
}
