/*
 * Runs a restore-and-view check inside the started client on its UI thread, retrying `check` every
 * 500 ms until the workbench window, its page and the frame's workspace-initialized preference are
 * all there. `check` then closes other visible shells and runs four jobs in a fixed order:
 * restore, open, issues, requirements. Each job goes through `job`, which adds one line to the
 * shared `lines` list. The order matters because the views only have data once restore has put the
 * project on the server and open has opened it. The lines go to the file named by
 * cockpit.check.result, and then the workbench closes.
 */
package cockpit.launch;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frameserverproxy.gui.dump.DumpAnalyser;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ServerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.PartSite;

/**
 * Runs inside the started client (from a test bundle MigratedDumpTest adds, client-server proxy
 * against the test server, no licence): migrates an old project dump as the restore wizard does
 * (DumpAnalyser, with the migrators contributed on the frame's ImportMigrator point), restores it
 * on the server as the configured project through the proxy, opens that project from the
 * navigator and writes what the issue and requirements data views show, one "JOB RESULT" line
 * per job, then closes the workbench.
 */
public class MigratedDumpCheck implements IStartup {

	/**
	 * MigratedDumpTest passes this as the configured project's uid, so the project restored under
	 * it is the one `getConfiguredProjects()[0]` returns and the navigator opens.
	 */
	static final String PROJECT_UID = "migrated-project";

	/**
	 * Holds one line per job in call order and is written only once, at the end of check, so
	 * anything thrown outside a job leaves no result file.
	 */
	private final List<String> lines = new ArrayList<>();

	@Override
	public void earlyStartup() {
		// earlyStartup is called off the UI thread, so the check is queued on the display, where
		// widgets may be touched.
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The workbench comes up in stages, so the check reschedules itself every 500 ms with no
		// limit until all three conditions hold.
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		// Closing every other visible shell leaves only the workbench window, so no dialog from
		// startup sits in front of the jobs.
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
		// These use the first configured server and project; with none configured this throws
		// outside any job.
		final ServerConnection server = ProjectMgr.getProjectMgr().getConfiguredServerConnections().iterator().next();
		final ProjectAgent project = ProjectMgr.getProjectMgr().getConfiguredProjects()[0];
		job("restore", () -> {
			// The restore goes through the server's project manager proxy, so the login comes
			// first.
			PSCServices.getServiceFacade().login(server, "Administrator", "");
			final File dump = oldDump();
			// The detected type is reported at the start of the restore line, for example
			// "cockpit.project-dump" as the test expects.
			final DumpAnalyser analyser = new DumpAnalyser(dump, DumpAnalyser.guessDumpType(dump));
			// The restore receives the dump file the analyser gives for the first project found,
			// not the zip itself.
			final File migrated = analyser.getProjectDumpFile(analyser.getProjects()[0]);
			// The restored project carries only the uid PROJECT_UID and a name attribute, in place
			// of the dump's own uid P1 and name.
			final EOProject restored = new EOProject();
			restored.setUID(PROJECT_UID);
			final EOAttribute name = new EOAttribute();
			name.setAttributeTypeID(new EOAttributeTypeID(ProjectAttributeTypeProvider.ATTRID_NAME.getUID(), "name"));
			name.setValueAsEO(new EOString("Migrated project"));
			restored.addAttribute(name);
			// The line is the dump type followed by what restoreProject returns, for example
			// "cockpit.project-dump true".
			return analyser.getDumpType() + " " + ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID()).restoreProject(restored, migrated, window.getShell());
		});
		job("open", () -> {
			// These steps select the configured project in the expanded navigator and open it as a
			// double click there does.
			final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
			window.getActivePage().activate(navigator);
			navigator.getTreeViewer().expandAll();
			navigator.getTreeViewer().setSelection(new StructuredSelection(project), true);
			navigator.open(null);
			// This waits up to 30 s; a project that does not open yields "open false" rather than
			// a FAIL line.
			waitFor(project::isOpened, 30000);
			return String.valueOf(project.isOpened());
		});
		// The view ids are those of the generic modules' table-tree data views; each job records
		// the texts of their items.
		job("issues", () -> view(window, "com.velrevia.cockpit.genericmodule.issuemodule2.TableTreeDataView.TableTreeDataView-1"));
		job("requirements", () -> view(window, "com.velrevia.cockpit.genericmodule.requirementsmodule3.TableTreeDataView.TableTreeDataView-1"));
		try {
			// An IOException is rethrown unchecked, and the workbench is then left open.
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	/**
	 * Catching Throwable keeps a failing job from stopping the later ones; its line becomes "name
	 * FAIL" plus the throwable.
	 */
	private void job(final String name, final Callable<String> job) {
		try {
			lines.add(name + " " + job.call());
		} catch (Throwable t) {
			lines.add(name + " FAIL " + t);
		}
	}

	/** A version 0 project dump with issue module 1 and requirements module 1 data, in the old module folders. */
	private static File oldDump() throws Exception {
		// The dump folder sits beside the result file, and the zip beside the folder. Any old zip
		// is deleted first, while files already in the folder are overwritten.
		final Path dir = Paths.get(System.getProperty("cockpit.check.result")).resolveSibling("old-dump");
		final File zip = dir.resolveSibling("old-dump.zip").toFile();
		Files.deleteIfExists(zip.toPath());
		write(dir, "projects.xml", "<List><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\" projectname=\"Plant\"/></List>");
		write(dir, "P1/frame/sectionsAndPlans.xml", "<frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/>");
		write(dir, "P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\"/></frame.linkdatacontainer>");
		write(dir, "P1/frame/permissions.xml", "<List/>");
		write(dir, "P1/frame/commitInformation.xml", "<List><commitcountandcommitinformation commitcount=\"1\"><commitinformation commituid=\"C1\" commitdate=\"5000\">"
				+ "<userinformation directorytype=\"PSC-Server\" directorynameorurl=\"local\" distinguishedname=\"\" loginid=\"eva\" realname=\"Eva\"/>"
				+ "</commitinformation></commitcountandcommitinformation></List>");
		write(dir, "P1/frame/uniqueElements.xml", "<List/>");
		write(dir, "P1/frame/uniqueElementOccurences.xml", "<List/>");
		// The issue uses the old module folder and attribute names. The test expects it to show as
		// "OP_00001 - Pump leaks" after migration, under a default issue set.
		write(dir, "P1/frame/ac1.ism_dump_agent/issues.xml", "<ac1.ism.clientContainer>"
				+ "<List role=\"issues\"><ac1.ism.issue datauid=\"I1\" projectUID=\"P1\" modCount=\"2\" title=\"Pump+leaks\" ownerName=\"Eva\" status=\"20\" priority=\"30\"/></List>"
				+ "<List role=\"notes\"/></ac1.ism.clientContainer>");
		write(dir, "P1/frame/de.welreren.fmca.requirementsmodule.server.DumpAgent/rqm_req_set.xml",
				"<List><de.welreren.fmca.modulelib.set datauid=\"RS1\" projectUID=\"P1\" name=\"Pumps\" reqIDPrefix=\"PU\"/></List>");
		write(dir, "P1/frame/de.welreren.fmca.requirementsmodule.server.DumpAgent/rqm_req.xml", "<List><requirementsmodule.requirement datauid=\"R1\""
				+ " projectUID=\"P1\" reqsetuid=\"RS1\" id=\"PU-1\" title=\"Pump+shall+not+leak\" status=\"new\" version=\"1\" category=\"safety\"/></List>");
		// The whole folder is zipped, so any other files left in it would be packed too.
		Zip.createZipFile(dir.toFile(), zip);
		return zip;
	}

	/**
	 * Parent folders are created as needed, and an existing file is replaced.
	 */
	private static void write(final Path dir, final String path, final String content) throws IOException {
		final Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}

	/** Shows the view and returns the texts of its tree's or table's items, expanded, after five seconds. */
	private static String view(final IWorkbenchWindow window, final String id) throws Exception {
		final IViewPart view = window.getActivePage().showView(id);
		// The control is taken from the part's model widget through the internal PartSite.
		final Control control = (Control) ((PartSite) view.getSite()).getModel().getWidget();
		final StringBuilder text = new StringBuilder();
		// The condition always returns false, so the event loop runs the full 5 s. Each pass
		// clears the text and reads the items again, so only the last reading is returned.
		waitFor(() -> {
			text.setLength(0);
			items(control, text);
			return false;
		}, 5000);
		return text.toString();
	}

	/**
	 * The method searches the control tree depth first and records every tree or table it finds,
	 * without looking inside them.
	 */
	private static void items(final Control control, final StringBuilder text) {
		if (control instanceof Tree) {
			treeItems((Tree) control, ((Tree) control).getItems(), text);
		} else if (control instanceof Table) {
			for (TableItem item : ((Table) control).getItems()) {
				text.append(item.getText()).append(',');
			}
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				items(child, text);
			}
		}
	}

	/** The items' texts, each item expanded as a click on its arrow does. */
	private static void treeItems(final Tree tree, final TreeItem[] items, final StringBuilder text) {
		for (TreeItem item : items) {
			// The Expand event lets the tree's listeners create the children, as they do for a
			// lazily filled item, before setExpanded opens it and the children are read.
			if (item.getItemCount() > 0 && !item.getExpanded()) {
				final Event expand = new Event();
				expand.item = item;
				tree.notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
			}
			text.append(item.getText()).append(',');
			// The walk is depth first: a parent's text comes before its children's, each followed
			// by a comma, for example "Pumps,PU-1 - Pump shall not leak,".
			treeItems(tree, item.getItems(), text);
		}
	}

	/**
	 * The loop dispatches pending events and sleeps when none are waiting. It returns once the
	 * condition holds or the time has passed.
	 */
	private static void waitFor(final BooleanSupplier condition, final long millis) {
		final long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
	}
}
