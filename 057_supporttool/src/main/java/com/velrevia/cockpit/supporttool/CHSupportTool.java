/*
 * Command handler that runs the single support tool found as an extension, optionally installing
 * it first. When the parameter withInstallation is "true", it asks for an archive in a wizard,
 * unzips it into a temp update site, reads its only feature, installs it into a temp install site,
 * runs the tool and, in a finally block, disables, uninstalls and removes that site. A step that
 * fails logs, shows an error dialog and returns null or false, which skips all later steps. The
 * static main temp directory is shared by every execution.
 */
package com.velrevia.cockpit.supporttool;

import com.velrevia.cockpit.supporttool.messages.Messages;
import com.velrevia.lib.eclipse.extensions.ExtensionMgr;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.FileSelectionPage;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.Zip;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.standalone.DisableCommand;
import org.eclipse.update.standalone.InstallCommand;
import org.eclipse.update.standalone.RemoveSiteCommand;
import org.eclipse.update.standalone.UninstallCommand;

public class CHSupportTool extends AbstractHandler {
	
	private static final ILogger LOGGER = Logger
			.getLogger(CHSupportTool.class);	
		
	private static final String SESSIONTEMPDIRECTORIES_MAINDIRECTORY_PREFIX = "SupportTool-UpdateSites";
	private static final String SESSIONTEMPDIRECTORIES_TOOLDIRECTORY_PREFIX = "Tool";
	private static final String SESSIONTEMPDIRECTORIES_UPDATESITEDIRECTORY_NAME = "UpdateSite";
	/**
	 * Names inside each Tool directory: UpdateSite receives the unzipped archive, and eclipse is
	 * the install site the feature goes into and is removed from.
	 */
	private static final String SESSIONTEMPDIRECTORIES_INSTALLSITEDIRECTORY_NAME = "eclipse";
	
	/**
	 * Created on the first installing execution and then reused by later ones, because the field
	 * is static.
	 */
	private static SessionTempDirectoryManager.SessionTempDirectory mainTempDirectory = null;
		
	/**
	 * Resolves a shell, then either runs the tool directly or wraps the run in install and
	 * uninstall; returns null on every path.
	 */
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {

		// Only the exact string "true" enables installation; a missing parameter (null) or "TRUE"
		// gives false.
		boolean withInstallation = "true".equals(event.getParameter("withInstallation"));
				
		IWorkbenchWindow activeWorkbenchWindow = null;
		
		// The window from the command's evaluation context is preferred; if it is absent or of
		// another type, the workbench's active window is used.
		Object applicationContext = event.getApplicationContext();
		if(applicationContext instanceof IEvaluationContext) {
			Object activeWorkbenchWindow_asObject = ((IEvaluationContext) applicationContext).getVariable("activeWorkbenchWindow");
			if(activeWorkbenchWindow_asObject instanceof IWorkbenchWindow) {
				activeWorkbenchWindow = (IWorkbenchWindow) activeWorkbenchWindow_asObject;
			}
		} 
		if(activeWorkbenchWindow == null) {
			activeWorkbenchWindow= PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// Without a window there is no shell to parent dialogs, so the command logs and stops.
			if(activeWorkbenchWindow == null) {
				LOGGER.error("Support Tool can't find active workbench window.");
				return null;
			}
		}			
		

		Shell shell = activeWorkbenchWindow.getShell();
		
		if (withInstallation) {
			
			try {
				
				if(mainTempDirectory == null) {
					mainTempDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory(SESSIONTEMPDIRECTORIES_MAINDIRECTORY_PREFIX);
				}
				// Each execution asks for its own Tool subdirectory under the shared one, and both
				// site directories are made to exist before the wizard opens.
				final SessionTempDirectoryManager.SessionTempDirectory toolTempDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory(SESSIONTEMPDIRECTORIES_TOOLDIRECTORY_PREFIX, mainTempDirectory);					
				final File updateSiteDirectory = new File(toolTempDirectory, SESSIONTEMPDIRECTORIES_UPDATESITEDIRECTORY_NAME);
				FileHelper.ensureDirectoryExistance(updateSiteDirectory);
				final File installSiteDirectory = new File(toolTempDirectory, SESSIONTEMPDIRECTORIES_INSTALLSITEDIRECTORY_NAME);
				FileHelper.ensureDirectoryExistance(installSiteDirectory);

				final File updateSiteFile = requestASTFile(shell);
				// Null means the wizard was not confirmed, so nothing is unzipped or installed.
				if(updateSiteFile != null) {
					final VersionedIdentifier feature = prepareUpdateSite(updateSiteFile, updateSiteDirectory, shell);
					if(feature != null) {
						boolean installed = installSupportTool(feature, updateSiteDirectory, installSiteDirectory, shell);
						if(installed) {
							try {
								// The finally block below removes the installation even if the
								// tool's run throws; deinstallation is only reached when
								// installation succeeded.
								runSupportTool(shell);
							} finally { // uninstall Support Tool
								deinstallSupportTool(feature, installSiteDirectory, shell);
							}
						}
					}
				}
			} catch (JvmExternalResourceInteractionException jeriE) {
				// Caught around the whole installation path and reported to the user as a temp
				// directory error.
				LOGGER
						.error("Exception while modifying the temporary directory.", jeriE);				
				
				showErrorMessageForErrorWhileAccessingTemporaryDirectory(shell);
			}
		} else {
			runSupportTool(shell);
		}
		return null;
	}
	
	/**
	 * When findSupportTool returns null it has already shown an error, so nothing runs.
	 */
	private void runSupportTool(final Shell shell) {
		final ISupportTool supportTool = findSupportTool(shell);
		if (supportTool != null) {
			supportTool.run(shell);
		}
	}

	/**
	 * Opens a wizard with the attention page and a file selection page given only the extension
	 * "ast"; returns the chosen file, or null unless the dialog returns Window.OK.
	 */
	private File requestASTFile(Shell shell) {
		
		// Holds the name set in performFinish, since the anonymous wizard cannot assign a local
		// variable of this method.
		final ObjectWrapper<String> fileName = new ObjectWrapper<String>(null);
		
		final SupportToolAttentionPage attentionPage = new SupportToolAttentionPage();
		final FileSelectionPage fileSelectionPage = new FileSelectionPage(
				Messages.getString("SupportTool.FileSelectionPage.Title"),
				Messages.getString("SupportTool.FileSelectionPage.Instruction"),
				Collections
						.singletonList("ast"),
				true, false, true);
		
		final IWizard wizard = new Wizard() {		
			
			@Override
			public void addPages() {
				super.addPages();
				setWindowTitle(Messages.getString("SupportTool.FileSelectionPage.Title"));
				addPage(attentionPage);
				addPage(fileSelectionPage);				
			}

			public boolean performFinish() {
				fileName.setWrappedObject(fileSelectionPage.getFileName());
				return true;
			}
		};
		
		VelreviaWizardDialog wizardDialogue = new VelreviaWizardDialog(shell,
				wizard);
		wizardDialogue.setPageSize(400, 400);
		int dialogueConfirmed = wizardDialogue.open();
		if (dialogueConfirmed == Window.OK) {
			return new File(fileName.getWrappedObject());
		} 
		return null;
	}	

	/**
	 * Unzips the archive, opens its top-level site.xml as an update site and returns the versioned
	 * identifier of its only feature; on failure it shows a dialog chosen by the error and returns
	 * null.
	 */
	private VersionedIdentifier prepareUpdateSite(File updateSiteFile, File updateSiteDirectory, Shell shell) {
							
		try {
			Zip.unzipFile(updateSiteFile, updateSiteDirectory);
			final ISite site = SiteManager.getSite(new File(updateSiteDirectory, "site.xml").toURL(), null);
			
			// the update site must contain only one feature:
			if(site.getFeatureReferences().length == 1) {
				return site.getFeatureReferences()[0].getFeature(null).getVersionedIdentifier();
			} else {
				// Reached for zero features as well as for two or more.
				LOGGER.error("More than 1 feature in the support tool update site.");			
				showErrorMessageForDamagedSupportTool(shell);
			}
			
		} catch (MalformedURLException mURLE) {
			// MalformedURLException is a subclass of IOException, so it must be caught first to
			// count as an internal error; CoreException means a damaged archive, any other
			// IOException a temp directory problem.
			LOGGER.error(mURLE);		
			showErrorMessageForInternalError(shell);
		} catch (CoreException e) {
			LOGGER.error(e);			
			showErrorMessageForDamagedSupportTool(shell);
		} catch (IOException e) {
			LOGGER.error(e);			
			showErrorMessageForErrorWhileAccessingTemporaryDirectory(shell);
		}
		return null;
	}
	
	/**
	 * Installs the feature from the unzipped update site into the temp install site with the
	 * standalone InstallCommand; returns true on success, and false after a damaged-tool dialog
	 * for any exception.
	 */
	private boolean installSupportTool(
			VersionedIdentifier featureVersion,			
			File updateSiteDirectory,
			File installSiteDirectory, 
			Shell shell) {
	
		try {

			final InstallCommand installCommand; 
			// The site URL comes from the directory's URI, e.g. file:/tmp/x/UpdateSite/ with a
			// trailing slash because the directory exists; the install site is passed as an
			// absolute path.
			installCommand = new InstallCommand(
				featureVersion.getIdentifier(), 
				featureVersion.getVersion().toString(), 
				updateSiteDirectory.toURI().toURL().toString(), 
				installSiteDirectory.getAbsolutePath(), 
				null);
		
			installCommand.run();
			// Changes are applied at once because the tool is looked up and run right after, in
			// the same session.
			installCommand.applyChangesNow();
			return true; 	
		} catch (Exception e) {
			LOGGER.error("Could not create install command.", e);		
			showErrorMessageForDamagedSupportTool(shell);
			return false;
		}
	}
	
	/**
	 * Undoes installSupportTool in three steps, each applied at once: disable the feature,
	 * uninstall it, then remove the install site; the first exception skips the remaining steps
	 * and shows the uninstallation-failed dialog.
	 */
	private void deinstallSupportTool(
			VersionedIdentifier featureVersion,
			File targetInstallSite,
			Shell shell) {
		
		try {
			String targetInstallSitePath = targetInstallSite.getAbsolutePath();

			final DisableCommand disableCommand = new DisableCommand(
					featureVersion.getIdentifier(),
					featureVersion.getVersion().toString(), 
					targetInstallSitePath, 
					null);
			disableCommand.run();
			disableCommand.applyChangesNow();

			final UninstallCommand uninstallCommand = new UninstallCommand(
					featureVersion.getIdentifier(), 
					featureVersion.getVersion().toString(), 
					targetInstallSitePath, 
					null);
			uninstallCommand.run();
			uninstallCommand.applyChangesNow();

			final RemoveSiteCommand removeSiteCommand = new RemoveSiteCommand(targetInstallSitePath);
			removeSiteCommand.run();
			removeSiteCommand.applyChangesNow();

		} catch (Exception e) {
			LOGGER.error("Uninstallation failed", e);
			showErrorMessage(Messages.getString("SupportTool.ErrorDialogue.UninstallationFailed.Message"), shell);
		}		
	}
		
	/**
	 * Creates a new instance of every contribution to the extension named by the given strings;
	 * exactly one is required and returned, and none or several lead to the damaged-tool dialog.
	 */
	private ISupportTool findSupportTool(Shell shell) {

		final List<ISupportTool> supportToolList = ExtensionMgr.getDefault().getNewInstanceOfExtension(
				"com.velrevia.cockpit.supporttool", "supporttool", "SupportTool", "SupportTool", ISupportTool.class);

		if (supportToolList.size() == 1) {
			return supportToolList.get(0);
		} else {
			LOGGER
					.error("More than one executable extension of type ISupportTool found.");
			showErrorMessageForDamagedSupportTool(shell);
			return null;
		}
	}
	
	/**
	 * These three helpers map an error kind to its localized message key and show it with
	 * showErrorMessage.
	 */
	private static final void showErrorMessageForErrorWhileAccessingTemporaryDirectory(Shell shell) {
		showErrorMessage(Messages.getString("SupportTool.ErrorDialogue.ErrorWhileAccessingTemporaryDirectory.Message"), shell);	
	}
	
	private static final void showErrorMessageForDamagedSupportTool(Shell shell) {
		showErrorMessage(Messages.getString("SupportTool.ErrorDialogue.DamagedSupportTool.Message"), shell);	
	}
	
	private static final void showErrorMessageForInternalError(Shell shell) {
		showErrorMessage(Messages.getString("SupportTool.ErrorDialogue.InternalError.Message"), shell);	
	}
	
	/**
	 * Opens a modal error dialog with the shared support tool title and the given text.
	 */
	public static final void showErrorMessage(String message, Shell shell) {
		MessageDialog.openError(
				shell, 
				Messages.getString("SupportTool.ErrorDialogue.Title"), 
				message);
	}

	
	/**
	 * Shows resultText in a read-only, scrollable styled text inside a resizable 500 by 700 title
	 * area dialog; returns when the dialog is closed.
	 */
	public static void showResult(final String resultText, Shell shell) {
		final TitleAreaDialog dialogue = new TitleAreaDialog(shell) {
			
			@Override
			protected Control createDialogArea(final Composite parent) {
				parent.getShell().setText(Messages.getString("SupportTool.ResultDialogue.Title"));
				
				setTitle(Messages.getString("SupportTool.ResultDialogue.Title"));
				
				final Composite composite = new Composite(parent, SWT.BORDER);
				composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,true, true));

				final GridLayout gridLayout = new GridLayout();
				gridLayout.marginWidth = 15;
				gridLayout.marginHeight = 15;
				composite.setLayout(gridLayout);
				
				
				final StyledText textArea = new StyledText(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
				final GridData gridData = new GridData(GridData.FILL, GridData.FILL,true, true);				
				
				textArea.setLayoutData(gridData);
				textArea.setText(resultText);

				return composite;
			}
			@Override
			protected Point getInitialSize() {
				return new Point(500, 700);
			};
			
			@Override
			protected boolean isResizable() {
				return true;
			}
			
			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				// A single default OK button replaces the usual OK and Cancel pair.
				createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
						true);				
			}
		};
		dialogue.setBlockOnOpen(true);
		dialogue.open();
	}
}
