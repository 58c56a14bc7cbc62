/*
 * Lets the user pick a project data file from disk and creates a project from it on a connected
 * server. The server comes from the current selection when one exists. With no selection, it comes
 * from the configured connections, but only if exactly one is configured. Without a connected
 * server the command does nothing. The file filter uses the plugin's project data extension, and
 * the chosen file is passed with the active workbench page to CreateProjectFromFileHelper.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.views.project.CreateProjectFromFileHelper;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;

import de.welreren.psc.client.communication.ServerConnection;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileOpenProjectFile extends AbstractHandler {
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell activeShell = HandlerUtil.getActiveShell(event);
		if (activeShell == null) {
			return null;
		}

		IStructuredSelection currentSelection = CommandHandlerHelper.getRelevantSelection(event);
		ServerConnection serverConnection = null;
		
		// A non-empty selection always decides the server, even if it yields no server ID. The
		// single-connection fallback applies only to an empty or missing selection, so with two or
		// more configured connections and no selection nothing happens.
		if (currentSelection != null  &&  !currentSelection.isEmpty()) {
			String serverID = ProjectSelectionAnalyser.extractServerID(currentSelection);
			if (serverID != null) {
				serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);
			}
		} else {
			Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
			if (serverConnections.size() == 1) {
				serverConnection = serverConnections.iterator().next();
			}
		}

		if (serverConnection == null  ||  !serverConnection.isConnected()) {
			return null;
		}

		String[] fileExtensions = new String[] { "*." + FramePlugin.getFileExtensionForProjectData() }; //$NON-NLS-1$
		FileChooserDialog dialog = new FileChooserDialog(fileExtensions, activeShell);
		
		// A null file skips project creation.
		File projectFile = dialog.openForLoad();
		if (projectFile != null) {
			IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(activeWorkbenchWindow);
			CreateProjectFromFileHelper.createProjectFromFile(currentPage, serverConnection, projectFile);
		}
		return null;
	}
}
