/*
 * Takes the selected project out of offline mode through its offline mode manager, with no
 * confirmation step. If leaveMode throws EXOfflineMode, its level picks a dialog title and a
 * shifted level for a single modification problem shown in a ModificationProblemsDialog. If no
 * project UID can be extracted from the selection, the command does nothing.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * command handler which leaves the offline mode of the project agent
 * 
 * @see AbstractHandler
 */
public class CHProjectLeaveOfflineMode extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell activeShell = HandlerUtil.getActiveShell(event);

		// resolve the context of the event
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);
		// Handed to leaveMode, which works against this page.
		IWorkbenchPage currentPage = EclipseSWTHelper
				.getWorkbenchPage(activeWorkbenchWindow);

		IStructuredSelection sel = CommandHandlerHelper
				.getRelevantSelection(event);
		String projectUID = ProjectSelectionAnalyser.extractProjectUID(sel);
		if (projectUID != null) {
			ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
					.getProjectAgent(projectUID);

			try {
				projectAgent.getOfflineModeManager().leaveMode(currentPage);
			} catch (EXOfflineMode exOM) {
				String dialogTitle;
				String humanReadableDescriptionOfConsequence;
				int exceptionLevelForDialog;
				// Example: level 2 shows as 3 under the warning title, level 3 as 4 under the
				// information title, and every other value, such as 1, shows as 2 under the
				// exception title.
				int exceptionLevel = exOM.getExceptionLevel();

				// the dialog shows the problem one level lower than the exception
				switch (exceptionLevel) {
				case 2: {
					dialogTitle = Messages
							.getString("ProjectView.ErrorLeavingOffMode.Warning"); //$NON-NLS-1$
					exceptionLevelForDialog = 3;
					break;
				}
				case 3: {
					dialogTitle = Messages
							.getString("ProjectView.ErrorLeavingOffMode.Information"); //$NON-NLS-1$
					exceptionLevelForDialog = 4;
					break;
				}
				default: {
					dialogTitle = Messages
							.getString("ProjectView.ErrorLeavingOffMode.Exception"); //$NON-NLS-1$
					exceptionLevelForDialog = 2;
					break;
				}
				}

				// The same consequence text is used whatever the level.
				humanReadableDescriptionOfConsequence = Messages
						.getString("ProjectView.CannotLeaveOffMode"); //$NON-NLS-1$
				ModificationProblem problem = new ModificationProblem(exOM,
						exceptionLevelForDialog,
						humanReadableDescriptionOfConsequence);
				Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
				mProblems.add(problem);

				ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(
						mProblems, dialogTitle, activeShell);
				mpDialog.open();

			}

		}

		// Returns null whether leaving succeeded or the problem dialog was shown.
		return null;
	}
}
