/*
 * Waits until the workbench has an active page and the frame's first-run flag is set, then runs a
 * fixed sequence of jobs on the UI thread. While waiting, check reschedules itself on the SWT
 * display every 500 ms. Each job's result, or the Throwable it raised, becomes one entry in lines.
 * The list is written in order to the result file, and then WorkbenchClosing closes the workbench
 * so the client process can end. The jobs share the window and the first configured server
 * connection, and they change preferences, servers and projects, so later jobs see the effects of
 * earlier ones. find and radios walk SWT control trees to reach the widgets the jobs set.
 */
package cockpit.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptInterpreter;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ServerPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.preferencePages.AppearancePreferencePage;
import com.velrevia.cockpit.frame.client.global.gui.preferencePages.DefaultFileSystemPathPreferencePage;
import com.velrevia.cockpit.frame.client.global.gui.preferencePages.OfflineModePreferencePage;
import com.velrevia.cockpit.frame.client.global.gui.preferencePages.TeamworkPreferencePage;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsViewPreferencePage;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.CreateNewProjectWizard;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.communication.ServerConnection;

/**
 * Runs inside the started client (from a test bundle FrameJobsTest adds, with the standalone
 * server proxy and no licence): once the workbench window is open, drives the frame's jobs
 * through its own classes, writes one line "JOB RESULT" per job to the file named by the system
 * property cockpit.check.result and closes the workbench.
 */
public class FrameJobsCheck implements IStartup {

	/**
	 * Result lines in job order. A job that throws still adds its line.
	 */
	private final List<String> lines = new ArrayList<>();

	@Override
	public void earlyStartup() {
		// earlyStartup runs outside the UI thread, so the check is handed to the display's thread,
		// where widgets may be used.
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// WorkspaceInitializer's first-run work marks the workspace initialised when done
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			// There is no retry limit; a client that never initialises is stopped by the launching
			// test's timeout.
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		// the first start's licence hint is a modal dialog
		for (Shell shell : Display.getDefault().getShells()) {
			// Every other visible shell is closed, so the jobs that follow meet only their own
			// dialogs.
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
		// Result: the open perspective IDs joined by commas, a space, then the active
		// perspective's ID.
		job("firstRunPerspectives", () -> Arrays.stream(window.getActivePage().getOpenPerspectives()).map(p -> p.getId())
				.collect(Collectors.joining(",")) + " " + window.getActivePage().getPerspective().getId());
		// next() throws when no server is configured. That happens outside any job, so check stops
		// before it writes any result.
		final ServerConnection server = ProjectMgr.getProjectMgr().getConfiguredServerConnections().iterator().next();
		final ICommandService commands = window.getService(ICommandService.class);
		job("newProjectCommandEnabled", () -> commands.getCommand("com.velrevia.cockpit.menu.file.new.project").isEnabled());
		job("openProjectFileCommandEnabled", () -> commands.getCommand("com.velrevia.cockpit.menu.file.openprojectfile").isEnabled());
		// Result: the value createNewProject returns, then the number of configured projects after
		// the call.
		job("newProjectWithoutLicence", () -> ProjectMgr.getProjectMgr().createNewProject(window.getActivePage(), server.getServerID(),
				"frame-check-project", "frame-p1", "", "", "en", null, null) + " " + ProjectMgr.getProjectMgr().getConfiguredProjects().length);
		job("newProjectName", () -> {
			final CreateNewProjectWizard wizard = new CreateNewProjectWizard(window.getActivePage(), server);
			final WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
			dialog.create();
			try {
				final IWizardPage page = wizard.getStartingPage();
				// The first Text on the wizard page is taken as the name field. The result has
				// five booleans: completeness before any input, completeness after each of the
				// three texts, and canFinish.
				final Text name = find((Composite) page.getControl(), Text.class);
				final StringBuilder result = new StringBuilder().append(page.isPageComplete());
				for (String text : new String[] {"", "   ", "frame-p2"}) {
					name.setText(text);
					result.append(' ').append(page.isPageComplete());
				}
				return result.append(' ').append(wizard.canFinish()).toString();
			} finally {
				// The dialog is closed even when a step throws, so no modal shell is left for the
				// next job.
				dialog.close();
			}
		});
		job("addServer", () -> {
			final StringBuilder result = new StringBuilder();
			// Two attempts with names that differ only in case. Each opens the dialog without
			// blocking, records OK's state before and after the fields are filled, and presses OK.
			// The closing count of connections named frame-srv2, ignoring case, shows whether the
			// second one was refused.
			for (String name : new String[] {"frame-srv2", "FRAME-SRV2"}) {
				final ServerPropertiesDialog dialog = new ServerPropertiesDialog(window.getShell());
				dialog.setBlockOnOpen(false);
				dialog.open();
				final Text nameText = find(dialog.getShell(), Text.class);
				// The URL field is taken as the fourth child of the name field's parent, so this
				// depends on the dialog's layout order.
				final Text urlText = (Text) nameText.getParent().getChildren()[3];
				final Button ok = dialog.getShell().getDefaultButton();
				result.append(ok.isEnabled()).append(' ');
				nameText.setText(name);
				urlText.setText("http://localhost:1/" + name + "/server");
				result.append(ok.isEnabled()).append(' ');
				ok.notifyListeners(SWT.Selection, new Event());
				// A dialog that accepted OK has closed and has no shell left. One that is still
				// open is closed, so the next attempt starts fresh.
				if (dialog.getShell() != null) {
					dialog.close();
				}
			}
			return result.append(PSCServices.getServiceFacade().getServerConnections().stream()
					.filter(c -> c.getServerName().equalsIgnoreCase("frame-srv2")).count()).toString();
		});
		job("script", () -> {
			final java.nio.file.Path dir = Files.createTempDirectory("framescript");
			final java.nio.file.Path script = dir.resolve("run.xml");
			// The script logs in as Administrator with an empty password and opens a project that
			// does not exist.
			Files.writeString(script, "<script><login servername=\"" + server.getServerName() + "\" username=\"Administrator\" password=\"\"/>"
					+ "<open servername=\"" + server.getServerName() + "\" projectname=\"frame-none\"/></script>");
			final ScriptInterpreter interpreter = ScriptInterpreter.createScriptInterpreter(script.toFile(), null,
					new ScriptCommandContext(new HashMap<>(), window.getActivePage(), null));
			interpreter.executeScriptAndLogExecution();
			// The lazy match strips each log line up to and including its first " - ". For example
			// "x - Successfully executed" becomes "Successfully executed". The lines are then
			// joined with |.
			return Files.readAllLines(interpreter.getCreatedLogFile().toPath()).stream().map(l -> l.replaceFirst("^.*? - ", ""))
					.collect(Collectors.joining("|"));
		});
		job("teamworkPreference", () -> {
			// The page is built in a throwaway child shell of the window, which is disposed even
			// when a step fails.
			final TeamworkPreferencePage page = new TeamworkPreferencePage();
			page.init(PlatformUI.getWorkbench());
			final Shell shell = new Shell(window.getShell());
			try {
				page.createControl(shell);
				// For Button, find accepts only check boxes, so this is the page's first check
				// box.
				final Button askOnExit = find((Composite) page.getControl(), Button.class);
				final StringBuilder result = new StringBuilder();
				for (boolean selected : new boolean[] {false, true}) {
					askOnExit.setSelection(selected);
					// performOk stores each selection. The stored strings for false and then true
					// are recorded, separated by spaces.
					page.performOk();
					result.append(FramePlugin.getDefault().getPreferenceStore().getString("Behaviour.AskOnExit")).append(' ');
				}
				return result.toString().trim();
			} finally {
				shell.dispose();
			}
		});
		job("detailsViewPreference", () -> {
			final DetailsViewPreferencePage page = new DetailsViewPreferencePage();
			page.init(PlatformUI.getWorkbench());
			final Shell shell = new Shell(window.getShell());
			try {
				page.createControl(shell);
				// The first Text on the page is taken as the title font size field.
				final Text titleFontSize = find((Composite) page.getControl(), Text.class);
				final StringBuilder result = new StringBuilder();
				for (String size : new String[] {"", "14"}) {
					titleFontSize.setText(size);
					// the field checks its text as keys are released
					titleFontSize.notifyListeners(SWT.KeyUp, new Event());
					// Validity is recorded for the empty text and for 14. performOk then stores
					// the last value, which is read back as an int.
					result.append(page.isValid()).append(' ');
				}
				page.performOk();
				return result.append(FramePlugin.getDefault().getPreferenceStore().getInt("DetailsView.TitleFontSize")).toString();
			} finally {
				shell.dispose();
			}
		});
		job("appearancePreference", () -> {
			preferencePage(new AppearancePreferencePage(), control -> {
				// never switch to the edit perspective, always to the main one
				radios(control).get(1).notifyListeners(SWT.Selection, new Event());
				radios(control).get(3).notifyListeners(SWT.Selection, new Event());
			});
			return FramePlugin.getDefault().getPreferenceStore().getString("SwitchToEditPerspective") + " "
					+ FramePlugin.getDefault().getPreferenceStore().getString("SwitchToMainPerspective");
		});
		job("offlineModePreference", () -> {
			// the standalone server is always connected: the choice is greyed out
			final boolean[] enabled = {true};
			// A lambda cannot assign a local variable, so the flag lives in a one-element array.
			// It keeps its initial true only if the page throws before the edit runs.
			preferencePage(new OfflineModePreferencePage(), control -> enabled[0] = radios(control).get(0).isEnabled());
			return enabled[0] + " " + FramePlugin.getDefault().getPreferenceStore().getString(OfflineModePreferencePage.ENTER_OFF_MODE_WITHOUT_ADVICE);
		});
		job("defaultFileSystemPathPreference", () -> {
			final java.nio.file.Path dir = Files.createTempDirectory("framepath");
			final StringBuilder result = new StringBuilder();
			preferencePage(new DefaultFileSystemPathPreferencePage(), control -> {
				final Text path = find(control, Text.class);
				// The path is first set to a missing subdirectory, then to the existing temporary
				// directory, and validity is recorded after each.
				for (String text : new String[] {dir.resolve("none").toString(), dir.toString()}) {
					path.setText(text);
					// the field checks its text as it loses the focus
					path.notifyListeners(SWT.FocusOut, new Event());
					// The page is reached through the shell's data, which preferencePage sets
					// before it creates the controls.
					result.append(((PreferencePage) path.getShell().getData()).isValid()).append(' ');
				}
				// The first check box is selected and its listeners are notified, so the page
				// treats the path as enabled when performOk runs.
				find(control, Button.class).setSelection(true);
				find(control, Button.class).notifyListeners(SWT.Selection, new Event());
			});
			// The result ends with whether the stored path equals the temporary directory and with
			// the stored enabled flag.
			return result.append(VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore().getString("defaultFileSystemPath.Path").equals(dir.toString()))
					.append(' ').append(VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore().getBoolean("defaultFileSystemPath.IsEnabled")).toString();
		});
		job("preferenceDialog", () -> {
			// the workbench's preferences, opened on the licence page (no licence loaded)
			final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window.getShell(),
					"com.velrevia.cockpit.framestandaloneserverproxywithcommit.preferences.licenses", null, null);
			// Opening without blocking lets the job read the dialog's tree and table while it
			// shows.
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				// The sub-nodes of the appearance node are listed, sorted by ID, followed by the
				// item count of the first Table in the dialog.
				final IPreferenceNode cockpit = dialog.getPreferenceManager().find("com.velrevia.cockpit.frame.client.preferences.appearance");
				return Arrays.stream(cockpit.getSubNodes()).map(IPreferenceNode::getId).sorted().collect(Collectors.joining(",")) + " "
						+ find(dialog.getShell(), Table.class).getItemCount();
			} finally {
				dialog.close();
			}
		});
		job("changeUserName", () -> {
			final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
			// The server is selected in the project navigator so the command acts on it.
			navigator.getTreeViewer().setSelection(new StructuredSelection(server), true);
			// the command's dialog, answered with a new name
			Display.getDefault().timerExec(1000, () -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell != window.getShell() && shell.isVisible()) {
						find(shell, Text.class).setText("frame-user");
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
					}
				}
			});
			window.getService(IHandlerService.class).executeCommand("com.velrevia.cockpit.menu.server.changeusername", null);
			// Result: the connection's user name after the command.
			return server.getUserName();
		});
		try {
			// The file is written only after every job has run, so its presence shows that check
			// reached its end.
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), this.lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Closing the workbench lets the client end by itself, which the launching test requires
		// through an exit value of 0.
		WorkbenchClosing.close();
	}

	/**
	 * Any Throwable, errors included, becomes a FAIL line with the exception's toString, so one
	 * failing job does not stop the ones after it.
	 */
	private void job(String job, Callable<Object> run) {
		try {
			this.lines.add(job + " " + run.call());
		} catch (Throwable e) {
			this.lines.add(job + " FAIL " + e);
		}
	}

	/** Creates the page's controls, lets EDIT change them and presses OK. */
	private static void preferencePage(PreferencePage page, java.util.function.Consumer<Composite> edit) {
		((IWorkbenchPreferencePage) page).init(PlatformUI.getWorkbench());
		// setData lets code holding only a control reach the page through its shell, as the file
		// system path job does.
		final Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		shell.setData(page);
		try {
			page.createControl(shell);
			edit.accept((Composite) page.getControl());
			// performOk stores the edits before the shell, and with it the page's controls, is
			// disposed.
			page.performOk();
		} finally {
			shell.dispose();
		}
	}

	/** The radio buttons under the composite, depth first. */
	static List<Button> radios(Composite composite) {
		final List<Button> radios = new ArrayList<>();
		for (Control child : composite.getChildren()) {
			// Children are walked in order and composites are searched where they stand. For
			// example children [A, group(C), B] give [A, C, B].
			if (child instanceof Button && (child.getStyle() & SWT.RADIO) != 0) {
				radios.add((Button) child);
			} else if (child instanceof Composite) {
				radios.addAll(radios((Composite) child));
			}
		}
		return radios;
	}

	/** The first control of the type in the tree under the composite (depth first). */
	static <T extends Control> T find(Composite composite, Class<T> type) {
		for (Control child : composite.getChildren()) {
			// For Button only check boxes match, so push and radio buttons are skipped; any other
			// type matches on instance alone. A child is tested before its own subtree, and its
			// subtree before its later siblings. The method returns null when nothing matches.
			if (type.isInstance(child) && (type != Button.class || (child.getStyle() & SWT.CHECK) != 0)) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				final T found = find((Composite) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
