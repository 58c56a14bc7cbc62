package cockpit.launch;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Runs inside the started client (from a test bundle ToolJobsTest adds): runs the tools' menu
 * commands as the menu does, answering their dialogs (a file name typed into the wizard's file
 * field, then Next, Finish or OK), and writes per job "NAME: RESULT" (the dialogs met, the
 * script's log) to the file named by cockpit.check.result, then closes the workbench.
 */
public class ToolJobsCheck implements IStartup {

	private final List<String> lines = new ArrayList<>();

	@Override
	public void earlyStartup() {
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		// the first start's licence hint
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
		try {
			final Path dir = Files.createTempDirectory("tooljobs");
			final String server = ProjectMgr.getProjectMgr().getConfiguredServerConnections().iterator().next().getServerName();
			job("script", () -> script(dir, "run", "<script><login servername=\"" + server + "\" username=\"Administrator\" password=\"\"/></script>"));
			job("unknownCommand", () -> script(dir, "unknown", "<script><login servername=\"" + server + "\" username=\"Administrator\" password=\"\"/><synchronize/></script>"));
			job("supportTool", () -> supportTool(System.getProperty("cockpit.supporttool.archive")));
			job("damagedSupportTool", () -> supportTool(System.getProperty("cockpit.supporttool.damaged")));
			job("errorReport", () -> errorReport(window));
		} catch (Throwable t) {
			lines.add("FAIL " + t);
		}
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	private void job(final String name, final Callable<String> job) {
		try {
			lines.add(name + ": " + job.call());
		} catch (Throwable t) {
			lines.add(name + ": FAIL " + t);
		}
	}

	/** File > Run cockpit script: the wizard gets the script's name; the outcome's dialog and the script's log. */
	private String script(final Path dir, final String name, final String script) throws Exception {
		final Path file = dir.resolve(name + ".xml");
		Files.writeString(file, script);
		final StringBuilder dialogs = new StringBuilder();
		answerDialogs(dialogs, file.toString(), 2);
		execute("com.velrevia.cockpit.menu.file.executescript", null);
		final Path log = dir.resolve(name + "-log/consoleCommand.log");
		return dialogs + "log: " + (Files.exists(log) ? String.join("|", Files.readAllLines(log)).replaceAll("[^|]*? - ", "") : "none");
	}

	/**
	 * Help > Support tool (with installation): the wizard gets the tool archive (made by ToolJobsTest); the
	 * dialogs met, what the tool wrote as it ran, and what remains installed of it afterwards.
	 */
	private String supportTool(final String archive) throws Exception {
		final Path ran = Paths.get(System.getProperty("cockpit.check.result")).resolveSibling("supporttool.txt");
		Files.deleteIfExists(ran);
		final StringBuilder dialogs = new StringBuilder();
		answerDialogs(dialogs, archive, 2);
		execute("com.velrevia.cockpit.menu.help.supporttool", "true");
		return dialogs + "tool: " + (Files.exists(ran) ? Files.readString(ran) : "not run") + " | installed: "
				+ Platform.getBundle("com.example.supporttool") + ", contributions "
				+ Platform.getExtensionRegistry().getExtensionPoint("com.velrevia.cockpit.supporttool.supporttool").getExtensions().length;
	}

	/** Help > Error report: the non-modal wizard's pages in turn; Finish is enabled on the last one only. */
	private String errorReport(final IWorkbenchWindow window) throws Exception {
		execute("com.velrevia.cockpit.menu.help.errorreporting", null);
		Shell wizard = null;
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				wizard = shell;
			}
		}
		final StringBuilder result = new StringBuilder(wizard.getText());
		for (int page = 0; page < 4; page++) {
			result.append(" | finish ").append(button(wizard, IDialogConstants.FINISH_ID).isEnabled());
			if (page < 3) {
				press(button(wizard, IDialogConstants.NEXT_ID));
			}
		}
		press(button(wizard, IDialogConstants.FINISH_ID));
		return result.append(" | closed ").append(wizard.isDisposed()).toString();
	}

	private static void execute(final String commandID, final String withInstallation) throws Exception {
		// the menu runs in the window with its active part, which the dialogs before may have taken
		final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.activate(page.getViewReferences()[0].getPart(true));
		final ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		final ParameterizedCommand command = withInstallation == null ? new ParameterizedCommand(commands.getCommand(commandID), null)
				: ParameterizedCommand.generateCommand(commands.getCommand(commandID), Collections.singletonMap("withInstallation", withInstallation));
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
	}

	/**
	 * Answers the next COUNT modal dialogs: notes each one's title and label texts, types FILE
	 * into a visible text field, and presses Finish, else Next (then waits for the next page), else OK.
	 */
	private static void answerDialogs(final StringBuilder dialogs, final String file, final int count) {
		final Display display = Display.getDefault();
		final Shell workbenchShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		display.timerExec(500, new Runnable() {
			int left = count;
			Shell last;

			public void run() {
				final Shell shell = display.getActiveShell();
				if (shell == null || shell == workbenchShell) {
					display.timerExec(500, this);
					return;
				}
				final List<Control> controls = new ArrayList<>();
				collect(shell, controls);
				if (shell != last) {
					dialogs.append(shell.getText()).append(": ");
					last = shell;
				}
				for (Control control : controls) {
					if (control instanceof Label && control.isVisible() && !((Label) control).getText().isEmpty()) {
						dialogs.append(((Label) control).getText().replace('\n', ' ')).append(' ');
					} else if (control instanceof Text && control.isVisible() && control.isEnabled()) {
						((Text) control).setText(file);
					}
				}
				final Button finish = button(shell, IDialogConstants.FINISH_ID);
				final Button next = button(shell, IDialogConstants.NEXT_ID);
				if (finish != null && finish.isEnabled()) {
					left--;
					dialogs.append("> finish | ");
					press(finish);
				} else if (next != null && next.isEnabled()) {
					dialogs.append("> next | ");
					press(next);
				} else {
					left--;
					dialogs.append("> ok | ");
					press(button(shell, IDialogConstants.OK_ID));
				}
				if (left > 0) {
					display.timerExec(500, this);
				}
			}
		});
	}

	private static Button button(final Shell shell, final int id) {
		final List<Control> controls = new ArrayList<>();
		collect(shell, controls);
		for (Control control : controls) {
			if (control instanceof Button && Integer.valueOf(id).equals(control.getData())) {
				return (Button) control;
			}
		}
		return null;
	}

	private static void press(final Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static void collect(final Composite composite, final List<Control> controls) {
		for (Control child : composite.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				collect((Composite) child, controls);
			}
		}
	}
}
