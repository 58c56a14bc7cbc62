/*
 * Wraps a project listed on a server, together with its server connection and workbench page, so
 * reports can load the project or dump it to a file. fetchProjectFromServer returns the configured
 * project when the connection already knows it, and otherwise opens it through the server's
 * project manager proxy. getProjectDumpAsFileName writes the project to a temporary zip. Both
 * methods log failures and return null instead of throwing.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredProject;
import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredServerConnection;
import com.velrevia.cockpit.docgen.provider.interfaces.IProjectOnServer;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.HTMLEncoder;

import java.io.File;

import org.eclipse.ui.IWorkbenchPage;

final public class ProjectOnServer implements IProjectOnServer {

	private static final ILogger LOGGER = Logger.getLogger(ProjectOnServer.class);

	
	private final IConfiguredServerConnection serverConnection;
	private final EOProject project;
	private final IWorkbenchPage currentPage;

	public ProjectOnServer(IConfiguredServerConnection serverConnection, EOProject project, IWorkbenchPage currentPage) {
		this.serverConnection = serverConnection;
		this.project = project;
		this.currentPage = currentPage;
	}

	public IConfiguredServerConnection getServerConnection() {
		return this.serverConnection;
	}

	public String getProjectUID() {
		return this.project.getUID();
	}

	public String getProjectName() {
		// The name comes from the project record and is HTML-encoded before it is returned.
		String projectName = Project.getProjectName(this.project);
		return HTMLEncoder.encode(projectName);
	}

	public IConfiguredProject fetchProjectFromServer(){
		
		IConfiguredProject configuredProject = this.serverConnection.getConfiguredProjects().get(this.project.getProjectUID());
		
		// The server is contacted only when the connection has no configured project under this
		// UID; otherwise the cached one is returned directly.
		if(configuredProject == null){
			
			// fetch the project
			String serverID = this.serverConnection.getServerID();
			ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
			IProjectManagerServerProxy projectManagerServerProxy = projectMgr.getProjectManagerServerProxy(serverID);
			
			// Passed as false so this load does not trigger the project's user on-open actions.
			boolean triggerUserOnOpenActions = false;
			
			try {
				projectManagerServerProxy.getProjectFromServer(this.project, this.currentPage, triggerUserOnOpenActions);
				
				// Looked up again after the fetch; if the project is still not registered, null is
				// returned even though no exception occurred.
				configuredProject = this.serverConnection.getConfiguredProjects().get(this.project.getProjectUID());
			
			} catch (Exception e) {
				LOGGER.error("Cannot fetch project from server " + getProjectUID() + " / " + getProjectName(), e);
			}
		}
		
		return configuredProject;
	}
	

	public String getProjectDumpAsFileName(String fileNamePrefix, int timeOutInSeconds) {

			String serverID = this.serverConnection.getServerID();
			ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
			IProjectManagerServerProxy projectManagerServerProxy = projectMgr.getProjectManagerServerProxy(serverID);
			
			try {
				// The file gets the given prefix and a zip extension inside the session temp
				// directory.
				File tempFile = SessionTempDirectoryManager.createSessionTempFile(fileNamePrefix, "zip");
				
				projectManagerServerProxy.dumpProject(this.project, tempFile, null, timeOutInSeconds);
				
				// Marks the dump for deletion when the JVM exits, so callers must read it before
				// then.
				tempFile.deleteOnExit();
				
				return AbstractAttributeOwnerDocGenProxy.getFileName(tempFile);
			
			} catch (Exception e) {
				LOGGER.error("Error while dumping project " + getProjectUID() + " / " + getProjectName(), e);
			}
			
			// Reached only after an exception, which has already been logged.
			return null;
	}
}
