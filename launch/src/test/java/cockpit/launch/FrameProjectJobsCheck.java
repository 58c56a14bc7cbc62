package cockpit.launch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.PartSite;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.test.ReloadProjectAction;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.LinkView;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.global.gui.wizards.MainExportWizard;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;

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
			waitFor(project::isOpened, 30000);
			final TreeViewer viewer = this.navigator.getTreeViewer();
			viewer.expandAll();
			return project.isOpened() + " " + items(viewer.getTree().getItems());
		});
		final IPlan plan = project.getFrameSectionManager().getPlan("frame-plan");
		job("views", () -> {
			select(plan);
			final StringBuilder text = new StringBuilder();
			for (String view : new String[] {"com.velrevia.cockpit.frame.uniqueelementsview", "com.velrevia.cockpit.frame.detailsview", LinkView.VIEW_ID}) {
				final Control control = (Control) ((PartSite) this.window.getActivePage().showView(view).getSite()).getModel().getWidget();
				waitFor(() -> false, 1000);
				final Tree tree = find(control, Tree.class);
				if (tree != null && tree.getItemCount() > 0) {
					// a click on the first model element
					tree.setSelection(tree.getItem(0));
					tree.notifyListeners(SWT.Selection, new Event());
					waitFor(() -> false, 1000);
				}
				text.append(texts(control)).append(" | ");
			}
			return text;
		});
		job("properties", () -> dialog(false, () -> command("org.eclipse.ui.file.properties", project)));
		job("copyPlanAsImage", () -> {
			command("com.velrevia.cockpit.menu.edit.copyplanasimage", plan);
			final ImageData image = (ImageData) new Clipboard(Display.getDefault()).getContents(ImageTransfer.getInstance());
			return image == null ? null : image.width > 0;
		});
		job("reload", () -> {
			ReloadProjectAction.run(agent(project), false, this.window.getActivePage());
			return agent(project).isOpened() + " " + agent(project).getFrameSectionManager().getPlans().size();
		});
		job("loadDifferentVersion", () -> dialog(true, () -> command("com.velrevia.cockpit.menu.project.loaddifferentversion", agent(project))) + " " + agent(project).isOpened());
		job("export", () -> dialog(false, () -> command("com.velrevia.cockpit.menu.file.export", agent(project))));
		job("exportProjectFile", () -> {
			// the export wizard (as the export command opens it) with its project file entry
			final MainExportWizard wizard = new MainExportWizard(agent(project));
			wizard.init();
			final WizardDialog dialog = new WizardDialog(this.window.getShell(), wizard);
			dialog.create();
			try {
				final Table entries = find(wizard.getStartingPage().getControl(), Table.class);
				for (TableItem entry : entries.getItems()) {
					if (entry.getText().contains("projectfile")) {
						entries.setSelection(entry);
						entries.notifyListeners(SWT.Selection, new Event());
					}
				}
				final IWizardPage page = wizard.getStartingPage().getNextPage();
				dialog.showPage(page);
				final File file = Paths.get(System.getProperty("cockpit.check.result")).resolveSibling("frame-project.acp").toFile();
				file.delete();
				find(page.getControl(), Text.class).setText(file.getPath());
				page.getWizard().performFinish();
				try (ZipFile zip = new ZipFile(file)) {
					return zip.size() > 0;
				}
			} finally {
				dialog.close();
			}
		});
		job("generateDocumentation", () -> dialog(false, () -> command("com.velrevia.cockpit.menu.project.generatedoc", agent(project))));
		job("close", () -> {
			command("com.velrevia.cockpit.menu.project.close", agent(project));
			return agent(project).isOpened();
		});
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), this.lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		PlatformUI.getWorkbench().close();
	}

	/** The project's agent now (reloading makes a new one). */
	private static ProjectAgent agent(ProjectAgent project) {
		return ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID());
	}

	/** Runs the command with the item selected in the navigator. */
	private Object command(String commandID, Object selected) throws Exception {
		select(selected);
		return this.window.getService(IHandlerService.class).executeCommand(commandID, null);
	}

	private void select(Object selected) {
		this.window.getActivePage().activate(this.navigator);
		this.navigator.getTreeViewer().expandAll();
		this.navigator.getTreeViewer().setSelection(new StructuredSelection(selected), true);
	}

	/**
	 * Runs OPENS, which opens a dialog; once a dialog shows (after 3 seconds), closes it (or with OK
	 * presses its default button) and returns its title and texts.
	 */
	private String dialog(boolean ok, Callable<?> opens) throws Exception {
		final String[] shown = {null};
		final Shell main = this.window.getShell();
		Display.getDefault().timerExec(3000, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != main && shell.isVisible() && !(shell.getData() instanceof ProgressMonitorDialog)) {
						shown[0] = shell.getText() + ": " + texts(shell);
						if (ok) {
							shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						} else {
							shell.close();
						}
						return;
					}
				}
				if (this.tries++ < 40) {
					Display.getDefault().timerExec(500, this);
				}
			}
		});
		opens.call();
		waitFor(() -> shown[0] != null, 30000);
		return shown[0];
	}

	static <T extends Control> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			final T found = find(child, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the labels, texts, trees and tables under the control. */
	static String texts(Control control) {
		final StringBuilder text = new StringBuilder();
		if (control instanceof Label && !((Label) control).getText().isEmpty()) {
			text.append(((Label) control).getText()).append(';');
		} else if (control instanceof Text) {
			text.append(((Text) control).getText()).append(';');
		} else if (control instanceof Tree) {
			text.append('[').append(items(((Tree) control).getItems())).append(']');
		} else if (control instanceof Table) {
			text.append('[');
			for (TableItem item : ((Table) control).getItems()) {
				text.append(item.getText()).append(',');
			}
			text.append(']');
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text.append(texts(child));
			}
		}
		return text.toString();
	}

	/** Runs the event loop until the condition holds, at most MILLIS. */
	private static void waitFor(BooleanSupplier condition, long millis) {
		final long end = System.currentTimeMillis() + millis;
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
			this.lines.add(job + " " + String.valueOf(run.call()).replaceAll("\\s+", " "));
		} catch (Throwable e) {
			this.lines.add(job + " FAIL " + e + " at " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getStackTrace(), 4)));
		}
	}
}
