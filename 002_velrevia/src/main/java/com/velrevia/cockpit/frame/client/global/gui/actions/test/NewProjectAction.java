/*
 * Either starts the wizard that creates a new project on the selected server, or opens a dialog
 * for fetching an existing project from it, depending on the mode fixed at construction. update()
 * sets text, tooltip and enabled state from the server proxy, its function license manager, the
 * number of configured projects and the connection state. run() delegates to the static run, which
 * checks availability, connection, the project limit and permission again before any dialog
 * appears, so callers of the static method get the same guards. Both paths derive the project
 * limit the same way: 0 with no license or a false license value, otherwise the configured
 * maximum, where a negative maximum never blocks.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions.test;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.ServerPermissionChecker;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.CreateNewProjectWizard;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.GetProjectFromServerDialog;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsCreate;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsLoad;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsNumber;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Collects functionality to create a new blank project or to get a project from
 * the server
 */
public class NewProjectAction extends Action {
	private static final ILogger logger = Logger
			.getLogger(NewProjectAction.class);

	/**
	 * The only valid modes; any other value reaches the assert in the constructor, update() and
	 * the static run, and with assertions disabled it simply matches no case.
	 */
	public static final int CREATE_NEW_PROJECT = 1;
	public static final int GET_PROJECT_FROM_SERVER = 2;

	private final ISelectionProvider selectionProvider;
	private final int mode;
	/**
	 * Taken from the page's workbench window once, at construction, and used as parent for every
	 * dialog that run() opens.
	 */
	private final Shell parentShell;
	private final IWorkbenchPage workbenchPage;

	public NewProjectAction(ISelectionProvider selectionProvider, int mode,
			IWorkbenchPage workbenchPage) {
		super();
		this.selectionProvider = selectionProvider;
		this.parentShell = workbenchPage.getWorkbenchWindow().getShell();
		this.workbenchPage = workbenchPage;
		// In GET_PROJECT_FROM_SERVER mode the text stays unset until update() reads the label from
		// the selected server's proxy.
		switch (mode) {
		case CREATE_NEW_PROJECT:
			this.setText(Messages.getString("NewProjectAction.Project..._1")); //$NON-NLS-1$
			// TODO: is that right or should the description better be for the
			// server?
			this
					.setToolTipText(Messages
							.getString("NewProjectAction.Creates_a_new_project_on_the_selected_server_2")); //$NON-NLS-1$
			break;
		case GET_PROJECT_FROM_SERVER:
			// the text will be set by the project manager
			break;
		default:
			assert false : "invalid mode"; //$NON-NLS-1$
			break;
		}
		// The description mirrors the tooltip, which in GET_PROJECT_FROM_SERVER mode has not been
		// set yet at this point.
		this.setDescription(this.getToolTipText());
		this
				.setImageDescriptor(FramePlugin
						.getImageDescriptor("new_project.gif")); //$NON-NLS-1$
		this.mode = mode;
	}

	public void update() {
		// Without a selected server the action is disabled and no proxy or license is consulted.
		ServerConnection serverConnection = getSelectedServer();
		if (serverConnection == null) {
			this.setEnabled(false);
		} else {
			IProjectManagerServerProxy sp = ProjectMgr.getProjectMgr()
					.getProjectManagerServerProxy(
							serverConnection.getServerID());
			IClientFunctionLicenseManager slm = sp.getFunctionLicenseManager();
			boolean hasLicense = false;
			IClientFunctionLicense lic = null;
			// Besides the labels, the mode picks which license is looked up: the create-projects
			// license or the load-projects license.
			switch (this.mode) {
			case CREATE_NEW_PROJECT:
				this.setText(Messages.getString("NewProjectAction.Project..._1")); //$NON-NLS-1$
				// TODO: is that right or should the description better be for
				// the server?
				this
						.setToolTipText(Messages
								.getString("NewProjectAction.Creates_a_new_project_on_the_selected_server_2")); //$NON-NLS-1$
				lic = slm
						.findClientFunctionLicense(ClientFunctionLicenseTypeProjectsCreate
								.getInstance());
				break;
			case GET_PROJECT_FROM_SERVER:
				this.setText(sp.getGetProjectFromServerLabel());
				this.setToolTipText(sp.getGetProjectFromServerDescription());
				lic = slm
						.findClientFunctionLicense(ClientFunctionLicenseTypeProjectsLoad
								.getInstance());
				break;
			default:
				assert false : "invalid mode"; //$NON-NLS-1$
				break;
			}

			// Counts all configured projects on this client, since no server ID is passed, so
			// projects of other servers count toward this server's limit.
			int nrOfProjects = ProjectMgr.getProjectMgr()
					.getConfiguredProjects().length;

			// A missing license leaves the limit at 0, and a license whose value is not true sets
			// it to 0 as well. Only a true value, which must be a Boolean for the cast, reads the
			// maximum from the license manager.
			int maxProjects = 0;
			if (lic != null) {
				final Object licenseValue = lic.getValue();
				if (licenseValue != null && ((Boolean) licenseValue).booleanValue()) {
					maxProjects = ClientFunctionLicenseTypeProjectsNumber
							.getMaxNumberOfProjects(slm);
				} else {
					maxProjects = 0;
				}
			}

			// Example: with a maximum of 5 and 3 configured projects hasLicense is true; with 5
			// configured it is false; a maximum of -1 allows any count, and 0 never does.
			if (maxProjects < 0 || maxProjects > nrOfProjects) {
				hasLicense = true;
			}

			this.setDescription(this.getToolTipText());
			this.setImageDescriptor(FramePlugin
					.getImageDescriptor("new_project.gif")); //$NON-NLS-1$

			// The selection is read again and the connection is looked up through the general
			// server proxy, so the connected state comes from that proxy's connection object.
			ServerConnection sc = ProjectMgr.getProjectMgr()
					.getGeneralServerProxy().getServerConnection(
							this.getSelectedServer().getServerID());
			// When connected, creating needs both the license limit and the create permission,
			// while fetching depends only on whether the server offers projects for download. When
			// not connected, both branches use the license limit alone.
			if (sc != null && sc.isConnected()) {
				if (this.mode == CREATE_NEW_PROJECT) {
					this.setEnabled(hasLicense
							&& ServerPermissionChecker
									.mayCreateProjects(this
											.getSelectedServer().getServerID(),
											false));
				} else {
					this.setEnabled(ProjectMgr.getProjectMgr()
							.getProjectManagerServerProxy(sc.getServerID())
							.offersProjectsForDownload());
				}
			} else {
				if (this.mode == CREATE_NEW_PROJECT) {
					this.setEnabled(hasLicense);
				} else {
					this.setEnabled(hasLicense);
				}
			}
		}
	}

	public void run() {
		ServerConnection sc = getSelectedServer();
		// A selection without a server makes the action do nothing, without any message.
		if (sc == null) {
			return;
		}
		run(sc, this.parentShell, this.mode, this.workbenchPage, null);
	}

	/**
	 * Only the first element is checked, so a multi-element selection whose first element is a
	 * ServerConnection is still accepted.
	 */
	private ServerConnection getSelectedServer() {
		ISelection sel = this.selectionProvider.getSelection();
		if (sel.isEmpty()) {
			return null;
		}
		if (!(sel instanceof IStructuredSelection)) {
			return null;
		}

		IStructuredSelection ssel = (IStructuredSelection) sel;
		if (ssel.getFirstElement() instanceof ServerConnection) {
			return (ServerConnection) ssel.getFirstElement();
		}
		return null;
	}

	/**
	 * A non-null projectsAvailableOnServer is used as the fetch list directly; null makes
	 * GET_PROJECT_FROM_SERVER ask the server for its projects.
	 */
	public static void run(ServerConnection sc, Shell parentShell, int mode,
			IWorkbenchPage workbenchPage, EOProject[] projectsAvailableOnServer) {

		String serverAvailability = ProjectMgr.getProjectMgr()
				.getProjectManagerServerProxy(sc.getServerID())
				.getServerAvailabilityState();

		// Any non-null availability state counts as the server being unusable; its text is
		// appended to the reason shown in the error dialog, and nothing further runs.
		if (serverAvailability != null) {
			String title = Messages
					.getString("NewProjectAction.cannot_create"); //$NON-NLS-1$
			String msg = Messages.getString("NewProjectAction.reason") //$NON-NLS-1$
					+ serverAvailability;

			MessageDialog.openError(parentShell, title, msg);
			return;
		}

		// When the connection cannot be made, run() returns without a message of its own.
		if (!ProjectMgr.getProjectMgr().connectToServer(sc.getServerID())) {
			return;
		}

		int nrOfLocalProjects = ProjectMgr.getProjectMgr()
				.getConfiguredProjects().length;

		IProjectManagerServerProxy sp = ProjectMgr.getProjectMgr()
				.getProjectManagerServerProxy(sc.getServerID());
		IClientFunctionLicense createLicense = null;
		if (mode == CREATE_NEW_PROJECT) {
			createLicense = sp
					.getFunctionLicenseManager()
					.findClientFunctionLicense(
							ClientFunctionLicenseTypeProjectsCreate
									.getInstance());
		} else {
			createLicense = sp
					.getFunctionLicenseManager()
					.findClientFunctionLicense(
							ClientFunctionLicenseTypeProjectsLoad.getInstance());
		}

		int maxNr = 0;
		if (createLicense != null) {
			final Object licenseValue = createLicense.getValue();
			if (licenseValue != null && ((Boolean) licenseValue).booleanValue()) {
				maxNr = ClientFunctionLicenseTypeProjectsNumber
						.getMaxNumberOfProjects(sp.getFunctionLicenseManager());
			} else {
				maxNr = 0;
			}
		}

		// This is the inverse of the enablement test in update(): with a limit of 3 and 3 local
		// projects the error names 3 and stops, while a negative limit never stops, and a missing
		// license (limit 0) always stops.
		if (maxNr >= 0 && maxNr <= nrOfLocalProjects) {

			MessageDialog mDialog = new MessageDialog(
					parentShell,
					Messages
							.getString("NewProjectAction.no_more_projects_allowed"), null, //$NON-NLS-1$
					Messages
							.getString("NewProjectAction.not_allowed_to_create_more") + maxNr //$NON-NLS-1$
							+ Messages
									.getString("NewProjectAction.projects_on_this_client"), MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0); //$NON-NLS-1$
			mDialog.open();
			return;
		}

		switch (mode) {
		case CREATE_NEW_PROJECT:
			// When the server is not connected, CREATE_NEW_PROJECT ends here with no dialog and no
			// message.
			boolean serverIsAvailable = sc.isConnected(); // TODO maybe test
			// connection
			// here
			if (serverIsAvailable) {
				// The create permission is checked again because the static run may be called
				// without update() having run.
				boolean mayCreateProjects = ServerPermissionChecker
						.mayCreateProjects(sc.getServerID(), false);
				if (mayCreateProjects) {
					CreateNewProjectWizard newProjectWizard = new CreateNewProjectWizard(
							workbenchPage, sc);

					WizardDialog createNewDialog = new WizardDialog(parentShell,
							newProjectWizard);
					createNewDialog.open();
				}

				else {
					MessageDialog mDialog = new MessageDialog(
							parentShell,
							Messages
									.getString("NewProjectAction.Missing_permission"), null, //$NON-NLS-1$
							Messages
									.getString("NewProjectAction.The_connected_user_is_not_allowed_to_create_projects."), MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0); //$NON-NLS-1$
					mDialog.open();
				}
			}
			break;
		case GET_PROJECT_FROM_SERVER:
			try {
				EOProject[] projects;
				// A caller-supplied list skips the server request entirely.
				if (projectsAvailableOnServer != null) {
					projects = projectsAvailableOnServer;
				} else {
					projects = sp
							.getAvailableProjectsFromServer(parentShell);
				}

				String title = sp.getGetProjectFromServerLabel();
				String message = sp.getGetProjectFromServerDescription();
				// A null list opens no dialog at all.
				if (projects != null) {
					GetProjectFromServerDialog getFromServerDialog = new GetProjectFromServerDialog(
							workbenchPage, sc,
							projects, title, title, message);
					// Blocking makes open() return only after the dialog closes.
					getFromServerDialog.setBlockOnOpen(true);
					getFromServerDialog.open();
				}
			} catch (ServerNotAvailableException e) {
				logger.error("could not get project from server", e); //$NON-NLS-1$
			} catch (EXServerException e) {
				logger.error("could not get project from server", e); //$NON-NLS-1$
			} catch (LoginCanceledException e) {
				// do nothing
			} catch (UnknownServerException e) {
				logger.error("could not get project from server", e); //$NON-NLS-1$
			}
			break;
		default:
			assert false : "invalid mode"; //$NON-NLS-1$
			break;
		}
	}
}
