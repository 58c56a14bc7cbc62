/*
 * Handles the discard command by reloading the selected project through the project manager proxy
 * of its server. It resolves the shell, the selection, the project UID and the project agent in
 * turn, and does nothing if any of them is null. The reload is refused with an error message when
 * the agent's in-memory state is inconsistent or its disk state is not in sync with it. Any
 * exception from the reload is shown in a modification problems dialog.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frameserverproxy.gui.Messages;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectDiscard extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);
		IWorkbenchPage currentPage = EclipseSWTHelper
				.getWorkbenchPage(activeWorkbenchWindow);

		// Without an active shell no dialog could be parented, so the whole command is skipped.
		if (shell != null) {
			IStructuredSelection sel = CommandHandlerHelper
					.getRelevantSelection(event);
			if (sel != null) {
				String projectUID = ProjectSelectionAnalyser
						.extractProjectUID(sel);
				if (projectUID != null) {
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
							.getProjectAgent(projectUID);
					if (projectAgent != null) {

						// Both checks must pass; if either fails, the user gets the error and the
						// server is never contacted.
						if (!projectAgent.isInMemoryStateConsistent()
								|| !projectAgent
										.isDiskStateInSynchWithInMemoryState()) {
							MessageDialog
									.openError(
											shell,
											Messages
													.getString("CHDiscard.DiscardImpossible.InvalidState.Title"),
											Messages.getString("CHDiscard.DiscardImpossible.InvalidState.Message"));
							return null;
						}

						IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr
								.getProjectMgr()
								.getProjectManagerServerProxy(
										projectAgent.getServerID());
						try {
							projectManagerServerProxy.reloadProject(
									projectAgent, true, currentPage, true);
						} catch (Exception e) {
							String serverID = projectAgent.getServerID();
							IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr
									.getProjectMgr()
									.getProjectManagerServerProxy(serverID);
							// The consequence text is resolved by the server's proxy from the key
							// reloadfailed, so its wording can differ per server.
							String humanReadableDescriptionOfConsequence = projectMgrServerProxy.getVersionDependendDescription(
															"reloadfailed");

							// Built without an explicit level, unlike the offline mode handlers,
							// which pass one.
							ModificationProblem problem = new ModificationProblem(
									e, humanReadableDescriptionOfConsequence);
							Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
							mProblems.add(problem);

							ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(
									mProblems, shell);
							mpDialog.open();
						}
					}
				}
			}

		}
		// The command result is always null.
		return null;
	}

}
