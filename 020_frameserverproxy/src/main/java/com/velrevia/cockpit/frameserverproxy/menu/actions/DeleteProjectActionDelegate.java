/*
 * Workbench menu action that deletes projects on servers. run asks each connected server for the
 * projects the user may delete, wraps each one with its server, and shows a DeleteProjectDialog
 * over that list. Each project the user picks is confirmed once more, then deleted either through
 * ProjectMgr, when a local agent for it exists on the same server, or directly through that
 * server's project manager proxy. init must run first because run takes its dialog parent shell
 * from the stored window.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frameserverproxy.client.Messages;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class DeleteProjectActionDelegate implements
IWorkbenchWindowActionDelegate {

	private static final ILogger logger = Logger
			.getLogger(DeleteProjectActionDelegate.class);

	/**
	 * Set by init; run needs it for every dialog's parent shell.
	 */
	private IWorkbenchWindow activeWindow;

	@Override
	public void run(IAction proxyAction) {


		List<ServerProjectContainer> projectsWithServer = new ArrayList<ServerProjectContainer>();
		for (ServerConnection server : ProjectMgr.getProjectMgr()
				.getGeneralServerProxy().getServerConnections()) {
			// Servers that are not connected are skipped without a query.
			if (server.isConnected()) {
				List<EOProject> projects = null;

				try {					
					// Asks only for projects the user may run the "deleteProjectOnServer"
					// operation on.
					projects = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(server.getServerID()).getProjectsWithPermissionForOperation("deleteProjectOnServer", null); //$NON-NLS-1$
				} catch (EXServerException ex) {
					logger.error("unhandled catch block",ex); //$NON-NLS-1$
				} catch (UnknownServerException ex) {
					logger.error("unhandled catch block",ex); //$NON-NLS-1$
				} catch (LoginCanceledException ex) {
					logger.error("unhandled catch block",ex); //$NON-NLS-1$
				} catch (ServerNotAvailableException ex) {
					logger.error("unhandled catch block",ex); //$NON-NLS-1$
				}
				if (projects != null) {
					for (EOProject project : projects) {
						// Each project is paired with its server so the later deletion can target
						// the right server's proxy.
						projectsWithServer.add(new ServerProjectContainer(
								server, project));
					}
				}
			}
		}
		// Nothing deletable on any server: an information box whose text is two joined message
		// parts is shown, and no selection dialog is opened.
		if (projectsWithServer.size() == 0) {
			String msg = Messages.getString("DeleteProjectActionDelegate.1"); //$NON-NLS-1$
			msg += Messages.getString("DeleteProjectActionDelegate.2"); //$NON-NLS-1$
			MessageDialog mDialog = new MessageDialog(
					activeWindow.getShell(), Messages
					.getString("DeleteProjectActionDelegate.0"), null, //$NON-NLS-1$
					msg,
					MessageDialog.INFORMATION,
					new String[] { IDialogConstants.OK_LABEL }, 0);
			mDialog.open();
			return;
		}		
		DeleteProjectDialog dialog = new DeleteProjectDialog(activeWindow
				.getShell(), projectsWithServer);
		int result = dialog.open();
		// 0 is the dialog's OK code; any other result, such as cancel or closing the window,
		// deletes nothing.
		if (result == 0) {
			Collection<ServerProjectContainer> projectsToDelete = dialog
					.getSelectedProjectAgents();
			// OK is only enabled for a non-empty selection, so this list has at least one entry
			// here.
			for (ServerProjectContainer projectContainer : projectsToDelete) {
				MessageDialog removeProjectDialog = new MessageDialog(
						activeWindow.getShell(),
						com.velrevia.cockpit.frame.client.global.Messages.getString("ProjectMgr.Delete_Project_on_Server_40"), //$NON-NLS-1$
						null,
						com.velrevia.cockpit.frame.client.global.Messages
						.getString("ProjectMgr.really_delete_project") //$NON-NLS-1$
						+ projectContainer.getProjectName()
						+ com.velrevia.cockpit.frame.client.global.Messages
						.getString("ProjectMgr.from_server"), //$NON-NLS-1$
						MessageDialog.QUESTION,
						new String[] {
								com.velrevia.cockpit.frame.client.global.Messages.getString("ProjectMgr.OK_42"), com.velrevia.cockpit.frame.client.global.Messages.getString("ProjectMgr.Cancel_43")}, //$NON-NLS-1$ //$NON-NLS-2$
								0);
				// 0 means the first button, the OK label; each project is confirmed separately, so
				// declining one still lets the rest go ahead.
				int success = removeProjectDialog.open();
				if (success == 0) {
					// Looks for a project agent registered locally under the same project UID.
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
							.getProjectAgent(
									projectContainer.getProject()
									.getProjectUID());
					// Deletes directly on the server when there is no local agent, or the local
					// agent with this UID belongs to a different server.
					if (projectAgent == null
							|| !projectAgent.getServerID().equals(
									projectContainer.getServer()
									.getServerID())) {
						IProjectManagerServerProxy managerServerProxy = ProjectMgr.getProjectMgr()
								.getProjectManagerServerProxy(
										projectContainer.getServer().getServerID());
						// Failures are only logged; the user is not told, and the loop continues
						// with the next project.
						try {
							managerServerProxy
							.deleteProjectOnServer(projectContainer
									.getProject()
									.getProjectUID());
						} catch (EXServerException e) {
							logger.error("Exception when deleting project on server",e); //$NON-NLS-1$
						} catch (UnknownServerException e) {
							logger.error("Exception when deleting project on server",e); //$NON-NLS-1$
						} catch (LoginCanceledException e) {
							logger.error("Exception when deleting project on server",e); //$NON-NLS-1$
						} catch (ServerNotAvailableException e) {
							logger.error("Server not availbale when deleting project on server",e); //$NON-NLS-1$
						}
					} else {	
						// The project has a local agent on this same server, so deletion goes
						// through ProjectMgr together with the window's current workbench page.
						IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(activeWindow);								
						ProjectMgr.getProjectMgr()
						.deleteProjectOnServer(projectAgent, currentPage);
					}
				}
			}
		}
	}

	@Override
	public void selectionChanged(IAction proxyAction, ISelection selection) {
	}

	@Override
	public void init(IWorkbenchWindow window) {
		// Stored for later dialogs; run cannot work before this call.
		this.activeWindow = window;
	}

	@Override
	public void dispose() {
	}
}
