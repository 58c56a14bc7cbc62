/*
 * Handles a command that adds a stakeholder role to the project of the current selection. The role
 * dialog supplies a name, a category and an optional description, and the description becomes a
 * text attribute. The stakeholder manager then grants or refuses a role add request. A granted
 * request is passed to addRole, and a refused one is shown with its modification problem under a
 * role-specific title.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.stakeholder.AddRoleDialog;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRoleAttributeTypesProvider;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewStakeholderRole  extends AbstractHandler {
	
	/**
	 * Used only to log an EXNoPermission raised by addRole.
	 */
	private static final ILogger logger = Logger.getLogger(CHFileNewStakeholderRole.class);
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		
		if (shell != null) {
			IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);
			// Any non-null selection is accepted here, and its size and element types are not
			// checked.
			if (selection != null) {
				
				String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
				if (projectUID != null) {
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					if (projectAgent != null && projectAgent.isOpened()) {
						
						AddRoleDialog addRoleDialog = new AddRoleDialog(shell, projectAgent);
						
						int answer = addRoleDialog.open();
						// Closing the dialog with anything but OK ends the command without
						// changes.
						if (answer == Window.OK) {
							String name = addRoleDialog.getNewName();
							ObjectTypeCategoryID categoryID = addRoleDialog.getObjectTypeCategoryID(); 
							
							// This list is built here rather than taken from the dialog, and it
							// holds at most the description attribute.
							Collection<IAttribute> attributes = new ArrayList<IAttribute>();
							String description = addRoleDialog.getNewDescription();
							// A null description adds no attribute, so the list stays empty. An
							// empty string is not null and is still converted and added.
							if(description != null) {
								// The text is parsed through the shared text data type instance
								// into an attribute value keyed by the role description attribute
								// ID, with both extra arguments passed as null.
								IAttribute descriptionAttribute = 
									new Attribute(
											StakeholderRoleAttributeTypesProvider.ATTRID_DESCRIPTION,
											DataTypeText.getInstanceText().getAttributeValueFromString(description, null, null)
										);
								attributes.add(descriptionAttribute);
							}
							
							
							// Permission is requested before any change, and the returned request
							// object is what addRole expects.
							IStakeholderRoleAddID requestStakeholderRoleAddPermission = projectAgent.getFrameStakeholderManager().requestStakeholderRoleAddPermission(name, categoryID, attributes);
							if (requestStakeholderRoleAddPermission.permissionGranted()) {
								try {
									projectAgent.getFrameStakeholderManager().addRole(requestStakeholderRoleAddPermission);
								} catch (EXNoPermission e) {
									// The failure is only logged, so the user gets no dialog in
									// this case.
									logger.error("could not execute", e); //$NON-NLS-1$
								}
							} else {
								// This problems dialog gets an explicit localized title saying the
								// role could not be created.
								ModificationProblemsDialog dialog2 = new ModificationProblemsDialog(
									Collections.singletonList(requestStakeholderRoleAddPermission.getModificationProblem()), 
									Messages.getString("CreateStakeholderRoleAction.could_not_create_role"), //$NON-NLS-1$
									shell);
								dialog2.open();
							}
						}
					}
				}
			}
		}
		// Returns null regardless of outcome.
		return null;
	}
}
