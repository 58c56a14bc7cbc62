/*
 * Commits the one project agent selected in a workbench window to its server, with text, tooltip
 * and description taken from the server proxy's version-dependent descriptions. The constructor
 * resolves the agent at once, so a selection that is not exactly one IFrameProjectAgent makes
 * construction throw UnsupportedOperationException. The static run performs the commit and lets
 * server errors propagate; the instance run calls it and turns any caught failure except a
 * cancelled login into a modification-problems dialog titled with the commit label.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions.test;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class CommitAction extends Action {

	private static final ILogger logger = Logger
			.getLogger(CommitAction.class);

	private final IWorkbenchWindow workbenchWindow;
	private final ISelection selection;


	public CommitAction (ISelection selection, IWorkbenchWindow window) {
		this.workbenchWindow = window;
		this.selection = selection;
		
		// The agent is resolved before any text is set, so an unsupported selection fails here and
		// no label is ever applied.
		String serverID = this.getSelectedProjectAgent().getServerID();
		IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr
		.getProjectMgr().getProjectManagerServerProxy(serverID);
		
		this.setText(projectMgrServerProxy.getVersionDependendDescription("commitlabel")); //$NON-NLS-1$
		this.setToolTipText(projectMgrServerProxy.getVersionDependendDescription("committooltip")); //$NON-NLS-1$
		this.setDescription(projectMgrServerProxy.getVersionDependendDescription("commitdesc")); //$NON-NLS-1$
	}

	/**
	 * Unlike a lookup that returns null, this one logs an error and throws
	 * UnsupportedOperationException when the selection is not structured, holds more or fewer than
	 * one element, or holds a non-agent.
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
			throw new UnsupportedOperationException("Commit project action called on an unsupported element."); //$NON-NLS-1$
		}
		return  projectAgent;
	}

	public void run() {
		// th collects the failure to report; the empty LoginCanceledException branch leaves it
		// null, so a cancelled login closes quietly without a dialog.
		Throwable th = null;
		try {
			// Passes no modification comment and serverProxyIsPrepared false to the shared static
			// path.
			CommitAction.run(null,false, workbenchWindow, this.getSelectedProjectAgent());
		} catch (ServerNotAvailableException e) {
			th = e;
		} catch (EXServerException e) {
			th = e;
		} catch (LoginCanceledException e) {
		} catch (UnknownServerException e) {
			th = e;
		} catch (ExPrematureEndOfTransfer e) {
			th = e;
		}
		
		if(th != null){
			// The selection is final, so this lookup returns the same agent that the commit used
			// and cannot throw here.
			IFrameProjectAgent selectedProjectAgent = this.getSelectedProjectAgent();
			String serverID = selectedProjectAgent.getServerID();
			IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr
			.getProjectMgr().getProjectManagerServerProxy(serverID);
			String descriptionOfConsequence = projectMgrServerProxy.getVersionDependendDescription("commitfailed");  //$NON-NLS-1$
			
			String genericMessage = Messages.getString("CommitAction.CommitFailed.genericMessage"); //$NON-NLS-1$
			String dialogTitle = projectMgrServerProxy.getVersionDependendDescription("commitlabel"); //$NON-NLS-1$
			
			this.handleCommitProjectThrowable(th, workbenchWindow.getShell(), descriptionOfConsequence, genericMessage, dialogTitle);
		}

	}

	/**
	 * Builds a one-item problem list for the dialog. An ExPrematureEndOfTransfer with a cause is
	 * replaced by that cause, so the user sees the underlying failure. Without a cause, the
	 * transfer exception itself is shown. A throwable that is not an Exception is wrapped in a new
	 * Exception carrying the generic message, with the original kept as its cause. For example, a
	 * transfer exception caused by an Error is shown as an Exception with the generic message and
	 * the Error as its cause.
	 */
	private void handleCommitProjectThrowable(Throwable th, Shell parentShell, String humanReadableDescriptionOfConsequence, String exGenericMessage, String dialogTitle) {
		Throwable thToHandle;
		if (th instanceof ExPrematureEndOfTransfer && th.getCause() != null) {
			thToHandle = th.getCause();
		}
		else {
			thToHandle = th;
		}
		
		Exception userShownEx;
		if (thToHandle instanceof Exception) {
			userShownEx = (Exception) thToHandle;
		}
		else {
			userShownEx = new Exception(exGenericMessage);
			userShownEx.initCause(thToHandle);
		}
		
		IModificationProblem mProblem = new ModificationProblem(userShownEx, 2, humanReadableDescriptionOfConsequence);
		
		Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
		mProblems.add(mProblem);

		ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, dialogTitle, parentShell);
		mpDialog.open();
	}

	/**
	 * Silently does nothing for a null or unopened agent; otherwise it commits with the window's
	 * shell as parent and false as the third flag, and every listed server exception reaches the
	 * caller unhandled.
	 */
	public static void run(String modificationComment, boolean serverProxyIsPrepared, IWorkbenchWindow workbenchWindow, IFrameProjectAgent projectAgent) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		if (projectAgent != null) {
			if (projectAgent.isOpened()) {
				projectAgent.commitProject(modificationComment, serverProxyIsPrepared, false, workbenchWindow.getShell());
			}
		}
	}
}
