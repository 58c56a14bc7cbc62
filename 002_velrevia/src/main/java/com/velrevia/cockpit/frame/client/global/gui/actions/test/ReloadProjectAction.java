/*
 * Reloads the single project agent selected in a workbench window through its server's project
 * manager proxy, with labels from that proxy's version-dependent descriptions keyed "reload",
 * "reloadtooltip" and "reloaddesc". The agent is resolved in the constructor, so a selection that
 * is not exactly one IFrameProjectAgent makes construction throw UnsupportedOperationException.
 * The instance run calls the static run with askUser true and shows any exception it throws as one
 * modification problem in a dialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions.test;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Reloads the project
 */
public class ReloadProjectAction extends Action {

	private static final ILogger logger = Logger.getLogger(ReloadProjectAction.class);

	private final IWorkbenchWindow window;
	private final ISelection selection;

	public ReloadProjectAction(final ISelection selection, final IWorkbenchWindow window) {
		this.selection = selection;
		this.window = window;
		
		// Resolving the agent here means an unsupported selection throws before any label is set.
		String serverID = this.getSelectedProjectAgent().getServerID();
		IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr
				.getProjectMgr().getProjectManagerServerProxy(serverID);

		this.setText(projectMgrServerProxy.getVersionDependendDescription("reload")); //$NON-NLS-1$
		this.setToolTipText(projectMgrServerProxy.getVersionDependendDescription("reloadtooltip")); //$NON-NLS-1$
		this.setDescription(projectMgrServerProxy.getVersionDependendDescription("reloaddesc")); //$NON-NLS-1$

	}

	/**
	 * Returns the only element of a one-element structured selection when it is an
	 * IFrameProjectAgent; every other case logs an error and throws UnsupportedOperationException.
	 */
	private IFrameProjectAgent getSelectedProjectAgent() {
		IFrameProjectAgent projectAgent = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection)selection;
			if (sel.size() == 1) {
				Object o = sel.getFirstElement();
				if (o instanceof IFrameProjectAgent) {
					projectAgent = (IFrameProjectAgent)o;
				}
			}
		}
		if(projectAgent == null){
			logger.error("Commit project action called on an unsupported element. Only IFrameProjectAgent is allowed"); //$NON-NLS-1$
			throw new UnsupportedOperationException("Reload project action called on an unsupported element."); //$NON-NLS-1$
		}
		return  projectAgent;
	}

	public void run() {
		try {
			// The page is derived from the window on every run, and askUser true is passed on to
			// the proxy's reload.
			ReloadProjectAction.run(this.getSelectedProjectAgent(), true, EclipseSWTHelper.getWorkbenchPage(this.window));
		} catch (Exception e) {
			String serverID = this.getSelectedProjectAgent().getServerID();
			IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr
					.getProjectMgr().getProjectManagerServerProxy(serverID);
			
			String humanReadableDescriptionOfConsequence = projectMgrServerProxy.getVersionDependendDescription("reloadfailed"); //$NON-NLS-1$
			
			IModificationProblem mProblem = new ModificationProblem(e, humanReadableDescriptionOfConsequence);
			
			Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
			mProblems.add(mProblem);

			ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, this.window.getShell());
			mpDialog.open();
		}
	}

	/**
	 * projectAgent must be non-null, because its server ID is read first to choose the proxy; the
	 * reload itself and any exception it throws belong to that proxy.
	 */
	public static void run(final IFrameProjectAgent projectAgent, boolean askUser, IWorkbenchPage currentPage) throws Exception {
		IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectAgent.getServerID());
		projectManagerServerProxy.reloadProject(projectAgent, askUser, currentPage, true);
	}
}
