package cockpit.launch;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.framestandaloneserverproxywithcommit.FrameServerProxy;
import com.velrevia.cockpit.framestandaloneserverproxywithcommit.ProjectManagerServerProxy;
import com.velrevia.lib.UUIDGenerator;

import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ServerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs inside the client started with the standalone proxy (from a test bundle
 * StandaloneServerProxyJobsTest adds): once the workspace is set up, runs the standalone proxy's
 * jobs, writes "ok JOB" or "FAIL JOB: ..." per job to the file named by cockpit.check.result and
 * closes the workbench.
 */
public class StandaloneServerProxyJobs implements IStartup {

	interface Job {
		void run() throws Exception;
	}

	private final List<String> lines = new ArrayList<>();
	private ProjectManagerServerProxy proxy;

	@Override
	public void earlyStartup() {
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			closeDialogs(window);
		}
		// WorkspaceInitializer's first-run work marks the workspace initialised when done
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		job("standalone server", this::standaloneServer);
		job("project file written and read", this::projectFileWrittenAndRead);
		job("invalid project file", this::invalidProjectFile);
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	/** Closes the open dialogs: the first start's licence hint, error messages. */
	private static void closeDialogs(IWorkbenchWindow window) {
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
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

	/** The standalone variant's one server, always there. */
	private void standaloneServer() {
		Collection<ServerConnection> connections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
		check(connections.size() == 1, connections.toString());
		IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(connections.iterator().next().getServerID());
		check(serverProxy.isServerAlwaysConnected(), "always connected");
		proxy = (ProjectManagerServerProxy) serverProxy;
	}

	/** A new project's data written to its folder, and read back as the project to get. */
	private void projectFileWrittenAndRead() throws Exception {
		EOProject project = project("client-Standalone");
		File folder = Files.createTempDirectory("client-standalone").toFile();
		proxy.createProjectOnServer(project, folder);
		File file = FrameServerProxy.getExportFile(folder, project.getUID());
		check(file.isFile(), "project file written");
		EOProject[] read = proxy.getAvailableProjectsFromServer(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), file);
		check(read.length == 1 && read[0].getUID().equals(project.getUID()), "project read back");
	}

	/** A file without project data is reported (the message is closed) and gives no project. */
	private void invalidProjectFile() throws Exception {
		File file = File.createTempFile("client-invalid", ".acp");
		Files.writeString(file.toPath(), "no project");
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final boolean[] reported = new boolean[1];
		Display.getDefault().timerExec(1000, () -> {
			reported[0] = Display.getDefault().getShells().length > 1;
			closeDialogs(window);
		});
		EOProject[] read = proxy.getAvailableProjectsFromServer(window.getShell(), file);
		check(read == null, "no project");
		check(reported[0], "reported");
	}

	/** A new project, as ProjectMgr makes it. */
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
}
