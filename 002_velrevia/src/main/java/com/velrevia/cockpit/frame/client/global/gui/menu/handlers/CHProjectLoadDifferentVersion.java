/*
 * Reloads the project picked in the current selection from its server, and on failure shows the
 * error in a problems dialog instead of letting it propagate. execute resolves the selection to a
 * project UID through CommandHandlerHelper and ProjectSelectionAnalyser, looks up the ProjectAgent
 * in the ProjectMgr singleton, and asks the server proxy registered for the agent's server ID to
 * reload it. If there is no shell, no structured selection, no UID or no agent, the command ends
 * quietly with no message.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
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

public class CHProjectLoadDifferentVersion extends AbstractHandler {
    
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The shell is used as parent of the failure dialog, yet a null shell also skips the
        // reload itself.
        Shell shell = HandlerUtil.getActiveShell(event);
        IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
        IWorkbenchPage currentPage = EclipseSWTHelper.getWorkbenchPage(activeWorkbenchWindow);
        
        if (shell != null) {
            IStructuredSelection sel;
            sel = CommandHandlerHelper.getRelevantSelection(event);
            
            if (sel != null) {
                String projectUID = ProjectSelectionAnalyser.extractProjectUID(sel);
                if (projectUID != null) {
                    ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
                    if (projectAgent != null) {
                        
                        IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectAgent.getServerID());
                        try {
                            projectManagerServerProxy.reloadProject(projectAgent, true, currentPage, true);
                        } catch (Exception e) {
                            String serverID = projectAgent.getServerID();
                            IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
                            // The consequence text is looked up on the server's proxy by the key
                            // "reloadfailed" rather than taken from the local messages.
                            String humanReadableDescriptionOfConsequence = projectMgrServerProxy.getVersionDependendDescription("reloadfailed");
                            // Any exception, checked or unchecked, is wrapped as a single
                            // modification problem together with that text and shown in a dialog
                            // parented to the active shell; the command then returns normally.
                            IModificationProblem mProblem = new ModificationProblem(e, humanReadableDescriptionOfConsequence);
                            Collection<IModificationProblem> mProblems = new ArrayList<>();
                            mProblems.add(mProblem);
                            ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, shell);
                            mpDialog.open();
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
}
