package cockpit.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.communication.ServerConnection;

/**
 * Runs inside the started client (from a test bundle FrameProjectJobsTest adds, with the
 * client-server proxy and no licence): logs in, opens the server's project from the navigator and
 * drives the frame's jobs on it through its commands, writing one line "JOB RESULT" per job to
 * the file named by the system property cockpit.check.result, and closes the workbench.
 */
public class FrameProjectJobsCheck implements IStartup {

	private final List<String> lines = new ArrayList<>();

	private IWorkbenchWindow window;

	private ProjectView navigator;

	@Override
	public void earlyStartup() {
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (this.window == null || this.window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		closeDialogs();
		final ServerConnection server = ProjectMgr.getProjectMgr().getConfiguredServerConnections().iterator().next();
		final ProjectAgent project = ProjectMgr.getProjectMgr().getConfiguredProjects()[0];
		job("login", () -> {
			PSCServices.getServiceFacade().login(server, "Administrator", "");
			return server.isConnected();
		});
		job("open", () -> {
			this.navigator = (ProjectView) this.window.getActivePage().showView(ProjectView.VIEW_ID);
			// a double click in the navigator
			select(project);
			this.navigator.open(null);
			waitFor(project::isOpened);
			final String selected = this.navigator.getTreeViewer().getSelection().toString();
			if (!project.isOpened()) { project.openWithProgressbar(false, true, this.window.getActivePage()); return selected; }
			final TreeViewer viewer = this.navigator.getTreeViewer();
			viewer.expandAll();
			return project.isOpened() + " " + items(viewer.getTree().getItems());
		});
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), this.lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		PlatformUI.getWorkbench().close();
	}

	/** Runs the command with the item selected in the navigator. */
	private void command(String commandID, Object selected) throws Exception {
		select(selected);
		this.window.getService(IHandlerService.class).executeCommand(commandID, null);
	}

	private void select(Object selected) {
		this.window.getActivePage().activate(this.navigator);
		this.navigator.getTreeViewer().expandAll();
		this.navigator.getTreeViewer().setSelection(new StructuredSelection(selected), true);
	}

	/** Runs the event loop until the condition holds, at most 30 seconds. */
	private static void waitFor(BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
	}

	private static String items(TreeItem[] items) {
		final StringBuilder text = new StringBuilder();
		for (TreeItem item : items) {
			text.append(item.getText()).append(item.getItemCount() > 0 ? "(" + items(item.getItems()) + ")" : "").append(',');
		}
		return text.toString();
	}

	private void closeDialogs() {
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != this.window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
	}

	private void job(String job, Callable<Object> run) {
		try {
			this.lines.add(job + " " + run.call());
		} catch (Throwable e) {
			this.lines.add(job + " FAIL " + e);
		}
	}
}
