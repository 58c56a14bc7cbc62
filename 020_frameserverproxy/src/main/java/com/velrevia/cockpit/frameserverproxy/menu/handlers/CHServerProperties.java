/*
 * Opens the server properties dialog for the server tied to the current context. If the active
 * part has the plan editor ID, the server comes from the project of the plan shown in that editor.
 * Otherwise the first selected element is used: a ServerConnection directly, or a project agent or
 * project data object mapped through ProjectMgr to its server's connection. When no connection is
 * found or no active shell exists, no dialog opens.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ServerPropertiesDialog;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.shared.message.EOServer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHServerProperties extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
        final String activePartID = HandlerUtil.getActivePartId(event);
        final ISelection selection = HandlerUtil.getCurrentSelection(event);

        ServerConnection serverConnection = null;

        // The plan editor check comes first, so in that editor the selection is not consulted; the
        // active part is then treated as an IEditorPart.
        if (activePartID.equals("com.velrevia.planagent.planeditor")) {
            final IExternalPlanEditorControllerExtension controllerExtension = PlanEditorManager
                    .findPlanEditorControllerExtensionInAllProjects((IEditorPart) activePart);

            // The chain runs from plan to project UID, then to project agent and server ID, then
            // to the connection looked up in ProjectMgr.
            final IPlan plan = controllerExtension.getPlan();

            final String projectUID = plan.getProjectUID();
            final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
            final String serverID = projectAgent.getServerID();
            serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);

        } else if (selection instanceof IStructuredSelection) {
            final Object o = ((IStructuredSelection) selection).getFirstElement();
            // Elements are tested against ServerConnection first, so an object of several of these
            // types is handled as a connection.
            if (o instanceof ServerConnection) {
                serverConnection = (ServerConnection) o;
            } else if (o instanceof IFrameProjectAgent) {
                // A project agent already carries its server ID, so only the connection lookup is
                // needed.
                final IFrameProjectAgent projectAgent = (IFrameProjectAgent) o;

                final String serverID = projectAgent.getServerID();
                serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);
            } else if (o instanceof ICockpitProjectData) {
                // Project data carries only a project UID, so the project agent must be looked up
                // before its server ID is known.
                final ICockpitProjectData projectData = (ICockpitProjectData) o;
                final String projectUID = projectData.getProjectUID();
                final ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
                        .getProjectAgent(projectUID);
                final String serverID = projectAgent.getServerID();
                serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);
            }
        }

        if (serverConnection != null) {
            final Shell shell = HandlerUtil.getActiveShell(event);
            if (shell != null) {

                // The dialog receives the connection's EOServer data together with the active
                // shell.
                final EOServer server = serverConnection.getServerData();

                final ServerPropertiesDialog dialog = new ServerPropertiesDialog(server, shell, 2);
                dialog.open();
            }
        }

        return null;
    }

}
