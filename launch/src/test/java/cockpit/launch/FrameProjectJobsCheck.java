/*
 * Drives a project on a server connection through the client's own UI. Jobs select items in the
 * project navigator, run command IDs through the handler service, click tree rows and answer the
 * dialogs that commands open. check waits for an initialised workbench and then runs the jobs in
 * order. login and open must come first: select and command use the navigator that open stores,
 * and later jobs work on the project open has opened. Dialogs are handled by timers set before a
 * command runs, because a modal dialog keeps the command from returning. Each result is flattened
 * to one line, and a failure records the exception with four stack frames.
 */
package cockpit.launch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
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
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptInterpreter;
import com.velrevia.cockpit.frame.client.global.gui.actions.test.ReloadProjectAction;
import com.velrevia.cockpit.frame.client.global.gui.preferencePages.OfflineModePreferencePage;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.LinkView;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview.UniqueElementRelationView;
import com.velrevia.cockpit.frame.client.global.gui.wizards.MainExportWizard;
import com.velrevia.cockpit.frame.client.global.gui.wizards.MainSynchronizeWizard;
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

	/**
	 * Result lines in job order, written to the result file at the end.
	 */
	private final List<String> lines = new ArrayList<>();

	/**
	 * Set on every check attempt and read by the helpers once the wait is over.
	 */
	private IWorkbenchWindow window;

	/**
	 * Set by the open job. select, and with it command, need it, so every job that selects must
	 * run after open.
	 */
	private ProjectView navigator;

	@Override
	public void earlyStartup() {
		// earlyStartup runs outside the UI thread, so the check is handed to the display's thread.
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (this.window == null || this.window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			// Retries every 500 ms with no limit until the window, its page and the first-run flag
			// are all present.
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		// Closes any dialog left over from the first start before the jobs run.
		closeDialogs();
		// The first configured server and the first configured project must exist. These lookups
		// sit outside any job, so a failure here ends check before any result is written.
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
			// Opening may finish later, so the event loop runs until the project reports itself
			// open or 30 seconds pass.
			waitFor(project::isOpened, 30000);
			final TreeViewer viewer = this.navigator.getTreeViewer();
			viewer.expandAll();
			// Result: whether the project is open, then the expanded tree as nested names. For
			// example an item A with children B and C, followed by a leaf D, gives "A(B,C,),D,".
			return project.isOpened() + " " + items(viewer.getTree().getItems());
		});
		// The plan is fetched once, after open, and reused by the plan jobs.
		final IPlan plan = project.getFrameSectionManager().getPlan("frame-plan");
		job("views", () -> {
			select(plan);
			final StringBuilder text = new StringBuilder();
			for (String view : new String[] {"com.velrevia.cockpit.frame.uniqueelementsview", "com.velrevia.cockpit.frame.detailsview", LinkView.VIEW_ID}) {
				// The view's widget is reached through the internal PartSite model.
				final Control control = (Control) ((PartSite) this.window.getActivePage().showView(view).getSite()).getModel().getWidget();
				// Waits up to 5 seconds for a non-empty tree. A view whose tree stays empty, or
				// that has none, is recorded as it stands.
				waitFor(() -> find(control, Tree.class) != null && find(control, Tree.class).getItemCount() > 0, 5000);
				final Tree tree = find(control, Tree.class);
				if (tree != null && tree.getItemCount() > 0) {
					// a click on the first model element
					tree.setSelection(tree.getItem(0));
					tree.notifyListeners(SWT.Selection, new Event());
					// With a condition that is always false, waitFor just pumps events for the
					// full second so the view can react to the click.
					waitFor(() -> false, 1000);
				}
				// Each view's texts end with " | ".
				text.append(texts(control)).append(" | ");
			}
			return text;
		});
		job("relationGraph", () -> {
			final UniqueElementRelationView view = (UniqueElementRelationView) this.window.getActivePage().showView("com.velrevia.cockpit.frame.uniqueelementrelationview");
			// The relation view shows the element Check-order. The result is the child count of
			// the figure it draws, or null if no figure appears within 5 seconds.
			view.updateSelection(new StructuredSelection(project.getFrameUniqueElementMgr().getUniqueElement("Check-order")), false, false);
			waitFor(() -> view.getCurrentFigure() != null, 5000);
			return view.getCurrentFigure() == null ? null : view.getCurrentFigure().getChildren().size();
		});
		job("planOpen", () -> {
			command("com.velrevia.cockpit.menu.plan.open", plan);
			waitFor(() -> false, 1000);
			// Result: the active editor's site ID and title, or null. All editors are then closed
			// without saving, so later jobs start with none open.
			final String editor = this.window.getActivePage().getActiveEditor() == null ? null
					: this.window.getActivePage().getActiveEditor().getSite().getId() + " " + this.window.getActivePage().getActiveEditor().getTitle();
			this.window.getActivePage().closeAllEditors(false);
			return editor;
		});
		// the changes need a licence: their commands are refused
		job("editWithoutLicence", () -> {
			final StringBuilder result = new StringBuilder();
			for (String command : new String[] {"com.velrevia.cockpit.menu.plan.edit", "org.eclipse.ui.edit.cut", "org.eclipse.ui.edit.copy", "org.eclipse.ui.edit.paste",
					"org.eclipse.ui.edit.delete"}) {
				// The plan is selected again before each command, and the results are separated by
				// spaces.
				select(plan);
				result.append(refused(command)).append(' ');
			}
			return result.toString().trim();
		});
		job("createWithoutLicence", () -> {
			select(project);
			final StringBuilder result = new StringBuilder();
			for (String command : new String[] {"file.new.folder", "file.new.plan", "file.new.stakeholder", "file.new.stakeholderrole", "file.new.stakeholdersfromusers",
					"file.new.reporttemplatefolder", "file.new.reporttemplate", "file.new.reportoutputtemplate", "project.commit"}) {
				// Nine menu commands are tried on the selected project, followed by the command
				// that creates a root model element.
				result.append(refused("com.velrevia.cockpit.menu." + command)).append(' ');
			}
			return result.append(refused("com.velrevia.cockpit.frame.createrootitem.modelelement"));
		});
		job("viewEditPlan", () -> {
			// View > Edit plan on a plan (with its plan file) open in the viewer: the plan editor's
			// selection names the plan's project, whose licence to edit plans is missing
			command("com.velrevia.cockpit.menu.plan.open", project.getFrameSectionManager().getPlan("frame-plan-Sales"));
			waitFor(() -> false, 1000);
			final org.eclipse.ui.IEditorPart editor = this.window.getActivePage().getActiveEditor();
			// The editor is activated, so the handler service evaluates the command against its
			// selection.
			this.window.getActivePage().activate(editor);
			final String shown = editor.getSite().getId() + " " + editor.getTitle() + " "
					+ com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser.extractProjectUID(editor.getSite().getSelectionProvider().getSelection());
			// Result: the editor's ID, title and project UID, the command's outcome, then the
			// number of open editors.
			final String result = shown + " " + refused("com.velrevia.cockpit.menu.view.editplan") + " " + this.window.getActivePage().getEditorReferences().length;
			this.window.getActivePage().closeAllEditors(false);
			return result;
		});
		job("offlineMode", () -> {
			// Project > Leave and Enter offline mode on the open project, which is online
			select(project);
			// Result: both commands' outcomes, then whether the project is open and whether it is
			// in offline mode.
			return refused("com.velrevia.cockpit.menu.project.leaveofflinemode") + " " + refused("com.velrevia.cockpit.menu.project.enterofflinemode") + " "
					+ project.isOpened() + " " + project.getOfflineModeManager().isInOfflineMode();
		});
		job("updateIDs", () -> {
			// the model element view's "Update model element IDs" (019) on both elements, selected
			// in the view, its dialog confirmed with OK: the tool's changes are refused by the
			// licence check, and the result dialog is closed
			final org.eclipse.ui.IViewPart view = this.window.getActivePage().showView("com.velrevia.cockpit.frame.uniqueelementsview");
			// The first Tree in the view's widget. selectAll followed by a Selection event makes
			// the view take both elements as its selection.
			final Tree tree = find((Control) ((PartSite) view.getSite()).getModel().getWidget(), Tree.class);
			tree.selectAll();
			tree.notifyListeners(SWT.Selection, new Event());
			// The action is looked up in the view's menu by its contribution ID.
			final org.eclipse.jface.action.IAction action = ((org.eclipse.jface.action.ActionContributionItem) view.getViewSite().getActionBars().getMenuManager()
					.find("com.velrevia.cockpit.frame.modelelementidtool.updateids")).getAction();
			final List<String> shown = new ArrayList<>();
			final Shell main = this.window.getShell();
			// Set before the action runs, because the action's dialogs block until answered. It
			// fires after 2 seconds and then every 500 ms while fewer than two dialogs have been
			// seen, skipping progress dialogs. The first dialog is confirmed with its default
			// button and any later one is closed. Each is recorded as its title plus either its
			// table cells, each followed by ;, or its texts.
			Display.getDefault().timerExec(2000, new Runnable() {
				public void run() {
					for (Shell shell : Display.getDefault().getShells()) {
						if (shell != main && shell.isVisible() && !(shell.getData() instanceof ProgressMonitorDialog)) {
							final StringBuilder rows = new StringBuilder();
							final Table table = find(shell, Table.class);
							for (TableItem row : table == null ? new TableItem[0] : table.getItems()) {
								for (int column = 0; column < table.getColumnCount(); column++) {
									rows.append(row.getText(column)).append(';');
								}
							}
							shown.add(shell.getText() + ": " + (table == null ? texts(shell) : rows));
							if (shown.size() == 1) {
								shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
							} else {
								shell.close();
							}
						}
					}
					if (shown.size() < 2) {
						Display.getDefault().timerExec(500, this);
					}
				}
			});
			final boolean enabled = action.isEnabled();
			action.run();
			// Allows up to 30 seconds for both dialogs to be seen.
			waitFor(() -> shown.size() >= 2, 30000);
			final StringBuilder ids = new StringBuilder();
			// Result tail: each element's frame-id value in brackets, [null] when absent, then
			// whether the project has uncommitted modifications.
			for (String element : new String[] {"Check-order", "Ship-order"}) {
				final com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute id = project.getFrameUniqueElementMgr().getUniqueElement(element)
						.getAttribute(com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID.getAttributeTypeID("frame-id"));
				ids.append('[').append(id == null ? null : id.getAttributeValue()).append("] ");
			}
			return enabled + " " + String.join(" | ", shown) + " | " + ids + project.getCommitMgr().areModificationsPresent();
		});
		job("deleteModelElement", () -> {
			// the model element view's Delete (its context menu, Edit > Delete, the Delete key) on
			// the element without occurrences, selected in the view: disabled without the licence to
			// modify model elements; a question it would ask is answered Yes
			final org.eclipse.ui.IViewPart view = this.window.getActivePage().showView("com.velrevia.cockpit.frame.uniqueelementsview");
			final Tree tree = find((Control) ((PartSite) view.getSite()).getModel().getWidget(), Tree.class);
			// If several rows start with Track order the last one is selected; if none does, the
			// selection stays as it was.
			for (TreeItem item : tree.getItems()) {
				if (item.getText().startsWith("Track order")) {
					tree.setSelection(item);
				}
			}
			tree.notifyListeners(SWT.Selection, new Event());
			// The handler service's current state shows what a command would see: the active
			// part's ID and the name of the first selected element.
			final org.eclipse.core.expressions.IEvaluationContext state = this.window.getService(IHandlerService.class).getCurrentState();
			final String shown = state.getVariable("activePartId") + " "
					+ ((com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement) ((org.eclipse.jface.viewers.IStructuredSelection) state.getVariable("selection")).getFirstElement()).getElementName();
			// the Delete entry of the view's context menu
			final org.eclipse.swt.widgets.Menu menu = tree.getMenu();
			// Show fills the context menu so its items can be read. entry stays null if no item
			// carries the Delete command, and Hide closes the menu again.
			menu.notifyListeners(SWT.Show, new Event());
			Boolean entry = null;
			for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
				if (item.getData() instanceof org.eclipse.ui.menus.CommandContributionItem
						&& "org.eclipse.ui.edit.delete".equals(((org.eclipse.ui.menus.CommandContributionItem) item.getData()).getCommand().getId())) {
					entry = item.getEnabled();
				}
			}
			menu.notifyListeners(SWT.Hide, new Event());
			final Shell main = this.window.getShell();
			// Presses the default button of every other visible shell that has one, which answers
			// a question dialog.
			final Runnable yes = () -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != main && shell.isVisible() && shell.getDefaultButton() != null) {
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
					}
				}
			};
			// the Delete key, pressed in the view (its window made active, as a click would)
			final boolean[] pressed = {false};
			// The filter records whether a Delete key press reached the tree, which tells a key
			// that never arrived from one that did nothing.
			final org.eclipse.swt.widgets.Listener keys = e -> pressed[0] |= e.widget == tree && e.keyCode == SWT.DEL;
			Display.getDefault().addFilter(SWT.KeyDown, keys);
			// post injects operating-system events that go to the focused control, so the tree's
			// shell is activated and the tree focused first.
			tree.getShell().forceActive();
			tree.setFocus();
			// The answer timer fires after 1.5 seconds in case the key asks a question.
			// timerExec(-1, yes) below cancels it if it has not yet run.
			Display.getDefault().timerExec(1500, yes);
			for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
				final Event key = new Event();
				key.type = type;
				key.keyCode = SWT.DEL;
				key.character = SWT.DEL;
				Display.getDefault().post(key);
			}
			waitFor(() -> false, 3000);
			Display.getDefault().removeFilter(SWT.KeyDown, keys);
			Display.getDefault().timerExec(-1, yes);
			// After the key: whether it arrived, whether Track-order still exists, and whether
			// modifications are pending.
			final String afterKey = pressed[0] + " " + (project.getFrameUniqueElementMgr().getUniqueElement("Track-order") != null) + " " + project.getCommitMgr().areModificationsPresent();
			Display.getDefault().timerExec(1500, yes);
			// The Delete command is then tried directly, with the same answer timer set around it.
			final String command = refused("org.eclipse.ui.edit.delete");
			Display.getDefault().timerExec(-1, yes);
			return shown + " " + entry + " " + afterKey + " | " + command + " " + (project.getFrameUniqueElementMgr().getUniqueElement("Track-order") != null) + " "
					+ project.getCommitMgr().areModificationsPresent() + " " + texts(tree);
		});
		// no part contributes a projection page
		job("projections", () -> refused("com.velrevia.cockpit.menu.view.projection.settings") + " " + refused("com.velrevia.cockpit.menu.view.projection.none"));
		// dialog(false, ...) closes the dialog the command opens and returns its title and texts.
		job("import", () -> dialog(false, () -> command("com.velrevia.cockpit.menu.file.import", project)));
		job("synchronize", () -> dialog(false, () -> {
			// The navigator opens the wizard; the Callable has nothing to return.
			this.navigator.activateSynchronizeWizard(new MainSynchronizeWizard(project));
			return null;
		}));
		job("offlineModePreference", () -> {
			// the server is not always connected: the choice is offered
			final OfflineModePreferencePage page = new OfflineModePreferencePage();
			page.init(PlatformUI.getWorkbench());
			final Shell shell = new Shell(this.window.getShell());
			try {
				page.createControl(shell);
				// The second radio on the page, counted depth first, is pressed and stored. The
				// result is its enabled state and the stored preference.
				final Button always = find(page.getControl(), Button.class, SWT.RADIO, 1);
				always.notifyListeners(SWT.Selection, new Event());
				page.performOk();
				return always.isEnabled() + " " + FramePlugin.getDefault().getPreferenceStore().getString(OfflineModePreferencePage.ENTER_OFF_MODE_WITHOUT_ADVICE);
			} finally {
				shell.dispose();
			}
		});
		job("properties", () -> dialog(false, () -> command("org.eclipse.ui.file.properties", project)));
		job("copyPlanAsImage", () -> {
			command("com.velrevia.cockpit.menu.edit.copyplanasimage", plan);
			// Result: null when the clipboard holds no image, otherwise whether the image has a
			// width.
			final ImageData image = (ImageData) new Clipboard(Display.getDefault()).getContents(ImageTransfer.getInstance());
			return image == null ? null : image.width > 0;
		});
		job("reload", () -> {
			ReloadProjectAction.run(agent(project), false, this.window.getActivePage());
			// the model element view, whose filters of the project's attribute types are restored
			final Control elements = (Control) ((PartSite) this.window.getActivePage().findView("com.velrevia.cockpit.frame.uniqueelementsview").getSite()).getModel().getWidget();
			// Waits up to 5 seconds for elements. The checks go through agent(project) because the
			// reload replaced the project's agent.
			waitFor(() -> find(elements, Tree.class).getItemCount() > 0, 5000);
			return agent(project).isOpened() + " " + agent(project).getFrameSectionManager().getPlans().size() + " " + texts(find(elements, Tree.class));
		});
		// dialog(true, ...) presses the dialog's default button. The result adds whether the
		// project is still open afterwards.
		job("loadDifferentVersion", () -> dialog(true, () -> command("com.velrevia.cockpit.menu.project.loaddifferentversion", agent(project))) + " " + agent(project).isOpened());
		job("export", () -> dialog(false, () -> command("com.velrevia.cockpit.menu.file.export", agent(project))));
		job("exportProjectFile", () -> {
			// the export wizard (as the export command opens it) with its project file entry
			final MainExportWizard wizard = new MainExportWizard(agent(project));
			wizard.init();
			final WizardDialog dialog = new WizardDialog(this.window.getShell(), wizard);
			dialog.create();
			try {
				// The entry whose text contains projectfile is selected before the next page is
				// taken from the starting page.
				final Table entries = find(wizard.getStartingPage().getControl(), Table.class);
				for (TableItem entry : entries.getItems()) {
					if (entry.getText().contains("projectfile")) {
						entries.setSelection(entry);
						entries.notifyListeners(SWT.Selection, new Event());
					}
				}
				final IWizardPage page = wizard.getStartingPage().getNextPage();
				dialog.showPage(page);
				// The archive goes beside the result file and any old copy is deleted first, so a
				// non-empty zip shows that this export wrote it.
				final File file = Paths.get(System.getProperty("cockpit.check.result")).resolveSibling("frame-project.acp").toFile();
				file.delete();
				find(page.getControl(), Text.class).setText(file.getPath());
				// performFinish is called directly, without the Finish button. A missing archive
				// makes ZipFile throw, which job records as FAIL.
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
			// Result: whether the project is still open after the close command.
			return agent(project).isOpened();
		});
		job("script", () -> {
			final java.nio.file.Path dir = Files.createTempDirectory("framescript");
			final File dump = dir.resolve("server.zip").toFile();
			final String names = "servername=\"" + server.getServerName() + "\" ";
			// The script logs in, opens the project named Frame project, dumps the server to a zip
			// and closes the project. The result is the stripped log lines joined with |, then
			// whether the dump has entries and whether the project is open.
			Files.writeString(dir.resolve("run.xml"), "<script><login " + names + "username=\"Administrator\" password=\"\"/><open " + names
					+ "projectname=\"Frame project\"/><dumpServer " + names + "file=\"" + dump + "\"/><close " + names + "projectname=\"Frame project\"/></script>");
			final ScriptInterpreter interpreter = ScriptInterpreter.createScriptInterpreter(dir.resolve("run.xml").toFile(), null,
					new ScriptCommandContext(new HashMap<>(), this.window.getActivePage(), null));
			interpreter.executeScriptAndLogExecution();
			final StringBuilder result = new StringBuilder();
			for (String line : Files.readAllLines(interpreter.getCreatedLogFile().toPath())) {
				result.append(line.replaceFirst("^.*? - ", "")).append('|');
			}
			try (ZipFile zip = new ZipFile(dump)) {
				return result.append(zip.size() > 0).append(' ').append(agent(project).isOpened());
			}
		});
		job("deleteProject", () -> {
			// Presses the confirmation button whose text contains Delete_31. The result is the
			// number of projects still configured.
			dialog("Delete_31", () -> command("com.velrevia.cockpit.menu.project.delete", agent(project)));
			return ProjectMgr.getProjectMgr().getConfiguredProjects().length;
		});
		try {
			// Written only after every job, so the file's presence shows that check reached its
			// end.
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), this.lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Closing the workbench lets the client end by itself, as the launching test requires.
		WorkbenchClosing.close();
	}

	/** The project's agent now (reloading makes a new one). */
	private static ProjectAgent agent(ProjectAgent project) {
		// The UID outlives a reload, so the lookup returns the current agent and not the stale
		// one.
		return ProjectMgr.getProjectMgr().getProjectAgent(project.getProjectUID());
	}

	/** Runs the command with the item selected in the navigator. */
	private Object command(String commandID, Object selected) throws Exception {
		select(selected);
		return this.window.getService(IHandlerService.class).executeCommand(commandID, null);
	}

	private void select(Object selected) {
		// Activating the navigator makes it the part whose selection the handlers see. expandAll
		// creates the nested items that setSelection must reach.
		this.window.getActivePage().activate(this.navigator);
		this.navigator.getTreeViewer().expandAll();
		this.navigator.getTreeViewer().setSelection(new StructuredSelection(selected), true);
	}

	/**
	 * Runs the command with the current selection: "refused" if it is not enabled, else "ran" (a
	 * dialog it opens is closed after 3 seconds).
	 */
	private String refused(String commandID) throws Exception {
		// The closing timer is cancelled once the command returns, so it never fires during a
		// later job. Only NotEnabledException counts as refused; any other exception reaches job
		// and becomes a FAIL line.
		final Runnable close = this::closeDialogs;
		Display.getDefault().timerExec(3000, close);
		try {
			this.window.getService(IHandlerService.class).executeCommand(commandID, null);
			return "ran";
		} catch (NotEnabledException e) {
			return "refused";
		} finally {
			Display.getDefault().timerExec(-1, close);
		}
	}

	private String dialog(boolean ok, Callable<?> opens) throws Exception {
		// true maps to an empty text, which presses the default button; false maps to null, which
		// closes the dialog.
		return dialog(ok ? "" : null, opens);
	}

	/**
	 * Runs OPENS, which opens a dialog; once a dialog shows (after 3 seconds), closes it (BUTTON
	 * null), presses its default button (BUTTON "") or the button whose text holds BUTTON, and
	 * returns its title and texts.
	 */
	private String dialog(String button, Callable<?> opens) throws Exception {
		final String[] shown = {null};
		final Shell main = this.window.getShell();
		// The first poll comes 3 seconds after start, then one every 500 ms for at most 40 more,
		// so polling ends about 23 seconds after the start. It acts on the first visible shell
		// other than the window that is not a progress dialog, and then stops.
		Display.getDefault().timerExec(3000, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != main && shell.isVisible() && !(shell.getData() instanceof ProgressMonitorDialog)) {
						shown[0] = shell.getText() + ": " + texts(shell);
						if (button == null) {
							shell.close();
						} else if (button.isEmpty()) {
							shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						} else {
							// Push buttons are scanned by depth-first index, and the first whose
							// text contains BUTTON is pressed; none is pressed if no text matches.
							for (int i = 0; find(shell, Button.class, SWT.PUSH, i) != null; i++) {
								if (find(shell, Button.class, SWT.PUSH, i).getText().contains(button)) {
									find(shell, Button.class, SWT.PUSH, i).notifyListeners(SWT.Selection, new Event());
									break;
								}
							}
						}
						return;
					}
				}
				if (this.tries++ < 40) {
					Display.getDefault().timerExec(500, this);
				}
			}
		});
		// OPENS runs after the timer is set. waitFor pumps events for up to 30 seconds, and null
		// is returned if no dialog was seen.
		opens.call();
		waitFor(() -> shown[0] != null, 30000);
		return shown[0];
	}

	static <T extends Control> T find(Control control, Class<T> type) {
		// The control itself is tested before its children, and any Button matches, check box or
		// not.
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

	/** The INDEX-th button of the style under the control (depth first). */
	static Button find(Control control, Class<Button> type, int style, int index) {
		final List<Button> buttons = new ArrayList<>();
		collect(control, style, buttons);
		// Null when fewer than INDEX + 1 buttons match; index 1, for example, needs two.
		return index < buttons.size() ? buttons.get(index) : null;
	}

	private static void collect(Control control, int style, List<Button> buttons) {
		// Pre-order: a control is added before its children.
		if (control instanceof Button && (control.getStyle() & style) != 0) {
			buttons.add((Button) control);
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			collect(child, style, buttons);
		}
	}

	/** The texts of the labels, texts, trees and tables under the control. */
	static String texts(Control control) {
		final StringBuilder text = new StringBuilder();
		// Empty labels are skipped, while a Text is recorded even when empty, as a lone ;.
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
		// Tree and Table are composites too, so their child controls follow their items.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text.append(texts(child));
			}
		}
		return text.toString();
	}

	/** Runs the event loop until the condition holds, at most MILLIS. */
	private static void waitFor(BooleanSupplier condition, long millis) {
		// readAndDispatch handles one event, and sleep waits for the next when none is queued. The
		// condition and the deadline are checked after each event, and a condition that stays
		// false lasts the full time.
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
		// Closes every visible shell except the workbench window's.
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != this.window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
	}

	private void job(String job, Callable<Object> run) {
		try {
			// Runs of whitespace, line breaks included, become single spaces so each result stays
			// on one line; a null result is written as "null".
			this.lines.add(job + " " + String.valueOf(run.call()).replaceAll("\\s+", " "));
		} catch (Throwable e) {
			// A failure records the exception and its first four stack frames. Arrays.copyOf pads
			// with null when the trace is shorter.
			this.lines.add(job + " FAIL " + e + " at " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getStackTrace(), 4)));
		}
	}
}
