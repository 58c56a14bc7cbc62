/*
 * Parses and runs cockpit scripts with the frame's ConsoleFromFileReader, outside OSGi. Before any
 * test, installConsoleActions builds a standalone Eclipse extension registry from every plugin.xml
 * on the class path that mentions consoleAction and installs it as the default registry, where the
 * reader finds its commands. parse() writes the script text into a temporary file and returns the
 * parsed commands. One test runs a parsed command whose required parameter is missing; the other
 * expects parsing itself to fail on an unknown command.
 */
package com.velrevia.cockpit.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;
import com.velrevia.cockpit.frame.client.global.consoleui.ConsoleFromFileReader;
import com.velrevia.cockpit.frame.client.global.consoleui.ParameterizedAction;
import com.velrevia.cockpit.frame.client.global.consoleui.exceptions.ExInvalidCommand;

/**
 * A cockpit script as the script wizard's interpreter reads and runs it (the frame's script reader
 * with the console commands contributed to its consoleAction point; the interpreter itself needs
 * the running workbench): a command lacking a required parameter fails with its error, and a
 * script with an unknown command is refused.
 */
public class CockpitScriptTest {

	@TempDir
	Path dir;

	/** The frame's consoleAction point and every plugin.xml contributing to it, without OSGi. */
	@BeforeAll
	static void installConsoleActions() throws Exception {
		// The instance is not kept; it is created only for what the FramePlugin constructor does,
		// with getPluginID answering the frame's fixed ID.
		new FramePlugin() {
			@Override
			public String getPluginID() {
				return FRAME_PLUGIN_ID;
			}
		};
		// A registry created with a master token only accepts contributions that present the same
		// token, and the user token is null here.
		final Object masterToken = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, masterToken, null);
		// getResources returns every plugin.xml visible to the class loader, one per class-path
		// entry that has one.
		final Enumeration<URL> pluginXMLs = CockpitScriptTest.class.getClassLoader().getResources("plugin.xml");
		while (pluginXMLs.hasMoreElements()) {
			final URL pluginXML = pluginXMLs.nextElement();
			final String content;
			// The whole file is read once to decide whether it is needed; the stream is then
			// spent, so a second one is opened for the registry.
			try (InputStream in = pluginXML.openStream()) {
				content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (content.contains("consoleAction")) {
				// The file declaring the extension point is contributed under the frame plugin's
				// ID, so the point gets that namespace; the other contributors are named by their
				// URL, which keeps them distinct.
				final String contributor = content.contains("<extension-point id=\"consoleAction\"") ? FramePlugin.FRAME_PLUGIN_ID : pluginXML.toString();
				try (InputStream in = pluginXML.openStream()) {
					// The contribution is not persisted, uses the URL as its name and has no
					// translation bundle.
					registry.addContribution(in, ContributorFactorySimple.createContributor(contributor), false, pluginXML.toString(), null, masterToken);
				}
			}
		}
		// From here on RegistryFactory.getRegistry() hands out this registry, which is how the
		// reader finds the console actions.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/**
	 * Every call overwrites the same nightly.xml in the test's temporary directory; the reader
	 * gets an empty, mutable list as its second argument.
	 */
	private List<ParameterizedAction> parse(final String script) throws Exception {
		final File scriptFile = this.dir.resolve("nightly.xml").toFile();
		Files.writeString(scriptFile.toPath(), script);
		return new ConsoleFromFileReader(scriptFile).parseScriptFile(new ArrayList<String>());
	}

	@Test
	public void commitWithoutCommentFails() throws Exception {
		// The commit names a server and a project but gives no comment.
		final List<ParameterizedAction> commands = parse("<script>\n\t<commit servername=\"local\" projectname=\"tools-demo\"/>\n</script>\n");
		assertEquals(1, commands.size());
		final ParameterizedAction commit = commands.get(0);
		assertEquals("commit", commit.getAction().getCommandName());

		// Every argument of the command context is null; the expected message reports the missing
		// comment.
		final ScriptExecutionException error = assertThrows(ScriptExecutionException.class, () -> commit.execute(new ScriptCommandContext(null, null, null)));
		assertEquals("Could not commit changes. (project: tools-demo , server: local). CommitComment is missing.", error.getMessage());
		// the notice the interpreter logs with the command's outcome
		assertEquals("local / tools-demo", commit.getExecutionNotice());
	}

	@Test
	public void unknownCommandIsRefused() throws Exception {
		// The first command, reqifsync, is known; the unknown second one makes the whole parse
		// fail instead of returning the first.
		final ExInvalidCommand error = assertThrows(ExInvalidCommand.class,
				() -> parse("<script>\n\t<reqifsync servername=\"local\" projectname=\"tools-demo\"/>\n\t<synchronize/>\n</script>\n"));
		assertEquals("Command synchronize is unknown", error.getMessage());
	}
}
