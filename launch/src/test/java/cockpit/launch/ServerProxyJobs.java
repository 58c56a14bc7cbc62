package cockpit.launch;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHServerChangePassword;
import com.velrevia.cockpit.frameserverproxy.menu.handlers.CHServerConnect;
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs inside the started client (from a test bundle ServerProxyJobsTest adds): once the
 * workbench window is open, runs the server jobs of the client-server proxy against the default
 * servers "local" (the test server) and "off" (not running) through the project manager, the
 * server proxies and the menu handlers, writes "ok JOB" or "FAIL JOB: ..." per job to the file
 * named by cockpit.check.result and closes the workbench.
 */
public class ServerProxyJobs implements IStartup {

	interface Job {
		void run() throws Exception;
	}

	private final List<String> lines = new ArrayList<>();
	private ServerConnection local;
	private ServerConnection off;
	private IProjectManagerServerProxy proxy;
	private int waited;

	@Override
	public void earlyStartup() {
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// the workspace is set up, with the default servers, after the window opens
		if (window == null || window.getActivePage() == null
				|| PSCServices.getServiceFacade().getServerConnections().size() < 2 && waited++ < 60) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		job("default servers", this::defaultServers);
		job("login", this::login);
		job("wrong password", this::wrongPassword);
		job("disconnect", this::disconnect);
		job("change password", this::changePassword);
		job("projects", this::projects);
		job("dump restore", this::dumpRestore);
		job("server not available", this::serverNotAvailable);
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		PlatformUI.getWorkbench().close();
	}

	private void job(String name, Job job) {
		try {
			job.run();
			lines.add("ok " + name);
		} catch (Throwable e) {
			lines.add("FAIL " + name + ": " + e + " at " + (e.getStackTrace().length > 0 ? e.getStackTrace()[0] : ""));
		}
	}

	private static void check(boolean condition, String what) {
		if (!condition) {
			throw new AssertionError(what);
		}
	}

	private void defaultServers() {
		for (ServerConnection connection : ProjectMgr.getProjectMgr().getConfiguredServerConnections()) {
			if (connection.getServerName().equals("local")) {
				local = connection;
			} else if (connection.getServerName().equals("off")) {
				off = connection;
			}
		}
		check(local != null && off != null, "servers local and off");
		proxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(local.getServerID());
		check(proxy.getServerName().equals("local"), proxy.getServerName());
	}

	/** As the login dialog does it. */
	private void login() throws Exception {
		proxy.login("Administrator", "");
		check(new PTServerConnection().test(local, "isConnected", null, null), "connected");
		check(proxy.isAdminUser(false), "administrator");
	}

	private void wrongPassword() throws Exception {
		try {
			proxy.login("Administrator", "wrong");
			check(false, "logged in with a wrong password");
		} catch (EXServerException e) {
			check(!local.isConnected(), "not connected");
		}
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
		fillDialog("", "client-secret");
		execute(new CHServerChangePassword(), local);
		proxy.login("Administrator", "client-secret");
		check(local.isConnected(), "logged in with the new password");
		fillDialog("client-secret", "");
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
			ProjectMgr.getProjectMgr().getProjectManagerServerProxy(off.getServerID()).getAllProjectsOfServer();
			check(false, "projects of a server that does not run");
		} catch (ServerNotAvailableException e) {
			check(!off.isConnected(), "not connected");
		}
	}

	private static void execute(AbstractHandler handler, Object selected) throws Exception {
		EvaluationContext context = new EvaluationContext(null, selected);
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
		handler.execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
	}

	/** Fills the next dialog's password fields in and presses OK once it is open. */
	private static void fillDialog(String oldPassword, String newPassword) {
		final Display display = Display.getDefault();
		display.timerExec(500, new Runnable() {
			public void run() {
				Shell shell = display.getActiveShell();
				List<Text> texts = new ArrayList<>();
				List<Button> buttons = new ArrayList<>();
				if (shell != null) {
					collect(shell, texts, buttons);
				}
				if (texts.size() != 3) {
					display.timerExec(500, this);
					return;
				}
				texts.get(0).setText(oldPassword);
				texts.get(1).setText(newPassword);
				texts.get(2).setText(newPassword);
				for (Button button : buttons) {
					if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData())) {
						button.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		});
	}

	private static void collect(Composite composite, List<Text> texts, List<Button> buttons) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Text) {
				texts.add((Text) child);
			} else if (child instanceof Button) {
				buttons.add((Button) child);
			} else if (child instanceof Composite) {
				collect((Composite) child, texts, buttons);
			}
		}
	}

	/** A new project, as ProjectMgr makes it for the server. */
	private static EOProject project(String name) {
		EOProject project = new EOProject();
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
		for (EOProject project : proxy.getAllProjectsOfServer()) {
			uids.add(project.getUID());
		}
		return uids;
	}
}
