/*
 * Commits the selected open project to its server and turns server failures into a modification
 * problems dialog. execute first needs an active shell, a project UID and an opened agent. It
 * refuses with an error dialog when the in-memory state is inconsistent, or when concurrent work
 * is possible and disk and memory are out of sync. Failures of four exception types go through
 * handleException, which takes the dialog title and consequence text from server-version-dependent
 * descriptions. A cancelled login is ignored.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectCommit extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		Shell shell = HandlerUtil.getActiveShell(event);
		if(shell == null){
			return null;
		}
		IStructuredSelection sel = CommandHandlerHelper.getRelevantSelection(event);
		String projectUID = ProjectSelectionAnalyser.extractProjectUID(sel);
		if (projectUID == null) {
			return null;
		}
		
		ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
		if (projectAgent == null  ||  !projectAgent.isOpened()) {
			return null;
		}

		// Example: an in-memory state that is consistent but differs from disk blocks the commit
		// only if the server proxy allows concurrent work; otherwise the disk state is not
		// considered.
		if (!projectAgent.isInMemoryStateConsistent()
				|| (projectAgent.getFrameServerProxy().concurrentWorkPossible()
						&& !projectAgent.isDiskStateInSynchWithInMemoryState())) {
			MessageDialog.openError(shell,
					Messages.getString("CHCommit.CommitImpossible.InvalidState.Title"), //$NON-NLS-1$
					Messages.getString("CHCommit.CommitImpossible.InvalidState.Message")); //$NON-NLS-1$
			return null;
		}
		
		try {
			// The opened state is checked again just before committing.
			if (projectAgent.isOpened()) {
				projectAgent.commitProject (null, false, false, shell);
			}
		}
		catch (ServerNotAvailableException e) {
			handleException(shell, projectAgent, e);
		}
		catch (EXServerException e) {
			handleException(shell, projectAgent, e);
		}
		catch (LoginCanceledException e) {
			// nothing can be done. The user should know this.
		}
		catch (UnknownServerException e) {
			handleException(shell, projectAgent, e);
		}
		catch (ExPrematureEndOfTransfer e) {
			handleException(shell, projectAgent, e);
		}

		return null;
	}


	private void handleException(Shell shell, ProjectAgent projectAgent, Throwable th) {
		final IFrameProjectAgent selectedProjectAgent;
		selectedProjectAgent = projectAgent;
		
		String serverID = selectedProjectAgent.getServerID();
		final IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);

		String descriptionOfConsequence = projectMgrServerProxy.getVersionDependendDescription("commitfailed"); //$NON-NLS-1$
		String genericMessage =	com.velrevia.cockpit.frame.client.global.gui.Messages.getString("CommitAction.CommitFailed.genericMessage"); //$NON-NLS-1$
		
		final String dialogTitle = projectMgrServerProxy.getVersionDependendDescription("commitlabel"); //$NON-NLS-1$
		
		Throwable thToHandle;
		// A premature end of transfer is unwrapped one level so its underlying cause is reported;
		// without a cause, the transfer exception itself is used.
		if (th instanceof ExPrematureEndOfTransfer && th.getCause() != null) {	
			thToHandle = th.getCause();
		}
		else {
			thToHandle = th;
		}

		Exception userShownEx;
		
		// ModificationProblem takes an Exception, so a throwable that is not one, such as an
		// Error, is wrapped in a new Exception that carries the generic commit-failed message and
		// keeps the original as its cause.
		if (thToHandle instanceof Exception) {
			userShownEx = (Exception)thToHandle;
		}
		else {
			userShownEx = new Exception(genericMessage);
			userShownEx.initCause(thToHandle);
		}
		
		// The problem holds the exception, the value 2 and the consequence text; the dialog shows
		// this single problem under the version-dependent commit label.
		IModificationProblem mProblem =	new ModificationProblem(userShownEx, 2, descriptionOfConsequence);
		Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
		mProblems.add(mProblem);
		ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, dialogTitle, shell);
		mpDialog.open();		
	}

}
