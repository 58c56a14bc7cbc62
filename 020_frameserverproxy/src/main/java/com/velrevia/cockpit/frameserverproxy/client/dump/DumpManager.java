/*
 * Drives the client side of dumping a project or a whole server to a file and restoring a server
 * or project from one. For each operation it asks the user through dialogs, then hands the actual
 * transfer to the project-manager server proxy of the chosen server. One lazily created instance
 * is shared, and it keeps no state beyond the static logger. Each operation takes the parent
 * Shell, gets a server (and, for a project dump, a project) and a dump file from a dialog, asks
 * for confirmation when locks exist or the target file exists, and then calls the proxy. Failures
 * are caught inside each operation and become log entries, error dialogs or nothing at all when
 * login was cancelled; the restore-project wizard receives this instance so it can reuse the
 * error-dialog helpers.
 */
package com.velrevia.cockpit.frameserverproxy.client.dump;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frameserverproxy.gui.dump.DumpProjectDialog;
import com.velrevia.cockpit.frameserverproxy.gui.dump.DumpRestoreServerDialog;
import com.velrevia.cockpit.frameserverproxy.gui.dump.RestoreProjectWizard;
import com.velrevia.cockpit.frameserverproxy.menu.actions.ServerProjectContainer;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.DumpFileHasInvalidFileTypeException;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class DumpManager {
	
	private static final ILogger logger = Logger.getLogger(DumpManager.class);

	/**
	 * Set on the first getSingleton call and kept for the rest of the run.
	 */
	private static DumpManager singleton;
	
	/**
	 * Returns the shared instance and creates it on the first call; because the constructor is
	 * private, this is the only way to obtain one.
	 */
	public static DumpManager getSingleton() {
		if (singleton == null) {
			singleton = new DumpManager();
		}
		
		return singleton;
	}
	

	private DumpManager() {
		/* nothing to do */
	}

	/**
	 * Builds one list of (connection, project) pairs from the projects the user may dump on every
	 * connected server, shows it in a dialog, and dumps the chosen project to the chosen file. For
	 * example, with two connected servers where only one allows dumps and returns 3 projects, the
	 * dialog offers those 3 entries.
	 */
	public void dumpProject(Shell shell) {
		Collection<ServerConnection> openServerConnections = new ArrayList<ServerConnection>();
		for (ServerConnection serverConnection : ProjectMgr.getProjectMgr().getGeneralServerProxy().getServerConnections()) {
			// Connections that do not report isConnected are skipped and never queried.
			if (serverConnection.isConnected()) {
				openServerConnections.add(serverConnection);
			}
		}
		List<ServerProjectContainer> serverProjectList = new ArrayList<ServerProjectContainer>();
		for (ServerConnection openServerConnection : openServerConnections) {
			String serverID = openServerConnection.getServerID();
			IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
			// A server whose proxy refuses dump and restore adds no projects and produces no error
			// dialog.
			if (projectManagerServerProxy.mayDumpAndRestoreProjects()) {
				Exception exception = null;
				try {
					// The permission is requested for the operation named "dump", and the second
					// argument is passed as null.
					Collection<EOProject> eoProjects = projectManagerServerProxy.getProjectsWithPermissionForOperation("dump", null);
					for (EOProject project : eoProjects) {
						serverProjectList.add(new ServerProjectContainer(openServerConnection, project));
					}
				} catch (EXServerException e) {
					exception = e;
				} catch (UnknownServerException e) {
					exception = e;
				} catch (LoginCanceledException e) {
					exception = e;
				} catch (ServerNotAvailableException e) {
					exception = e;
				}
				
				// A failure on one server opens its own modal problems dialog, and the loop then
				// moves on to the next server. Projects from the other servers are therefore still
				// offered, but several failing servers produce several dialogs in a row.
				if (exception != null) {
					String humanReadableDescriptionOfConsequence = Messages.getString("DumpProjectDialog.CollectProjectsFailed");
					ModificationProblem problem = new ModificationProblem(exception, humanReadableDescriptionOfConsequence);
					Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
					((Collection) mProblems).add(problem);

					ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, shell);
					mpDialog.open();
				}

			}
		}

		// The information dialog appears instead of the dump dialog whenever the list is empty: no
		// server connected, none allowing dumps, none returning projects, or every query failing.
		if (!serverProjectList.isEmpty()) {
			DumpProjectDialog dialog = new DumpProjectDialog(shell, serverProjectList);
	
			int result = dialog.open();
			if (result == Window.OK) {
				
				ServerProjectContainer selectedProject = dialog.getSelectedProject();
				// A missing project or file ends the operation silently, with no message to the
				// user.
				if(selectedProject == null){
					return;
				}
				
				File dumpFile = dialog.getDumpFile();
				if(dumpFile == null){
					return;
				}
	
				try {
					String serverID = selectedProject.getServer().getServerID();
					
					boolean execute = true;
					// Locks are looked up by the selected project's UID wrapped in an EOString.
					// Any single lock triggers the warning, and answering No there skips both the
					// overwrite question and the dump.
					Collection<EOLock> allLocksOnServer = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID).getAllLocksOfProject(new EOString(selectedProject.getProject().getProjectUID()));
					boolean locksExist = !allLocksOnServer.isEmpty(); 
					if(locksExist){
						execute = MessageDialog.openQuestion(shell, Messages.getString("DumpManager.Warning.LocksForProjectExist.Title"), Messages.getString("DumpManager.Warning.LocksForProjectExist.Message"));
					}
					// The overwrite question is asked only when the lock check did not already
					// cancel. With no locks and no existing file, the dump starts without any
					// prompt.
					if(execute && dumpFile.exists()){
						execute = MessageDialog.openQuestion(shell, Messages.getString("DumpManager.file_exists"), Messages.getString("DumpManager.file_will_be_overwritten")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if(execute){
						// The final argument is passed as 0, and the dialog's shell is handed to
						// the proxy.
						ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID).dumpProject(selectedProject.getProject(), dumpFile, shell, 0);
					}
				} catch (EXServerException e) {
					logger.error("dumpProject() - Server Exception while dumping project", e); //$NON-NLS-1$
					PSCServices.getServiceFacade().showException(e, Messages.getString("DumpManager.Server_Exception_while_dumping_project_5")); //$NON-NLS-1$
				} catch (ServerNotAvailableException e) {
					logger.warn("dumpProject() - Server not available while dumping project", e); //$NON-NLS-1$
				} catch (UnknownServerException e) {
					logger.warn("dumpProject() - Unknown Server", e); //$NON-NLS-1$
				} catch (LoginCanceledException e) {
					// do nothing
				} catch (ExPrematureEndOfTransfer e) {
					logger.error("dumpProject() - Premature End of Transfert while dumping project", e); //$NON-NLS-1$					
					PSCServices.getServiceFacade().showException(e, Messages.getString("DumpManager.Server_Exception_while_dumping_project_5")); //$NON-NLS-1$
				}
			}
		}
		else {
			MessageDialog.openInformation(shell, Messages.getString("DumpManager.NoDumpableProject.Title"), Messages.getString("DumpManager.NoDumpableProject.Message"));
		}
	}

	public void restoreProject(Shell shell) {

		// Only open connections count for this check. The wizard itself is given every server
		// connection together with this manager, so it can call the error-dialog helpers below.
		if(PSCServices.getServiceFacade().getOpenServerConnections().isEmpty()){
			MessageDialog.openInformation(shell, Messages.getString("DumpManager.NoConnectedServer.Title"), Messages.getString("DumpManager.NoConnectedServer.Message"));
			return;
		}

		RestoreProjectWizard.executeRestoreProjectWizard(shell, PSCServices.getServiceFacade().getServerConnections(), this);
	}
	
	/**
	 * Shows a error dialog explaining that the Dump can not be used
	 * @param shell
	 */
	public void showInvalidDumpErrorMessage(Shell shell){
		// Title and message are both taken from the message bundle; this dialog is shown when
		// restoreServer hits a file-access or migration failure.
		MessageDialog.openError(shell, Messages.getString("dumpManager.dumpImpossible.title"), //$NON-NLS-1$
				Messages.getString("dumpManager.dumpImpossible.message") //$NON-NLS-1$
				); //$NON-NLS-1$
	}

	/**
	 * Shows a error dialog explaining that the Dump can not be used because the filetype was invalid
	 * @param isProjectDump
	 * @param shell
	 */
	public void showInvalidDumpFileTypeErrorMessage(boolean isProjectDump, Shell shell){
		// The title is the same in both cases, and only the message depends on the flag.
		// restoreServer passes false, so it gets the server-dump text.
		MessageDialog.openError(shell, Messages.getString("dumpManager.dumpFileTypeInvalid.title"), //$NON-NLS-1$
				isProjectDump ? Messages.getString("dumpManager.dumpFileTypeInvalid.projectDump.message") /*projectDump*/ : Messages.getString("dumpManager.dumpFileTypeInvalid.serverDump.message") //$NON-NLS-1$ /* serverDump*/ 
				); //$NON-NLS-1$
	}
	
	/**
	 * Show a error dialog explaining that the dump-version is not compatible with the cockpit version
	 * @param shell
	 */
	public void showIncompatibleDumpErrorMessage(Shell shell){
		// restoreServer shows this dialog for a server message exception whose id is
		// InvalidDumpFormatVersion.
		MessageDialog.openError(shell, Messages.getString("dumpManager.dumpFormatIncompatible.title"), //$NON-NLS-1$
				Messages.getString("dumpManager.dumpFormatIncompatible.message") //$NON-NLS-1$
				); //$NON-NLS-1$
		
	}
	
	/**
	 * Asks for a server and a target file through the dialog opened in dump mode (third argument
	 * true). It then requires the user to be an administrator or operator on that server, warns
	 * about locks and an existing file, and dumps the whole server.
	 */
	public void dumpServer(Shell shell){
		// get all server connections
		List<ServerConnection> serverConnections = PSCServices.getServiceFacade().getServerConnections();
		
		// ask the user for the server to dump
		DumpRestoreServerDialog dialog = new DumpRestoreServerDialog(shell, serverConnections, true);
		
		int result = dialog.open();
		if (result == Window.OK) {
			ServerConnection connection = dialog.getSelectedServerConnection();
			
			// user has permission to dump server??
			boolean userHasPermissions = false;
			
			try {
				// The operator check runs only when the admin check returns false. If either check
				// throws, the method returns without any message or log entry.
				userHasPermissions = PSCServices.getServiceFacade().isAdminUser(connection.getServerID(), true) || PSCServices.getServiceFacade().isOperator(connection.getServerID(), true);
			} catch (ServerNotAvailableException e1) {
				return;
			} catch (EXServerException e1) {
				return;
			} catch (LoginCanceledException e1) {
				return;
			}
			
			// A user without either role gets an error naming the server ID, the refusal is
			// logged, and nothing is dumped.
			if (! userHasPermissions) {
				PSCServices.getServiceFacade().showErrorMessage(Messages.getString("DumpManager.You_need_Adminstrator_permission_to_dump_a_server_1"), connection.getServerID()); //$NON-NLS-1$
				logger.error("user has no permission to dump this server");
				return;
			}
			
			// get the File to dump to
			File dumpFile = dialog.getDumpFile();
			
			try {

				boolean execute = true;
				// Unlike the project dump, this looks at every lock on the server, not just one
				// project's; answering No cancels in the same way.
				boolean locksExist = !ProjectMgr.getProjectMgr().getProjectManagerServerProxy(connection.getServerID()).getAllLocksOnServer().isEmpty(); 
				if(locksExist){
					execute = MessageDialog.openQuestion(shell, Messages.getString("DumpManager.Warning.LocksForServerExist.Title"), Messages.getString("DumpManager.Warning.LocksForServerExist.Message"));
				}
				if(execute && dumpFile.exists()){
					execute = MessageDialog.openQuestion(shell, Messages.getString("DumpManager.file_exists"), Messages.getString("DumpManager.file_will_be_overwritten")); //$NON-NLS-1$ //$NON-NLS-1$
				}
				
				if(execute){
					
					IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(connection.getServerID());
					// An empty blacklist means no project UID is left out of the server dump.
					Set<? extends String> projectUIDBlackList = Collections.emptySet();
					serverProxy.dumpServer(dumpFile, projectUIDBlackList, shell);
				}
			} catch (EXServerException e) {
				logger.error("dumpServer() - Server Exception while dumping Server", e); //$NON-NLS-1$
				PSCServices.getServiceFacade().showException(e, Messages.getString("DumpManager.Server_Exception_while_dumping_Server_32")); //$NON-NLS-1$
			} catch (ServerNotAvailableException e) {
				logger.warn("dumpServer() - Server not available while dumping Server", e); //$NON-NLS-1$
			} catch (UnknownServerException e) {
				logger.warn("dumpServer() - Unknown Server", e); //$NON-NLS-1$
			} catch (LoginCanceledException e) {
				// do nothing
			}
		}

	}

	/** 
	 * restore the selected server with the selected dump
	 * @param shell
	 */
	public void restoreServer(Shell shell) {
		// get all server connections
		List<ServerConnection> serverConnections = PSCServices.getServiceFacade().getServerConnections();
		
		// ask the user for the server to restore
		DumpRestoreServerDialog dialog = new DumpRestoreServerDialog(shell, serverConnections, false);
		
		int result = dialog.open();
		if (result == Window.OK) {
			ServerConnection serverConnection = dialog.getSelectedServerConnection();
			
			File dumpFile = dialog.getDumpFile();
			// A missing connection or file ends the restore silently.
			if(serverConnection == null || dumpFile == null){
				return;
			}
			
			// The buttons are OK at index 0 and Abort at index 1, with Abort as the default. The
			// message is filled in with the server name through NLS.bind.
			MessageDialog confirmationDialog = new MessageDialog(shell, //
					Messages.getString("DumpManager.ConfirmationDialog.Title"), //$NON-NLS-1$
					Icons.getVelreViaLogo(), //
			        NLS.bind(Messages.getString("DumpManager.ConfirmationDialog.Message"), serverConnection.getServerName()), //$NON-NLS-1$
			        MessageDialog.WARNING, new String[]{IDialogConstants.OK_LABEL, IDialogConstants.ABORT_LABEL}, 1);
			
			// Only the OK button, whose index 0 equals MessageDialog.OK, starts the restore. Abort
			// or closing the dialog does nothing.
			if(confirmationDialog.open() == MessageDialog.OK){
				try {
					IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverConnection.getServerID());
					// The success dialog appears only when the proxy returns true; a false result
					// shows no message at all.
					boolean success = serverProxy.restoreServer(dumpFile, shell);
					if(success){
						MessageDialog.openInformation(shell, Messages.getString("DumpManager.ServerRestoredSuccessfully.Title"), Messages.getString("DumpManager.ServerRestoredSuccessfully.Message")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} catch (EXServerException e) {
					// An EXMessageException with id InvalidDumpFormatVersion gets the
					// incompatible-format dialog and is not logged. Every other server exception
					// is logged and shown generically.
					if (e instanceof EXMessageException && e.getId().equals("InvalidDumpFormatVersion")) { //$NON-NLS-1$
						showIncompatibleDumpErrorMessage(shell);
					} else {
						logger.error("restoreServer() - Server Exception while restoring server", e); //$NON-NLS-1$
						PSCServices.getServiceFacade().showException(e, Messages.getString("DumpManager.Server_Exception_while_dumping_project_37")); //$NON-NLS-1$
					}
				} catch (ServerNotAvailableException e) {
					logger.warn("restoreServer() - Server not available while restoring server", e); //$NON-NLS-1$
				} catch (UnknownServerException e) {
					logger.warn("restoreServer() - Unknown Server", e); //$NON-NLS-1$
				} catch (LoginCanceledException e) {
					// do nothing
				} catch (DumpFileHasInvalidFileTypeException dhiftE){
					logger.warn(dhiftE);
					showInvalidDumpFileTypeErrorMessage(false, shell);
				} catch (DumpFileAccessException dfaE) {
					logger.warn("Exception During Migration of Dump", dfaE);
					showInvalidDumpErrorMessage(shell);
				} catch (MigrationFailedException dfaE) {
					logger.warn("Exception During Migration of Dump", dfaE);
					showInvalidDumpErrorMessage(shell);
				}
			}
		}

	}
	
}
