/*
 * Tests how RLFileSystemLink maps a server path to a local path through path alignments, and how
 * RefreshFileLinkThread then sets each link's state from whether that local file exists.
 * Alignments come from the project's local settings memento, which a proxy project agent hands
 * out, and from the global preference store that TestPlugin.start returns. A fresh plug-in and
 * store are started before each test, and real files are written to a JUnit temporary directory.
 * The last test checks where ManagePathPrefixesDialog inserts a new mapping into an ordered list.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.documentmodule.client.TestPlugin;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.ManagePathPrefixesDialog;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.PathPrefixMapping;

import de.welreren.lib.xml.EOVelreviaMemento;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File links as the data view's "check links" and "align file paths" treat them: the path stored
 * on the server is mapped to a local one through the project's and the global path alignments
 * (as the alignment dialog stores them), and the link state says whether that file exists.
 */
class FileLinkStatesTest {

	/**
	 * A fresh directory per test, used as the local side of the alignments that are meant to
	 * match.
	 */
	@TempDir
	File local;

	private PreferenceStore globalPreferences;
	/**
	 * projectAgent returns this memento from getLocalSettings, so link mapping reads the project
	 * alignments from it.
	 */
	private final EOVelreviaMemento projectSettings = new EOVelreviaMemento("documents", "settings", null);

	@BeforeEach
	void plugin() throws Exception {
		this.globalPreferences = TestPlugin.start();
	}

	@Test
	void alignedLinkToAnExistingFileIsOkAndOneToAMissingFileIsBroken() throws Exception {
		Files.writeString(new File(this.local, "report.txt").toPath(), "report");
		// "/share/old" maps to a directory that does not exist and "/share/docs" to the temporary
		// directory; the links below use /share/docs, so "/share/docs/report.txt" maps to the
		// local report.txt.
		this.projectSettings.putString(ManagePathPrefixesDialog.PROJECT_PATH_ALIGNMENTS, ManagePathPrefixesDialog.encodeAlignmentStrings(List.of(
				new PathPrefixMapping("/share/old", "/nowhere", false, false),
				new PathPrefixMapping("/share/docs", this.local.getPath(), false, true))));

		final RLFileSystemLink report = link("/share/docs/report.txt");
		final RLFileSystemLink missing = link("/share/docs/minutes.txt");
		// run is called directly on this thread, so the link states are set when it returns.
		new RefreshFileLinkThread(List.of(report, missing), null).run();

		assertEquals(new File(this.local, "report.txt").getPath(), report.getLocalURL());
		assertEquals(RLFileSystemLink.LINK_STATE_OK, report.getLinkState().getValue());
		// minutes.txt was never written, so its mapped path does not exist.
		assertEquals(RLFileSystemLink.LINK_STATE_DOES_NOT_EXIST, missing.getLinkState().getValue());
	}

	@Test
	void globalAlignmentAppliesWhereTheProjectHasNone() throws Exception {
		Files.writeString(new File(this.local, "plan.txt").toPath(), "plan");
		// Only the global store holds an alignment here; the project memento stays empty.
		this.globalPreferences.setValue(ManagePathPrefixesDialog.GLOBAL_PATH_ALIGNMENTS,
				ManagePathPrefixesDialog.encodeAlignmentStrings(List.of(new PathPrefixMapping("Q:\\plans", this.local.getPath(), true, true))));

		// The pattern is "Q:\plans" while the server path starts with "q:\plans", and the link
		// still maps to the local plan.txt, so this mapping matches regardless of letter case.
		final RLFileSystemLink plan = link("q:\\plans/plan.txt");
		final RLFileSystemLink unmapped = link("/elsewhere/plan.txt");
		new RefreshFileLinkThread(List.of(plan, unmapped), null).run();

		assertEquals(new File(this.local, "plan.txt").getPath(), plan.getLocalURL());
		assertEquals(RLFileSystemLink.LINK_STATE_OK, plan.getLinkState().getValue());
		// A path that no alignment matches keeps its server path as its local path, and its state
		// is judged from that path.
		assertEquals("/elsewhere/plan.txt", unmapped.getLocalURL());
		assertEquals(RLFileSystemLink.LINK_STATE_DOES_NOT_EXIST, unmapped.getLinkState().getValue());
	}

	@Test
	void alignmentListPutsTheMoreSpecificPatternFirstAndTheWholePathLast() {
		final ArrayList<PathPrefixMapping> mappings = new ArrayList<>(List.of(new PathPrefixMapping("/share", "/a", false, true)));
		// Trace: "/share/docs" is more specific than the existing "/share" and goes before it at
		// index 0; the empty pattern, standing for the whole path, goes last at index 1; once it
		// is in the list, "/srv" lands at index 1, ahead of the whole-path entry.
		assertEquals(0, ManagePathPrefixesDialog.getInsertIndex(mappings, new PathPrefixMapping("/share/docs", "/b", false, true)));
		final PathPrefixMapping wholePath = new PathPrefixMapping("", "/c", false, true);
		assertEquals(1, ManagePathPrefixesDialog.getInsertIndex(mappings, wholePath));
		mappings.add(wholePath);
		assertEquals(1, ManagePathPrefixesDialog.getInsertIndex(mappings, new PathPrefixMapping("/srv", "/d", false, true)));
	}

	/**
	 * Sets the server path and computes the link's local URLs for all URL kinds against the
	 * project agent, before any refresh.
	 */
	private RLFileSystemLink link(final String serverPath) {
		final RLFileSystemLink link = new RLFileSystemLink();
		link.getURL().setValue(serverPath);
		link.calculateLocalURLs(RLFileSystemLink.ALL_URLS, projectAgent());
		return link;
	}

	private IProjectAgent projectAgent() {
		// Only getLocalSettings answers; every other project agent method returns null.
		return (IProjectAgent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IProjectAgent.class},
				(proxy, method, args) -> method.getName().equals("getLocalSettings") ? this.projectSettings : null);
	}
}
