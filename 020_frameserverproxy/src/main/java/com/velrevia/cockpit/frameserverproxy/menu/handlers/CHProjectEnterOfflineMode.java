/*
 * Switches the selected project into offline mode through its offline mode manager. The preference
 * enterOfflineMode.WithoutConfirmation decides whether the user is asked first: only the exact
 * value "never" brings up an advice dialog. That dialog's toggle writes back under the same key.
 * If enterMode throws EXOfflineModeNotAvailableException, its level picks a dialog title and a
 * shifted level for one modification problem, which is shown to the user.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineModeNotAvailableException;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * command handler which enters offline mode for the project agent
 */
public class CHProjectEnterOfflineMode extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell activeShell = HandlerUtil.getActiveShell(event);

		// resolve the context of the event
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);
		// Handed to enterMode, which works against this page.
		IWorkbenchPage currentPage = EclipseSWTHelper
				.getWorkbenchPage(activeWorkbenchWindow);

		IStructuredSelection sel = CommandHandlerHelper
				.getRelevantSelection(event);
		String projectUID = ProjectSelectionAnalyser.extractProjectUID(sel);
		// No UID extracted from the selection means the command does nothing.
		if (projectUID != null) {
			ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
					.getProjectAgent(projectUID);

			// Stays true unless the advice dialog is shown and not confirmed, so with any stored
			// value other than "never" the mode is entered immediately.
			boolean enterMode = true;
			IPreferenceStore framePluginPrefStore = FramePlugin.getDefault()
					.getPreferenceStore();
			String enterModeWithoutShowingAdvice = framePluginPrefStore
					.getString("enterOfflineMode.WithoutConfirmation");
			if (enterModeWithoutShowingAdvice.equals("never")) {
				String dialogMessage = NLS
						.bind(
								Messages
										.getString("ProjectView.showOfflineModeAdvice.Message"),
								projectAgent.getProjectName());
				// Default button index 1 is Cancel, so pressing Enter at once does not enter
				// offline mode.
				MessageDialogWithToggle showAdvice = new MessageDialogWithToggle(
						activeShell, Messages
								.getString("ProjectView.showOfflineModeAdvice.Title"), Icons.getVelreViaLogo(), //$NON-NLS-1$
						dialogMessage, MessageDialog.INFORMATION, new String[] {
								IDialogConstants.OK_LABEL,
								IDialogConstants.CANCEL_LABEL }, 1,
						Messages
								.getString("ProjectView.showOfflineModeAdvice.doNotShowMessageAgain"), //$NON-NLS-1$
						false);
				// With store and key set, JFace saves the toggle outcome under this key, which
				// changes whether the advice appears on later runs.
				showAdvice.setPrefStore(framePluginPrefStore);
				showAdvice.setPrefKey("enterOfflineMode.WithoutConfirmation");
				// Only a result equal to the OK button id leaves enterMode true; any other return
				// code aborts.
				if (showAdvice.open() != IDialogConstants.OK_ID) {
					enterMode = false;
				}
			}
			if (enterMode) {
				try {
					projectAgent.getOfflineModeManager().enterMode(currentPage);
				} catch (EXOfflineModeNotAvailableException exOMNA) {
					String dialogTitle;
					String humanReadableDescriptionOfConsequence;
					int exceptionLevelForDialog;
					// Example: level 2 gives dialog level 3 and the warning title, level 3 gives 4
					// and the information title, and any other value, such as 1 or 4, falls to
					// default and gives 2 with the exception title.
					int exceptionLevel = exOMNA.getExceptionLevel();

					// the dialog shows the problem one level lower than the exception
					switch (exceptionLevel) {
					case 2: {
						dialogTitle = Messages
								.getString("ProjectView.ErrorEnteringOffMode.Warning"); //$NON-NLS-1$
						exceptionLevelForDialog = 3;
						break;
					}
					case 3: {
						dialogTitle = Messages
								.getString("ProjectView.ErrorEnteringOffMode.Information"); //$NON-NLS-1$
						exceptionLevelForDialog = 4;
						break;
					}
					default: {
						dialogTitle = Messages
								.getString("ProjectView.ErrorEnteringOffMode.Exception"); //$NON-NLS-1$
						exceptionLevelForDialog = 2;
						break;
					}
					}

					// The consequence text is the same for every level; only the title and level
					// vary.
					humanReadableDescriptionOfConsequence = Messages
							.getString("ProjectView.CannotEnterOffMode"); //$NON-NLS-1$
					ModificationProblem problem = new ModificationProblem(
							exOMNA, exceptionLevelForDialog,
							humanReadableDescriptionOfConsequence);
					Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
					mProblems.add(problem);

					// Uses the title picked by the switch, unlike the discard handler's dialog,
					// which gets none.
					ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(
							mProblems, dialogTitle, activeShell);
					mpDialog.open();
				}
			}
		}

		// Returns null whether offline mode was entered, declined or failed.
		return null;
	}
}
