/*
 * Toggles the connection of the server picked out by the current selection. A disconnected server
 * is connected. For a connected server, every opened project of that server that is not in offline
 * mode is closed first, and the server is disconnected only if none of those projects stays open.
 * All state is read and changed through the ProjectMgr singleton.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;

import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHServerConnect extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {

        final ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection != null) {
            final String serverID = ProjectSelectionAnalyser.extractServerID(selection);
            final ServerConnection serverConnection = ProjectMgr.getProjectMgr()
                    .getServerConnectionByServerID(serverID);

            // An unknown server ID yields no connection, and then nothing happens.
            if (serverConnection != null) {
                if (serverConnection.isConnected()) {
                    boolean stopProceeding = false;
                    final ProjectAgent[] projectAgents = ProjectMgr.getProjectMgr()
                            .getOpenedProjects();
                    // The loop ends at the first project that is still opened after closeProject;
                    // later projects are left untouched and the disconnect below is skipped.
                    for (int i = 0; i < projectAgents.length && !stopProceeding; i++) {
                        final ProjectAgent projectAgent = projectAgents[i];
                        // Offline projects and projects of other servers are not closed, so
                        // offline projects stay open across the disconnect.
                        if (!projectAgent.getOfflineModeManager().isInOfflineMode()
                                && projectAgent.getServerID().equals(serverConnection.getServerID())) {
                            ProjectMgr.getProjectMgr().closeProject(projectAgent, true);
                            if (projectAgent.isOpened()) {
                                stopProceeding = true;
                            }
                        }
                    }

                    if (!stopProceeding) {
                        ProjectMgr.getProjectMgr().disconnectFromServer(serverConnection.getServerID());
                    }

                } else {
                    ProjectMgr.getProjectMgr().connectToServer(serverConnection.getServerID());
                }
            }
        }

        return null;
    }

}
