package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.CreateNewProjectWizard;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewProject extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow workbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		if (workbenchWindow != null) {
			IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
			Shell workbenchShell = workbenchWindow.getShell();

			// Both the active page and the window shell are needed, since the wizard uses them.
			if (workbenchPage != null && workbenchShell != null) {
				ISelection relevantSelection = CommandHandlerHelper.getRelevantSelection(event);
				ServerConnection serverConnection = null;
				// With nothing selected, a server is chosen only if exactly one is configured.
				// With zero or several, nothing happens.
				if (relevantSelection == null || relevantSelection.isEmpty()) {
					Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
					if (serverConnections.size() == 1) {
						serverConnection = serverConnections.iterator().next();
					}
				} else {
					// Otherwise the server comes from the selection. If no server ID can be
					// extracted, nothing happens.
					String serverID = ProjectSelectionAnalyser.extractServerID(relevantSelection);
					if (serverID != null) {
						serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);
					}
				}

				// The wizard opens only for a connected server; in every other case the command
				// silently does nothing.
				if (serverConnection != null && serverConnection.isConnected()) {

					CreateNewProjectWizard newProjectWizard = new CreateNewProjectWizard(workbenchPage, serverConnection);
					WizardDialog createNewDialog = new WizardDialog(workbenchShell, newProjectWizard);
					createNewDialog.open();
				}
			}
		}

		return null;
	}

}
