/*
 * Lets a user take snapshots of projects on the connected servers. run asks each connected server
 * for the projects the user may snapshot and pairs each project with its server. If it finds none,
 * it shows an information message; otherwise it opens a selection dialog. For each pair picked
 * there, run asks that server's project manager proxy to create the snapshot and then confirms.
 * init must be called before run, because run takes the shell for every dialog from the window
 * stored by init.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frameserverproxy.client.Messages;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SnapshotProjectActionDelegate implements IWorkbenchWindowActionDelegate{


	/**
	 * Receives every server exception caught in run; none of them reaches the user as a dialog.
	 */
	private static final ILogger logger = Logger.getLogger(SnapshotProjectActionDelegate.class);
	/**
	 * Set only by init and dereferenced by run for each dialog's shell, so init has to come first.
	 */
	private IWorkbenchWindow activeWindow;

   	/**
	 * The constructor.
	 */
	public SnapshotProjectActionDelegate() {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction proxyAction) {

		// Flat list of server/project pairs gathered across all servers; its size alone decides
		// between the message and the selection dialog.
		List<ServerProjectContainer> projectsWithServer = new ArrayList<ServerProjectContainer>();

		Iterator<ServerConnection> serverIter =  ProjectMgr.getProjectMgr().getGeneralServerProxy().getServerConnections().iterator();
		while (serverIter.hasNext()) {
			ServerConnection currentServer = serverIter.next();
			// Disconnected servers are skipped with no query and no message.
			if (currentServer.isConnected()) {
				List<EOProject> projects = null;
				try {
					// Only projects for which this server grants the snapshotProject operation
					// come back.
					projects = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(currentServer.getServerID()).getProjectsWithPermissionForOperation("snapshotProject", null);
				} catch (EXServerException e) {
					// Each of these four failures is only logged; projects stays null, so this
					// server adds nothing and the loop moves on to the next server.
					logger.error("unhandled catch block",e);
				} catch (UnknownServerException e) {
					logger.error("unhandled catch block",e);
				} catch (LoginCanceledException e) {
					logger.error("unhandled catch block",e);
				} catch (ServerNotAvailableException e) {
					logger.error("unhandled catch block",e);
				}
				// Guards both a failed query and a null result from the proxy.
				if (projects != null){
					Iterator<EOProject> projIter = projects.iterator();
					while (projIter.hasNext()) {
						EOProject currentProject = projIter.next();
						projectsWithServer.add(new ServerProjectContainer(currentServer, currentProject));
					}
				}
			}
		}

		// Empty when no server is connected, every query failed, or no project allows a snapshot;
		// the message text is the two resource strings joined.
		if (projectsWithServer.size()==0) {
			String msg = Messages.getString("SnapshotProjectActionDelegate.1"); //$NON-NLS-1$
			msg = msg +Messages.getString("SnapshotProjectActionDelegate.2"); //$NON-NLS-1$
			
			MessageDialog mDialog = new MessageDialog(activeWindow.getShell(), Messages.getString("SnapshotProjectActionDelegate.0"), null, msg, MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL}, 0); //$NON-NLS-1$
			mDialog.open();
		} else{
			SnapshotProjectDialog  dialog = new SnapshotProjectDialog(activeWindow.getShell(),projectsWithServer);
			int result = dialog.open();
			// Any result other than OK, such as cancel or closing the dialog, ends run without
			// contacting a server.
			if ( result == Window.OK) {
			
				Collection<ServerProjectContainer> projectsToClone = dialog.getSelectedProjectAgents();
				Iterator<ServerProjectContainer> iter = projectsToClone.iterator();
				while (iter.hasNext()){
					ServerProjectContainer projectContainer = iter.next();
					
					// Each entry carries its own server, so the proxy is looked up per entry
					// rather than once; entries may come from different servers.
					IProjectManagerServerProxy managerServerProxy= ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectContainer.getServer().getServerID());
					try{
						managerServerProxy.createProjectSnapshotOnServer(projectContainer.getProject());
						// The confirmation follows each successful call, so picking three projects
						// opens three message boxes one after another.
						MessageDialog mDialog = new MessageDialog(activeWindow.getShell(), Messages.getString("SnapshotProjectActionDelegate.3"), null, Messages.getString("SnapshotProjectActionDelegate.4"), MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL}, 0); //$NON-NLS-1$ //$NON-NLS-2$
						mDialog.open();
					} catch (EXServerException e) {
						// A failed snapshot is only logged: no confirmation or error dialog
						// appears, and the loop continues with the next selected project.
						logger.error("unhandled catch block",e);
					} catch (UnknownServerException e) {
						logger.error("unhandled catch block",e);
					} catch (LoginCanceledException e) {
						logger.error("unhandled catch block",e);
					} catch (ServerNotAvailableException e) {
						logger.error("unhandled catch block",e);
					}
				}
				
			}
		}

	}

	/* (non-Javadoc) 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction proxyAction, ISelection selection) {
		//do nothing
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {

		activeWindow = window;
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
		
	}




}
