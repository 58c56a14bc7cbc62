/*
 * Base for export and import wizards: builds the page sequence, restores and stores page settings,
 * runs the subclass's export or import and reports its result. init sets title and image, then
 * calls addPages. Licensed, that adds the beginning pages, the contribution's specific pages and
 * the end pages; otherwise it adds one no-license page. performFinish saves each specific page's
 * settings, collects their parameters in page order, runs doExportOrImport inside a progress
 * dialog and shows a success, question or error dialog.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.gui.wizards.NoLicenseWizardPage;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.settings.global.IConfigurationManager;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.lib.eclipse.file.UrlLauncher;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public abstract class AbstractExportAndImportWizardBase extends Wizard
		implements IExportWizard {


	private static final ILogger logger = Logger.getLogger(AbstractExportAndImportWizardBase.class);
	
	/**
	 * Sentinel for asking the user; it is negative, so it cannot clash with the YES_ID and NO_ID
	 * button codes it is compared with.
	 */
	private static final int ASK_ID = -1;

	/**
	 * Local-settings module under which each exporter or importer keeps one child node, keyed by
	 * its ID.
	 */
	private static final String SETTINGS_MODULE_ID_MODULEIMPORTEXPORT = "modulelib2.importexportwizards";
	
	private final IModelController modelController;
	private final String exporterOrImporterID;
	private final IExportOrImportWizardContribution exportOrImportWizardContribution;
	/**
	 * Key into the project configuration; when null, the contribution receives a null
	 * configuration for its pages.
	 */
	private final String configurationKey;
	
	/**
	 * Pages supplied by the contribution, in the order they were added; assigned only in the
	 * licensed branch of addPages and read by performFinish.
	 */
	private List<IWizardPage> exporterOrImporterSpecificWizardPages;		

	public AbstractExportAndImportWizardBase(String exporterOrImporterID, IExportOrImportWizardContribution exportWizardContribution, String configurationKey, IModelController modelController) {
		this.modelController = modelController;
		
		this.exporterOrImporterID = exporterOrImporterID;
		this.exportOrImportWizardContribution = exportWizardContribution;
		this.configurationKey = configurationKey;
	}
	
	@Override
	public final void init(final IWorkbench workbench, final IStructuredSelection selection) {

			setWindowTitle(getTitle());
			setDefaultPageImageDescriptor(getImage());
			
			// addPages is final, so subclasses shape the page sequence only through
			// getPagesForBeginning, getPagesForEnd and the contribution.
			addPages();
	}

	@Override
	public final void addPages() {
		
		IFrameProjectAgent projectAgent = (IFrameProjectAgent)modelController.getProjectAgent();
		IClientFunctionLicenseType2 requiredLicenseType = exportOrImportWizardContribution.getRequiredLicenseType();
		// A null license type means no license is needed; otherwise the project's server license
		// manager decides.
		if(requiredLicenseType==null || projectAgent.getServerLicenseManager().isLicenseOperationAllowed(requiredLicenseType)) {
			
			for (IWizardPage page : getPagesForBeginning()) {
				addPage(page);
			}
			
			exporterOrImporterSpecificWizardPages = new LinkedList<IWizardPage>();
			// Fetched, or created empty, before the pages are built, so each page can start from
			// its remembered values.
			IVelreviaMemento exportOrImportSpecificSettings = getExportOrImportSpecificSettings(modelController, exporterOrImporterID);
			
			String exportOrImportSpecificConfiguration = null;
			if(this.configurationKey!=null) {
				exportOrImportSpecificConfiguration = getExportOrImportSpecificConfiguration(modelController, configurationKey);
			}
			
			for (IWizardPage page : exportOrImportWizardContribution.getExporterOrImporterSpecificWizardPages(exportOrImportSpecificConfiguration)) {
				if (page instanceof IExporterOrImporterSpecificWizardPage) {
					// A page reads settings only when a child for its key already exists, so on
					// the first run pages keep their own defaults.
					IVelreviaMemento pageSpecificSettings = exportOrImportSpecificSettings.getChild(((IExporterOrImporterSpecificWizardPage)page).getKey());
					if (pageSpecificSettings != null) {
						((IExporterOrImporterSpecificWizardPage)page).readSettings(pageSpecificSettings);
					}
				}
				addPage(page);		
				// Only these pages, not the beginning or end ones, take part in storing settings
				// and building parameters.
				exporterOrImporterSpecificWizardPages.add(page);
			}
			
			for (IWizardPage page : getPagesForEnd()) {
				addPage(page);
			}
		} else {
			// The contribution name is wrapped in double quotes, e.g. a name of Tasks becomes
			// "Tasks" on the no-license page.
			NoLicenseWizardPage noLicenseWizardPage = new NoLicenseWizardPage(new StringBuilder("\"").append(exportOrImportWizardContribution.getName()).append("\"").toString(), requiredLicenseType);
			addPage(noLicenseWizardPage);
		}
	}

	@Override
	public boolean performFinish() {

			// Looked up again by ID, creating it if absent, so the stored values land where
			// addPages reads them on the next run.
			IVelreviaMemento exportOrImportSpecificSettings = getExportOrImportSpecificSettings(modelController, exporterOrImporterID);
			
			final List<Object> parameters = new LinkedList<Object>();
			for (final IWizardPage wizardPage : exporterOrImporterSpecificWizardPages) {
				if (wizardPage instanceof IExporterOrImporterSpecificWizardPage) {
					if (wizardPage instanceof IExporterOrImporterSpecificWizardPage) {
						IVelreviaMemento pageSpecificSettings = exportOrImportSpecificSettings.getChild(((IExporterOrImporterSpecificWizardPage)wizardPage).getKey());
						if (pageSpecificSettings == null) {
							// A missing page child is created, so every specific page's settings
							// are stored, even on the first run.
							pageSpecificSettings  = exportOrImportSpecificSettings.createChild(((IExporterOrImporterSpecificWizardPage)wizardPage).getKey());
						}
						((IExporterOrImporterSpecificWizardPage)wizardPage).storeSettings(pageSpecificSettings);
					}
					// Parameters follow the page order and include only pages implementing
					// IExporterOrImporterSpecificWizardPage.
					parameters.add(((IExporterOrImporterSpecificWizardPage)wizardPage).getParameter());
				}
			}
			
			final Shell shell = getShell();
			// run below passes fork false, so the runnable executes on the UI thread and can open
			// dialogs directly on this shell. It also passes cancelable false, so the user cannot
			// interrupt it.
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
			IRunnableWithProgress runnable = new IRunnableWithProgress(){
	
				public void run(final IProgressMonitor monitor) 
				throws InvocationTargetException, InterruptedException {
				
					final ExportOrImportResult result = doExportOrImport(modelController.getProjectUID(), parameters, new JFaceProgressMonitorToProgressDisplayAdapter(monitor));
	
					if(result.isSuccessful()) {
						
						String messageDialogueTitle;
						String messageDialogueText;
						// A message from the result replaces the subclass's default text and is
						// shown under a general information title.
						if (result.getMessage() != null) {
							messageDialogueTitle = Messages.getString("AbstractImporterManager.ExportOrImportInformationMessageTitle");
							messageDialogueText = result.getMessage();
						} else {
							messageDialogueTitle = getExportOrImportSucceededMessageDialogueTitle();
							messageDialogueText = getExportOrImportSucceededMessageDialogueDefaultText();
						}

						int result_openExport;
						String preferenceStoreKey = null;
						// Without an open-export configuration the result is only displayed. With
						// one, the remembered preference decides: ALWAYS opens the file, NEVER
						// only shows the message, and any other stored value, including an unset
						// key, asks the user.
						if(result.getResultMessageConfiguration() != null) {
							
							preferenceStoreKey = result.getResultMessageConfiguration().getConfigurationPropertyForOpenExportBehaviour();

							String input = FramePlugin.getDefault().getPreferenceStore().getString(preferenceStoreKey);
							
							if(input.equals(MessageDialogWithToggle.ALWAYS)) {
								result_openExport = IDialogConstants.YES_ID;
							} else if(input.equals(MessageDialogWithToggle.NEVER)) {
								result_openExport = IDialogConstants.NO_ID;
							} else {
								result_openExport = ASK_ID;
							}
						} else {
							result_openExport = IDialogConstants.NO_ID;
						}
						
						if(result_openExport == IDialogConstants.NO_ID) {
							// Just display the result
							MessageDialog.open(MessageDialog.INFORMATION, shell, messageDialogueTitle, messageDialogueText, SWT.SHEET);
						} else {		
							if(result_openExport == ASK_ID) {
								// Ask the user if the exported file should be opened
								String message = result.getResultMessageConfiguration().getMessage();
	
								// The question shows the configuration's message, not the result
								// text; ticking the toggle lets the dialog store the answer under
								// the same preference key, so later runs skip the question.
								MessageDialogWithToggle md = MessageDialogWithToggle.open(MessageDialog.QUESTION, shell, messageDialogueTitle, message, Messages.getString("Export.OpenExportDialogue.RememberDecisionMessage"), false, FramePlugin.getDefault().getPreferenceStore(), preferenceStoreKey, SWT.SHEET);
								
								result_openExport = md.getReturnCode();
							}
							         	
							// Reached with YES_ID from the ALWAYS preference or from the question
							// dialog; in both cases no information dialog is shown, only the file
							// is opened.
							if(result_openExport == IDialogConstants.YES_ID) {
								UrlLauncher.launchFile_noEx(result.getResultMessageConfiguration().getFileToBeOpened(), null);
							}
						}
						
					} else {
						
						String message = result.getMessage();
						// A null or empty failure message falls back to the subclass's default
						// failure text.
						if(message==null || message.length()==0) {
							message = getExportOrImportFailedMessageDialogueDefaultText();
						}
				
						MessageDialog.openError(
								shell,
								getExportOrImportFailedMessageDialogueTitle(), 
								message);
					}
				}
			};
			try {
				pmd.run(false, false, runnable);
			} catch (InvocationTargetException ite) {
				// Exceptions are logged and reported to the user with the default failure text.
				logger.warn("Exception during import or export", ite);
				MessageDialog.openError(shell, getExportOrImportFailedMessageDialogueTitle(), getExportOrImportFailedMessageDialogueDefaultText());
				
			} catch (InterruptedException ie) {
				logger.warn("Exception during import or export", ie);
			}	
		// The wizard closes after finish whether the operation succeeded, failed or threw.
		return true;
	}

	@Override
	public boolean performCancel() {
		return true;
	}

	/**
	 * Returns the child for the given ID under the import/export local settings, creating it when
	 * absent.
	 */
	protected IVelreviaMemento getExportOrImportSpecificSettings(IModelController modelController, String exporterOrImporterID) {
		IVelreviaMemento localSettingsStore = modelController.getProjectAgent().getLocalSettings(SETTINGS_MODULE_ID_MODULEIMPORTEXPORT);
		
		IVelreviaMemento exportOrImportSpecificSettings = localSettingsStore.getChild(exporterOrImporterID);
		if (exportOrImportSpecificSettings == null) {
			exportOrImportSpecificSettings = localSettingsStore.createChild(exporterOrImporterID);
		}
		return exportOrImportSpecificSettings;
	}

	private static String getExportOrImportSpecificConfiguration(
			final IModelController modelController, String configurationKey) {
		IConfigurationManager configurationManager = modelController.getProjectAgent().getConfigurationManager();
		return configurationManager.getConfigurationValue(configurationKey);
	}

	protected abstract String getTitle();

	protected abstract ImageDescriptor getImage();

	protected abstract List<IWizardPage> getPagesForBeginning();

	protected abstract List<IWizardPage> getPagesForEnd();
	
	protected abstract String getExportOrImportFailedMessageDialogueTitle();
	protected abstract String getExportOrImportFailedMessageDialogueDefaultText();

	protected abstract String getExportOrImportSucceededMessageDialogueTitle();
	protected abstract String getExportOrImportSucceededMessageDialogueDefaultText();

	/**
	 * Runs the operation with the parameters collected from the specific pages; the returned
	 * result decides which dialog performFinish shows.
	 */
	protected abstract ExportOrImportResult doExportOrImport(String projectUID, List<?> parameters, IProgressDisplay progressDisplay);
}
