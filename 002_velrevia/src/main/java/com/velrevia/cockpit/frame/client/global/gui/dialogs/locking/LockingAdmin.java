/*
 * Runs the lock administration workflow: it gathers the locks of every connected server into a
 * tree, lets the user tick the ones to remove, then removes them server by server. start drives
 * these steps in order. A failed fetch is logged and only that server is skipped. Removal is sent
 * only for servers where the user is an administrator. Locks on other servers are listed by
 * project name in a warning dialog instead. The dialogs block, so start returns only after the
 * user has answered them.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.locking;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

public class LockingAdmin {

	private final String DIALOG_TITLE = Messages.getString("LockingAdmin.List_of_all_locks_of_all_connected_servers._1"); //$NON-NLS-1$
	private final String DIALOG_EMPTY_LIST_MSG = Messages.getString("LockingAdmin.No_locks_set._2"); //$NON-NLS-1$
	private final String DIALOG_OK_BUTTON_MSG = Messages.getString("LockingAdmin.Remove_3"); //$NON-NLS-1$

	private final ILogger logger = Logger.getLogger(getClass());
	private final Shell parentShell;


	public LockingAdmin(final Shell parentShell) {
		this.parentShell = parentShell;
	}

	public void start() {

		// Fetched once and reused for both the collecting and the removing loop.
		final List<ServerConnection> conns = PSCServices.getServiceFacade().getServerConnections();

		// One dictionary shared across servers, so each server's project names are fetched at most
		// once.
		LockingAdminProjectDictionary projectDictionary = new LockingAdminProjectDictionary();
		LockingAdminLockTreeContentProvider contentProvider = new LockingAdminLockTreeContentProvider();
		for (ServerConnection sc : conns) {
			// Disconnected servers contribute no locks.
			if(sc.isConnected()){
				IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(sc.getServerID());
				try{
					contentProvider.addTreeContent(new EOList<EOLock>(serverProxy.getAllLocksOnServer()), sc, projectDictionary);
				}catch (LoginCanceledException lce) {
					logger.debug(33, "login canceled by user");  //$NON-NLS-1$
				}catch (ServerNotAvailableException e) {
					logger.info("Server "+serverProxy.getServerName()+" is not available.");  //$NON-NLS-1$ //$NON-NLS-2$
				}catch (EXServerException e) {
					logger.error("could not execute", e);  //$NON-NLS-1$
				}catch (UnknownServerException e) {
					logger.error("could not execute", e);  //$NON-NLS-1$
				}
			}
		}
		List<LockingAdminTreeContentEntry> locks = getLocksToRemove(contentProvider);
		// Each connection is visited, but removeLocks does nothing for a server with no selected
		// locks. Each server with non-admin locks gets its own warning dialog.
		for (ServerConnection sc : conns) {
			removeLocks(sc.getServerID(),locks);
		}
	}

	private void removeLocks(final String serverID, final List<LockingAdminTreeContentEntry> locks) {
		EOList<EOLock> simpleLocks = new EOList<EOLock>();
		List<LockingAdminTreeContentEntry> notRemovedLocks = new ArrayList<LockingAdminTreeContentEntry>();
		for (LockingAdminTreeContentEntry ce : locks) {
			if(ce.getServerID().equals(serverID)){
				// The admin check runs once per selected lock of this server; if it fails, the
				// user counts as non-admin and the lock is reported instead.
				if (isAdmin(ce.getServerID())) {
					simpleLocks.add(ce.getLock());
				}else{
					notRemovedLocks.add(ce);
				}
			}
		}
		
		if (!simpleLocks.isEmpty()) {
			try{
				ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID).removeLocks(simpleLocks);
			}catch (Throwable t) {
				logger.error("could not remove locks", t);  //$NON-NLS-1$
			}
		}
		if (!notRemovedLocks.isEmpty()) {
			showNotRemovedLocks(notRemovedLocks);
		}
	}

	private void showNotRemovedLocks(final List<LockingAdminTreeContentEntry> locks) {
		// Uses the active workbench window's shell rather than parentShell.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		String msg = Messages.getString("LockingAdmin.Locks_for_the_following_projects_have_not_been_removed_because_the_user_has_not_administration_permission_on_the_server__n_n_7");  //$NON-NLS-1$
		List<String> projects = new ArrayList<String>();
		for (LockingAdminTreeContentEntry lock : locks) {
			String name = ProjectMgr.getProjectMgr().getProjectName(lock.getLock().getProjectUID(), lock.getServerID());
			// Lists each project name once, one per line. Example: two locks in project A and one
			// in B append A then B.
			if(!projects.contains(name)){
				projects.add(name);
				msg+=name+"\n";
			}
		}
		
		MessageDialog mDialog = new MessageDialog(shell, Messages.getString("LockingAdmin.Could_not_remove_locks_6"), null, msg, MessageDialog.WARNING, new String[]{IDialogConstants.OK_LABEL}, 0); //$NON-NLS-1$
		mDialog.open();
	}

	private boolean isAdmin(final String serverID) {
		boolean isAdmin = false;
		try {
			isAdmin = PSCServices.getServiceFacade().isAdminUser(serverID, true);
		}catch (Exception e) {
			logger.error("Cannot acquire if user is AdminUser due to server exception.", e); //$NON-NLS-1$
		}
		return isAdmin;
	}

	private List<LockingAdminTreeContentEntry> getLocksToRemove(final LockingAdminLockTreeContentProvider contentProvider) {
		// Shown before the selection dialog on every run, even when no locks were found.
		MessageDialog.openWarning(this.parentShell, Messages.getString("LockingAdmin.remove_locks"), Messages.getString("LockingAdmin.will_cause_data_lost")); //$NON-NLS-1$ //$NON-NLS-2$

		LockingAdminLockTreeLabelProvider labelProvider = new LockingAdminLockTreeLabelProvider();
		CheckedTreeSelectionDialog dlg = new CheckedTreeSelectionDialog(this.parentShell, labelProvider, contentProvider) {

			@Override
			protected void okPressed() {
				boolean deletionConfirmed = MessageDialog.openQuestion(
					getShell(),
					Messages.getString("LockingAdmin.DeleteConfirmation.Title"), //$NON-NLS-1$
					Messages.getString("LockingAdmin.DeleteConfirmation.Message") //$NON-NLS-1$
				);

				if(deletionConfirmed) {
					super.okPressed();
				}
			}
		};
		// A plain ViewerSorter orders entries alphabetically by their label text.
		dlg.setSorter(new ViewerSorter() {
			// empty class
		});
		dlg.setBlockOnOpen(true);
		dlg.setTitle(this.DIALOG_TITLE);
		dlg.setEmptyListMessage(this.DIALOG_EMPTY_LIST_MSG);
		dlg.setInput(contentProvider.getRootEntry());
		// In container mode, ticking a parent ticks all its children.
		dlg.setContainerMode(true);
		// The dialog is created before open so the OK button exists and can be relabelled.
		dlg.create();
		Button okButton = dlg.getOkButton();
		okButton.setText(this.DIALOG_OK_BUTTON_MSG);
		dlg.open();
		List<LockingAdminTreeContentEntry> locks = new ArrayList<LockingAdminTreeContentEntry>();
		if(dlg.getReturnCode()==CheckedTreeSelectionDialog.OK){


			// The result also holds ticked server, project and client nodes; only lock leaves are
			// kept. Cancel yields an empty list.
			for (int i = 0; i < dlg.getResult().length; i++) {
				LockingAdminTreeContentEntry ce = ((LockingAdminTreeContentEntry) dlg.getResult()[i]);
				if(ce.isLock()) {
					locks.add(ce);
				}
			}
			return locks;
		}else{
			return locks;
		}
	}
}
