/*
 * Lets the user fetch a project from a connected server onto this client. Several checks run in
 * order: the server's availability state, a connection attempt and the license limit on locally
 * configured projects. A failing check either shows an error dialog or returns silently. After all
 * checks pass, the server's project manager proxy supplies the available projects and a
 * server-defined title and description, and these feed the blocking GetProjectFromServerDialog.
 * Communication errors are logged, and a cancelled login is ignored.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.GetProjectFromServerDialog;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsLoad;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsNumber;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHServerLoadProject extends AbstractHandler {

    private final static ILogger logger = Logger.getLogger(CHServerLoadProject.class);

    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final Shell shell = HandlerUtil.getActiveShell(event);
        final IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
        // The workbench page is resolved before the shell check; it is used only as the parent
        // context of the final dialog.
        final IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(activeWorkbenchWindow);
        if (shell != null) {
            final IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);

            if (selection != null && !selection.isEmpty()) {
                final String serverID = ProjectSelectionAnalyser.extractServerID(selection);
                if (serverID != null) {
                    final ServerConnection serverConnection = ProjectMgr.getProjectMgr()
                            .getServerConnectionByServerID(serverID);
                    // Only a known, already connected server goes on; otherwise the command ends
                    // with no message.
                    if (serverConnection != null && serverConnection.isConnected()) {

                        final String serverAvailability = ProjectMgr.getProjectMgr()
                                .getProjectManagerServerProxy(serverConnection.getServerID())
                                .getServerAvailabilityState();
                        // A non-null availability state is treated as the reason the server cannot
                        // serve the request. It is appended to the localized reason prefix, shown
                        // as an error, and it ends the command.
                        if (serverAvailability != null) {
                            final String title = Messages
                                    .getString("NewProjectAction.cannot_create"); //$NON-NLS-1$
                            final String msg = Messages.getString("NewProjectAction.reason") //$NON-NLS-1$
                                    + serverAvailability;
                            MessageDialog.openError(shell, title, msg);
                            return null;
                        }

                        // This is called even though isConnected was true, and a false result ends
                        // the command without a message.
                        if (!ProjectMgr.getProjectMgr().connectToServer(serverConnection.getServerID())) {
                            return null;
                        }

                        // The current number of configured projects, compared below against the
                        // licensed maximum.
                        final int nrOfLocalProjects = ProjectMgr.getProjectMgr()
                                .getConfiguredProjects().length;
                        final IProjectManagerServerProxy sp = ProjectMgr.getProjectMgr()
                                .getProjectManagerServerProxy(serverID);

                        IClientFunctionLicense createLicense = null;
                        // //////////////////////////////////////////
                        // get the number of allowed projects from the license
                        // ///////////////////////////////////////////
                        createLicense = sp
                                .getFunctionLicenseManager()
                                .findClientFunctionLicense(ClientFunctionLicenseTypeProjectsLoad.getInstance());
                        // maxNr stays 0 when the load license is missing, has a null value or is
                        // false. The limit check then blocks always, because 0 is at most any
                        // project count. Only a true license value reads the real maximum from the
                        // project-number license.
                        int maxNr = 0;
                        if (createLicense != null) {
                            final Object licenseValue = createLicense.getValue();
                            if (licenseValue != null && (Boolean) licenseValue) {
                                maxNr = ClientFunctionLicenseTypeProjectsNumber
                                        .getMaxNumberOfProjects(sp.getFunctionLicenseManager());
                            }
                        }

                        // ////////////////////////////////////////////
                        // show a message and stop if the user already has the maximum number of
                        // projects
                        // ////////////////////////////////////////////
                        if (maxNr >= 0 && maxNr <= nrOfLocalProjects) {
                            // The error text places maxNr between two localized fragments.
                            final MessageDialog mDialog = new MessageDialog(
                                    shell,
                                    Messages.getString("NewProjectAction.no_more_projects_allowed"), null, Messages.getString("NewProjectAction.not_allowed_to_create_more") //$NON-NLS-1$ //$NON-NLS-2$
                                            + maxNr
                                            + Messages
                                                    .getString("NewProjectAction.projects_on_this_client"), MessageDialog.ERROR, //$NON-NLS-1$
                                    new String[] { IDialogConstants.OK_LABEL }, 0);
                            mDialog.open();
                            return null;
                        }

                        try {
                            // The shell is handed to the proxy for the request. A null result
                            // opens no dialog, while the title and description come from the proxy
                            // in either case.
                            final EOProject[] projects = sp
                                    .getAvailableProjectsFromServer(shell);
                            final String title = sp.getGetProjectFromServerLabel();
                            final String message = sp.getGetProjectFromServerDescription();

                            if (projects != null) {
                                // The server-supplied title is passed twice, once for each of the
                                // dialog's two title parameters.
                                final GetProjectFromServerDialog getFromServerDialog = new GetProjectFromServerDialog(
                                        currentPage, serverConnection, projects, title, title,
                                        message);
                                // With blockOnOpen set, open returns only after the dialog closes,
                                // so the handler finishes after the user is done.
                                getFromServerDialog.setBlockOnOpen(true);
                                getFromServerDialog.open();
                            }
                        } catch (final ServerNotAvailableException e) {
                            CHServerLoadProject.logger.error("could not get project from server",
                                                             e);
                        } catch (final EXServerException e) {
                            CHServerLoadProject.logger.error("could not get project from server",
                                                             e);
                        } catch (final LoginCanceledException e) {
                            // A cancelled login is dropped with neither a log entry nor a message,
                            // unlike the three other failures.
                            ;
                        } catch (final UnknownServerException e) {
                            CHServerLoadProject.logger.error("could not get project from server",
                                                             e);
                        }
                    }
                }
            }

        }

        return null;
    }

}
