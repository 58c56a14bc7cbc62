/*
 * Lets the user pick a cockpit script file in a one-page wizard, runs it through the script
 * interpreter and reports the outcome in a message dialog. executeCockpitScript takes the active
 * site's shell and page, builds a command context from the page, then calls
 * getCockpitScriptFileName, which opens the wizard modally and returns the chosen File, or null on
 * cancel. A script runs only when a file was returned, and a ScriptExecutionException is shown as
 * an error dialog instead of being thrown on.
 */
package com.velrevia.cockpit.scripting.ui.handlers;

import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptInterpreter;
import com.velrevia.cockpit.scripting.ui.messages.Messages;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.FileSelectionPage;
import com.velrevia.lib.java.ObjectWrapper;

import java.io.File;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.handlers.HandlerUtil;

public class CockpitScriptExecutionWizard {

	public static void executeCockpitScript(ExecutionEvent event) throws ExecutionException {
		
		// Throws ExecutionException when the event has no active site, so nothing below runs
		// without a shell and page.
		IWorkbenchSite activeSite = HandlerUtil.getActiveSiteChecked(event);
 
		Shell shell = activeSite.getShell();
	

		
		ScriptCommandContext uiContext = new ScriptCommandContext(null, activeSite.getPage(), null);
		

		
		File cockpitScriptFile = getCockpitScriptFileName(shell);
		
		if (cockpitScriptFile != null) {
			// The interpreter is created outside the try, so only failures from executeScript end
			// up in the error dialog.
			ScriptInterpreter scriptInterpreter = ScriptInterpreter.createScriptInterpreter(cockpitScriptFile, null, uiContext);


			try {
				scriptInterpreter.executeScript(true);
				
				MessageDialog.openInformation(shell, "Successfully executed script!", "Successfully executed script file: " + cockpitScriptFile.toString());
			} catch (ScriptExecutionException e) {
				
				MessageDialog.openError(shell, "Script execution failed!", "Script execution failed with error message: " + e.getLocalizedMessage() + " (script file: " + cockpitScriptFile.toString() + ")");
			}
			
			
		}
	}	
	

	
	public static File getCockpitScriptFileName(Shell shell)  {

		// performFinish runs inside the anonymous wizard, so the chosen name is handed out through
		// this final wrapper.
		final ObjectWrapper<String> fileName = new ObjectWrapper<String>(null);
		final FileSelectionPage fileSelectionPage = new FileSelectionPage(Messages.getString("CockpitScriptExecutionWizard.ScriptFileSelectionPage.Title"), //$NON-NLS-1$
				Messages.getString("CockpitScriptExecutionWizard.ScriptFileSelectionPage.Instruction"), Collections.singletonList("xml"), true, false, true); //$NON-NLS-1$ //$NON-NLS-2$

		IWizard wizard = new Wizard() {
			@Override
			public void addPages() {
				super.addPages();
				setWindowTitle(Messages.getString("CockpitScriptExecutionWizard.ScriptFileSelectionPage.Title")); //$NON-NLS-1$
				addPage(fileSelectionPage);
			}

			@Override
			public boolean performFinish() {
				fileName.setWrappedObject(fileSelectionPage.getFileName());
				return true;
			}
		};

		VelreviaWizardDialog wizardDialogue = new VelreviaWizardDialog(shell, wizard);
		wizardDialogue.setPageSize(400, 400);

		// open blocks until the dialog closes; it returns Window.OK only after Finish, because
		// performFinish always returns true.
		int dialogueConfirmed = wizardDialogue.open();

		if (dialogueConfirmed == Window.OK) {
			return new File(fileName.getWrappedObject());
		} else {
			return null;
		}
	}	
	
}
