/*
 * Closes the project behind the current selection through ProjectMgr and shows an information
 * dialog when closing does not succeed. Nothing happens when no project UID can be extracted.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectClose extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		Shell activeShell = HandlerUtil.getActiveShell(event);
		IStructuredSelection sel = CommandHandlerHelper.getRelevantSelection(event);
		String projectUID = ProjectSelectionAnalyser.extractProjectUID(sel);
		
		if (projectUID != null) {
			ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			// A false result, not an exception, signals failure here. The agent from the lookup is
			// passed on as it is, without the null or opened check the commit handler makes.
			if (!ProjectMgr.getProjectMgr().closeProject(projectAgent, true)) {
				// Has a single OK button, default index 0, with the application logo as the title
				// image.
				MessageDialog dialog = new MessageDialog(
						activeShell,
						Messages.getString("ProjectView.CloseProjectNotSuccessful.Title"), //$NON-NLS-1$
						Icons.getVelreViaLogo(), Messages
								.getString("ProjectView.CloseProjectNotSuccessful.Message"), //$NON-NLS-1$
						MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
				dialog.open();
			}
		}
		
		return null;
	}
}
