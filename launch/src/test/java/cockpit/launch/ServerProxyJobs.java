/*
 * Scheduled by earlyStartup on the UI thread, check polls every half second until the workbench
 * page is up and the default servers exist, then runs each job in a fixed order and saves one
 * result line per job. The jobs share the fields local, off and proxy, which defaultServers sets,
 * and a login state that each password-changing job restores by logging in again with an empty
 * password. Handlers that open modal dialogs are driven by answerDialog, which must be scheduled
 * before the handler runs because the dialog blocks until answered.
 */
package cockpit.launch;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frameserverproxy.menu.actions.DeleteProjectActionDelegate;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHProjectDump;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHServerChangePassword;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHServerConnect;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHServerDelete;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHServerLoadProject;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHServerProperties;
import com.velrevia.cockpit.frameserverproxy.menu.propertytesters.PTServerConnection;
import com.velrevia.lib.UUIDGenerator;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Runs inside the started client (from a test bundle ServerProxyJobsTest adds): once the
 * workbench window is open, runs the server jobs of the client-server proxy against the default
 * servers "local" (the test server) and "off" (not running) through the project manager, the
 * server proxies and the menu handlers, writes "ok JOB" or "FAIL JOB: ..." per job to the file
 * named by cockpit.check.result and closes the workbench.
 */
public class ServerProxyJobs implements IStartup {

	/**
	 * A job body may throw any exception; job turns every outcome into a result line.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Result lines in run order, written to the result file only after every job has run.
	 */
	private final List<String> lines = new ArrayList<>();
	/**
	 * Set by defaultServers; if that job fails, later jobs hit null and are each recorded as FAIL
	 * instead of aborting the run.
	 */
	private ServerConnection local;
	private ServerConnection off;
	private IProjectManagerServerProxy proxy;
	/**
	 * Counts only the retries made while fewer than two servers are configured.
	 */
	private int waited;

	@Override
	public void earlyStartup() {
		// Workbench and SWT calls must run on the UI thread, so the whole check is queued there.
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// the workspace is set up, with the default servers, after the window opens
		if (window == null || window.getActivePage() == null
				|| PSCServices.getServiceFacade().getServerConnections().size() < 2 && waited++ < 60) {
			// Since && binds tighter than ||, a missing window or page is waited for without
			// limit, but too few servers only while waited is below 60: after 60 retries (about 30
			// s) the jobs run anyway and defaultServers records the FAIL.
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		// Runs synchronously on the UI thread; dialogs opened by handlers spin their own event
		// loop, which lets answerDialog's timers fire.
		serverJobs();
		try {
			// If writing fails, the RuntimeException leaves check before the workbench is closed.
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	/**
	 * Order matters: defaultServers sets the fields, login connects, serverNotAvailable must use
	 * off before deleteServer removes it, and serverProperties renames local last so earlier
	 * lookups by name are unaffected.
	 */
	private void serverJobs() {
		job("default servers", this::defaultServers);
		job("login", this::login);
		job("wrong password", this::wrongPassword);
		job("disconnect", this::disconnect);
		job("change password", this::changePassword);
		job("projects", this::projects);
		job("dump restore", this::dumpRestore);
		job("server not available", this::serverNotAvailable);
		job("load project without licence", this::loadProjectWithoutLicence);
		job("delete server", this::deleteServer);
		job("dump handler", this::dumpHandler);
		job("delete projects", this::deleteProjects);
		job("preference pages", this::preferencePages);
		job("server properties", this::serverProperties);
	}

	private void job(String name, Job job) {
		try {
			job.run();
			lines.add("ok " + name);
		} catch (Throwable e) {
			// Catching Throwable keeps AssertionError from check and runtime errors from stopping
			// later jobs; only the top stack frame is kept, or nothing for an empty trace.
			lines.add("FAIL " + name + ": " + e + " at " + (e.getStackTrace().length > 0 ? e.getStackTrace()[0] : ""));
		}
	}

	private static void check(boolean condition, String what) {
		if (!condition) {
			// Thrown directly so the checks hold even when Java assertions are disabled.
			throw new AssertionError(what);
		}
	}

	private void defaultServers() {
		// Servers are matched by configured name; any other configured server is ignored.
		for (ServerConnection connection : ProjectMgr.getProjectMgr().getConfiguredServerConnections()) {
			if (connection.getServerName().equals("local")) {
				local = connection;
			} else if (connection.getServerName().equals("off")) {
				off = connection;
			}
		}
		check(local != null && off != null, "servers local and off");
		// All later proxy calls go to local through this proxy.
		proxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(local.getServerID());
		check(proxy.getServerName().equals("local"), proxy.getServerName());
	}

	/** As the login dialog does it. */
	private void login() throws Exception {
		proxy.login("Administrator", "");
		// Connection is read through the PTServerConnection property tester's isConnected
		// property, not from the connection object.
		check(new PTServerConnection().test(local, "isConnected", null, null), "connected");
		check(proxy.isAdminUser(false), "administrator");
	}

	private void wrongPassword() throws Exception {
		try {
			proxy.login("Administrator", "wrong");
			// The AssertionError is not an EXServerException, so a successful login escapes the
			// catch and fails the job; any other exception fails it too.
			check(false, "logged in with a wrong password");
		} catch (EXServerException e) {
			check(!local.isConnected(), "not connected");
		}
		// Logs in again so the following jobs start connected as Administrator.
		proxy.login("Administrator", "");
	}

	/** The connect command on a connected server disconnects it. */
	private void disconnect() throws Exception {
		execute(new CHServerConnect(), local);
		check(!new PTServerConnection().test(local, "isConnected", null, null), "disconnected");
		proxy.login("Administrator", "");
	}

	/** The change password command's dialog, filled in as the user does. */
	private void changePassword() throws Exception {
		// The texts fill the dialog's text fields in order: old password, new password,
		// repetition.
		answerDialog(new StringBuilder(), "", "client-secret", "client-secret");
		execute(new CHServerChangePassword(), local);
		proxy.login("Administrator", "client-secret");
		check(local.isConnected(), "logged in with the new password");
		// Sets the password back to empty, which every later login relies on.
		answerDialog(new StringBuilder(), "client-secret", "", "");
		execute(new CHServerChangePassword(), local);
		proxy.login("Administrator", "");
	}

	private void projects() throws Exception {
		EOProject project = project("client-Added");
		proxy.createProjectOnServer(project, null);
		check(projectUIDs().contains(project.getUID()), "added");
		EOProject snapshot = proxy.createProjectSnapshotOnServer(project);
		EOProject published = proxy.createProjectToPublishOnServer(project, UUIDGenerator.getUniqueID(), "client-Published", Collections.emptyList());
		check(projectUIDs().containsAll(List.of(snapshot.getUID(), published.getUID())), "snapshot and published project");
		// All three projects are removed so the server's project list is left as it was.
		for (EOProject each : List.of(project, snapshot, published)) {
			proxy.deleteProjectOnServer(each.getUID());
		}
		List<String> left = projectUIDs();
		check(!left.contains(project.getUID()) && !left.contains(snapshot.getUID()) && !left.contains(published.getUID()), "deleted");
	}

	private void dumpRestore() throws Exception {
		EOProject project = project("client-Dumped");
		proxy.createProjectOnServer(project, null);
		File dump = File.createTempFile("client-dump", ".zip");
		proxy.dumpProject(project, dump, null, 60);
		try (ZipFile zip = new ZipFile(dump)) {
			check(zip.getEntry("projects.xml") != null, "projects.xml in the dump");
		}
		EOProject restored = project("client-Restored");
		check(proxy.restoreProject(restored, dump, null), "restored");
		check(projectUIDs().contains(restored.getUID()), "restored project listed");
	}

	private void serverNotAvailable() throws Exception {
		try {
			// Only ServerNotAvailableException counts as success; any other exception fails the
			// job.
			ProjectMgr.getProjectMgr().getProjectManagerServerProxy(off.getServerID()).getAllProjectsOfServer();
			check(false, "projects of a server that does not run");
		} catch (ServerNotAvailableException e) {
			check(!off.isConnected(), "not connected");
		}
	}

	/** Getting a project from the server is refused: without a licence no local project is allowed. */
	private void loadProjectWithoutLicence() throws Exception {
		StringBuilder message = new StringBuilder();
		// No texts: the message dialog's labels are collected into message and its first button
		// pressed.
		answerDialog(message);
		execute(new CHServerLoadProject(), local);
		check(message.toString().contains("NewProjectAction.not_allowed_to_create_more"), message.toString());
		// Expects no configured local project at all, not just the absence of one name.
		check(ProjectMgr.getProjectMgr().getConfiguredProjects().length == 0, "no project loaded");
	}

	/** The delete server command, confirmed. */
	private void deleteServer() throws Exception {
		answerDialog(new StringBuilder());
		execute(new CHServerDelete(), off);
		check(ProjectMgr.getProjectMgr().getServerConnectionByServerID(off.getServerID()) == null, "server off deleted");
		check(ProjectMgr.getProjectMgr().getServerConnectionByServerID(local.getServerID()) != null, "server local kept");
	}

	/** The dump command: a project chosen in its dialog, dumped into the file named there. */
	private void dumpHandler() throws Exception {
		EOProject project = project("client-DumpedByHandler");
		proxy.createProjectOnServer(project, null);
		File dump = new File(Files.createTempDirectory("client-dump").toFile(), "dump.zip");
		// The cast selects the overload with a row and follow-up; otherwise the null could match
		// the String varargs. The row picks the project, then "" and the dump path fill the first
		// two text fields.
		answerDialog(new StringBuilder(), "client-DumpedByHandler", (Runnable) null, "", dump.getPath());
		execute(new CHProjectDump(), local);
		try (ZipFile zip = new ZipFile(dump)) {
			check(zip.getEntry("projects.xml") != null, "projects.xml in the dump");
		}
	}

	/** The delete projects action: a project chosen in its dialog, the deletion confirmed. */
	private void deleteProjects() throws Exception {
		EOProject project = project("client-Deletable");
		proxy.createProjectOnServer(project, null);
		// The follow-up runs before OK is pressed, so the answer to the confirmation dialog is
		// already scheduled when it opens.
		answerDialog(new StringBuilder(), "client-Deletable", () -> answerDialog(new StringBuilder()));
		DeleteProjectActionDelegate delegate = new DeleteProjectActionDelegate();
		delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		delegate.run(null);
		check(!projectUIDs().contains(project.getUID()), "deleted");
	}

	/** The server log page lists the servers to get the log of; the licence page shows. */
	private void preferencePages() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		for (String page : List.of("com.velrevia.cockpit.frameserverproxy.preferences.serverlog", "com.velrevia.cockpit.frameserverproxy.preferences.licenses")) {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, page, null, null);
			// Without blocking, open returns at once so the page's controls can be inspected;
			// finally closes the dialog even when a check fails.
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				List<Control> controls = new ArrayList<>();
				collect(dialog.getShell(), controls);
				check(dialog.getSelectedPage() != null && ((IPreferencePage) dialog.getSelectedPage()).getControl() != null, page);
				if (page.endsWith("serverlog")) {
					// The server log page is expected to show each server as a button labelled
					// with its name.
					check(controls.stream().anyMatch(c -> c instanceof Button && ((Button) c).getText().equals("local")), "server local listed");
				}
			} finally {
				dialog.close();
			}
		}
	}

	/** The server properties command's dialog, with a new name. */
	private void serverProperties() throws Exception {
		// The single text goes into the first text field, taken as the server name.
		answerDialog(new StringBuilder(), "client-local");
		execute(new CHServerProperties(), local);
		check(ProjectMgr.getProjectMgr().getServerConnectionByServerID(local.getServerID()).getServerName().equals("client-local"), "renamed");
	}

	private static void execute(AbstractHandler handler, Object selected) throws Exception {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The selected object is both the default variable and the current selection, so handlers
		// find it whichever way they read the context; window, shell and the project view's part
		// ID complete what they look up.
		EvaluationContext context = new EvaluationContext(null, selected);
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
		context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, window);
		context.addVariable(ISources.ACTIVE_SHELL_NAME, window.getShell());
		context.addVariable(ISources.ACTIVE_PART_ID_NAME, "com.velrevia.cockpit.frame.projectview");
		handler.execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
	}

	private static void answerDialog(StringBuilder labels, String... texts) {
		// No table row to select and no follow-up.
		answerDialog(labels, null, null, texts);
	}

	/**
	 * Once the next dialog is open: puts the texts into its text fields in their order, selects
	 * the table row that shows the given text (if one is given), notes the texts of its labels,
	 * presses its first button (OK, Delete) and then runs the given follow-up.
	 */
	private static void answerDialog(final StringBuilder labels, final String row, final Runnable then, final String... texts) {
		final Display display = Display.getDefault();
		final Shell workbenchShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Runs later on the UI thread, inside the nested event loop of the dialog the caller then
		// opens.
		display.timerExec(500, new Runnable() {
			public void run() {
				Shell shell = display.getActiveShell();
				List<Control> controls = new ArrayList<>();
				// Only a shell other than the workbench window counts as the dialog; otherwise
				// controls stay empty and the answer is retried.
				if (shell != null && shell != workbenchShell) {
					collect(shell, controls);
				}
				Table table = null;
				int index = -1;
				for (Control control : controls) {
					if (row != null && control instanceof Table) {
						for (int i = 0; i < ((Table) control).getItemCount(); i++) {
							// Matching is by substring and the loop goes on, so the last row
							// containing the text is chosen.
							if (((Table) control).getItem(i).getText().contains(row)) {
								table = (Table) control;
								index = i;
							}
						}
					}
				}
				// Retries every 500 ms, without limit, until a dialog is open and, when a row is
				// asked for, a table shows it.
				if (controls.isEmpty() || row != null && table == null) {
					display.timerExec(500, this);
					return;
				}
				// Texts are assigned in the depth-first order of collect; extra texts are ignored
				// and extra fields left unchanged.
				int next = 0;
				for (Control control : controls) {
					if (control instanceof Text && next < texts.length) {
						((Text) control).setText(texts[next++]);
					} else if (control instanceof Label) {
						labels.append(((Label) control).getText()).append('\n');
					}
				}
				if (table != null) {
					table.setSelection(index);
					// SWT's setSelection sends no event, so the selection listeners are notified
					// by hand for the dialog to see the choice.
					table.notifyListeners(SWT.Selection, new Event());
				}
				if (then != null) {
					then.run();
				}
				for (Control control : controls) {
					// JFace dialogs store the button ID as data; 0 is OK_ID and MessageDialog's
					// first button index. Only that one button is pressed; if none has it, the
					// dialog stays open.
					if (control instanceof Button && Integer.valueOf(0).equals(control.getData())) {
						control.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
			}
		});
	}

	private static void collect(Composite composite, List<Control> controls) {
		// Pre-order: each control comes before its children, matching the visual top-to-bottom
		// order for simple layouts.
		for (Control child : composite.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				collect((Composite) child, controls);
			}
		}
	}

	/** A new project, as ProjectMgr makes it for the server. */
	private static EOProject project(String name) {
		EOProject project = new EOProject();
		// A fresh unique UID per call keeps projects of separate jobs and runs from colliding.
		project.setUID(UUIDGenerator.getUniqueID());
		project.addAttribute(attribute(ProjectAttributeTypeProvider.ATTRID_NAME.getUID(), "name", name));
		project.addAttribute(attribute(ProjectAttributeTypeProvider.ATTRID_LANGUAGE.getUID(), "language", "en"));
		return project;
	}

	private static EOAttribute attribute(String typeUID, String typeName, String value) {
		EOAttribute attribute = new EOAttribute();
		attribute.setAttributeTypeID(new EOAttributeTypeID(typeUID, typeName));
		attribute.setValueAsEO(new EOString(value));
		return attribute;
	}

	private List<String> projectUIDs() throws Exception {
		List<String> uids = new ArrayList<>();
		// Asks the server on every call, so the list reflects the changes just made.
		for (EOProject project : proxy.getAllProjectsOfServer()) {
			uids.add(project.getUID());
		}
		return uids;
	}
}
