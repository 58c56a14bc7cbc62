/*
 * Shows an information dialog about the unique element with the stored UID in the stored project.
 * The message is built from localized strings around that element's name. Both lookups happen at
 * run time, so the dialog reflects the element's name at that moment.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class InvalidPlanElementAction extends Action {

	private final String projectUID;
	private final String uniqueElementUID;

	public InvalidPlanElementAction(String projectUID, String uniqueElementUID) {
		// Checked only when assertions are enabled. Otherwise null UIDs are stored and fail only
		// later, in run.
		assert projectUID != null : "projectUID can't be null"; //$NON-NLS-1$
		assert uniqueElementUID != null : "uniqueElementUID can't be null"; //$NON-NLS-1$

		this.projectUID = projectUID;
		this.uniqueElementUID = uniqueElementUID;

		setText(Messages.getString("InvalidPlanElementAction.Show_Invalid_Containment_5")); //$NON-NLS-1$
		setEnabled(true);
	}

	@Override
	public void run() {
		// run expects both the project agent and the unique element to exist; both results are
		// used without a null check.
		ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);

		IUniqueElement uniqueElement = projectAgent.getUniqueElementMgr().getUniqueElement(this.uniqueElementUID);

		String message = Messages.getString("InvalidPlanElementAction.Unique_Element__6") + uniqueElement.getElementName() //$NON-NLS-1$
				+ Messages.getString("InvalidPlanElementAction._is_contained_in_a_cyclic_relationship._n_n_7") //$NON-NLS-1$
				+ Messages.getString("InvalidPlanElementAction.The_Repository_View_can_be_used_to_navigate_the_hierarchy_of_Unique_Elements_and_to_identify_cyclic_dependencies._8"); //$NON-NLS-1$

		MessageDialog messageDialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages
				.getString("InvalidPlanElementAction.Cyclic_Unique_Element_Containment_9"), null, message, MessageDialog.INFORMATION, //$NON-NLS-1$ 
				new String[] { Messages.getString("InvalidPlanElementAction.Ok_10") }, 0); //$NON-NLS-1$
		messageDialog.open();
	}
}
