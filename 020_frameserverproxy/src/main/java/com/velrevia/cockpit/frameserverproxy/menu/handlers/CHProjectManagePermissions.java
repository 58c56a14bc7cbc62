/*
 * Opens permission management for the selected project. The project agent is wrapped in a
 * one-element StructuredSelection, and ProjectPermissionsManageAction is run on the active
 * window's active page. A missing project UID or an unknown agent makes the command a no-op.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.actions.ProjectPermissionsManageAction;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler executed to manage permissions for a selected project
 * 
 * @see ProjectPermissionsManageAction
 */
public class CHProjectManagePermissions extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// get the active workbench window and the current selection for this
		// event
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);
		IStructuredSelection sel = CommandHandlerHelper
				.getRelevantSelection(event);
		String projectUID = ProjectSelectionAnalyser.extractProjectUID(sel);
		if (projectUID != null) {
			ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
					.getProjectAgent(projectUID);
			// An unknown UID yields no agent, and then no action is created.
			if (projectAgent != null) {
				// The action receives only the resolved agent, not the event's selection, so any
				// other selected items do not reach it.
				ProjectPermissionsManageAction action = new ProjectPermissionsManageAction(
						new StructuredSelection(projectAgent),
						activeWorkbenchWindow.getActivePage());
				action.run();
			}
		}
		// The command result is always null.
		return null;
	}
}
