/*
 * Handles a command that adds a stakeholder to the project of the current selection. After a
 * dialog collects the name, category and attributes, the stakeholder manager is first asked for
 * permission. Only a granted request object is passed back to addStakeholder, and a refused
 * request shows its modification problem instead.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.stakeholder.AddStakeholderDialog;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderAddID;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewStakeholder  extends AbstractHandler {

	/**
	 * Used only to log an EXNoPermission raised by addStakeholder.
	 */
	private static final ILogger logger = Logger.getLogger(CHFileNewStakeholder.class);

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		
		if (shell != null) {
			// No selection size or element type is checked here, and only the project UID derived
			// from the selection matters.
			IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);
			if (selection != null) {
				String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
				if (projectUID != null) {
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					if (projectAgent != null && projectAgent.isOpened()) {
						AddStakeholderDialog dialog = new AddStakeholderDialog(shell, projectAgent);
						int answer = dialog.open();
						// Cancelling the dialog leaves the project unchanged.
						if(answer==Window.OK) {
							String name = dialog.getNewStakeholderName();
							ObjectTypeCategoryID categoryID = dialog.getObjectTypeCategoryID();
							Collection<IAttribute> attributes = dialog.getNewStakeholderAttributes();
							
							// The returned request carries the permission outcome and, when
							// refused, the modification problem, and this same object is what
							// addStakeholder consumes.
							IStakeholderAddID requestStakeholderAddPermission = projectAgent.getFrameStakeholderManager().requestStakeholderAddPermission(name, categoryID, attributes);
							if (requestStakeholderAddPermission.permissionGranted()) {
								try {
									projectAgent.getFrameStakeholderManager().addStakeholder(requestStakeholderAddPermission);
								} catch (EXNoPermission e) {
									// The exception is logged, not shown, so the user sees no
									// message when the add is rejected at this stage.
									logger.error("could not execute", e); //$NON-NLS-1$
								}
							} else {
								// The single problem is wrapped in a one-element list for the
								// problems dialog.
								ModificationProblemsDialog dialog2 = new ModificationProblemsDialog(Collections.singletonList(requestStakeholderAddPermission.getModificationProblem()), shell);
								dialog2.open();
							}
									
						}
					}
				}
			}
		}
		// The command result is always null.
		return null;
	}
}
