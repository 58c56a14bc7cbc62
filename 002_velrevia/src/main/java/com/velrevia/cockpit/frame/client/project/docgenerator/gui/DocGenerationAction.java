/*
 * Action that creates a report for the project of its context item. It stops with a
 * save-dirty-editors dialog while any editor is unsaved; otherwise it opens the report wizard with
 * the filter providers handed over by FilterProviderManager. After the user confirms, it saves the
 * configuration, runs the report job through the generator for the job's report type, saves again,
 * shows warnings and info messages and may open the main result file. A ReportGenerationException
 * is shown through the report type's result launcher or an error dialog; any other exception gets
 * a generic error dialog and is logged.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.SaveDirtyEditorsDialogUtil;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.ConfigurationMgr;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationPerReport;
import com.velrevia.cockpit.frame.client.project.docgenerator.filters.FilterProviderManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IResultLauncher;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.file.UrlLauncher;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.SimpleStyledTextMessageDialogue;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class DocGenerationAction extends Action {
	static final private ILogger logger = Logger.getLogger(DocGenerationAction.class);

	private final IWorkbenchPage workbenchPage;
	private final ICockpitProjectData contextItem;
	
	public DocGenerationAction(ICockpitProjectData contextItem, IWorkbenchPage workbenchPage) {
		this.workbenchPage = workbenchPage;
		this.contextItem = contextItem;
		this.setText(Messages.getString("DocGeneratorAction.Label")); //$NON-NLS-1$
		this.setImageDescriptor(FramePlugin.getImageDescriptor("docgeneration.gif")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.contextItem.getProjectUID());

		HashSet_<IRepositoryObjectReference> dirtyObjectReferences = projectAgent.getObjectsShownInDirtyEditors();
		// Generation needs saved objects, so the action only offers the save dialog and returns;
		// the user must start the action again after saving.
		if (! dirtyObjectReferences.isEmpty()) {
			SaveDirtyEditorsDialogUtil.showSaveDirtyEditorsDialog(workbenchPage.getWorkbenchWindow().getShell(), Messages.getString("DocGeneratorAction.Info.DirtyEditors.Title"), //$NON-NLS-1$
					Messages.getString("DocGeneratorAction.Info.DirtyEditors.Message"), //$NON-NLS-1$
					projectAgent, dirtyObjectReferences.asJavaSet());
			return;
		}
		final IDocGeneratorProjectAgent docGenProjectAgent = new DocGeneratorProjectAgent(projectAgent);
		final ReportJob reportJob = new ReportJob(new DocGeneratorProjectAgent(projectAgent));
		try {
			// The wizard and the generation run inside this callback, which receives the filter
			// providers keyed by project UID.
			FilterProviderManager.doWithFilterItemProviders(docGenProjectAgent, new FilterProviderManager.IProcessor<Exception>(){
				public void run(Map<String, List<IFilterItemProvider>> projectUID2filterItemProviders) throws Exception {
					
					IReportTemplateRW preselectedReportTemplate = null;
					// A report template as context item is handed to the wizard as its
					// preselection; any other item leaves the choice open.
					if(DocGenerationAction.this.contextItem instanceof IReportTemplateRW){
						preselectedReportTemplate = (IReportTemplateRW) DocGenerationAction.this.contextItem;
					}
					
					CreateReportWizard wizard = new CreateReportWizard(docGenProjectAgent, preselectedReportTemplate, projectUID2filterItemProviders.get(docGenProjectAgent.getProjectUID()), reportJob);
					SkippingWizardDialog dialog = new SkippingWizardDialog(workbenchPage.getWorkbenchWindow().getShell(), wizard);
					dialog.setPageSize(640, 400);
					if (dialog.open() == Window.OK) {
						// Saving before execution keeps the wizard's settings even if generation
						// throws; the second save after execution stores changes made while
						// running the job.
						ConfigurationMgr.getInstance().saveConfiguration();
						IFrameDocGenerator generator = docGenProjectAgent.getReportGeneratorForReportType(reportJob.getReportType().getID());
						generator.executeReportJob(reportJob, workbenchPage);
						ConfigurationMgr.getInstance().saveConfiguration();

                        List<ReportJob.WarningMessage> warningMessages = reportJob.getWarningMessages();
						if(! warningMessages.isEmpty()){
							ModificationProblemsDialog.showModificationProblemsDialog(warningMessages,
									Messages.getString("DocGeneratorAction.WarningDialogue.Title"), //$NON-NLS-1$
									Messages.getString("DocGeneratorAction.WarningDialogue.Message"), //$NON-NLS-1$
									workbenchPage.getWorkbenchWindow().getShell(), 550, 380);
						}
						
                        ReportJob.InfoMessage infoMessage = reportJob.getUserInfoMessage();
                        if(infoMessage != null){
                            infoMessage.showMessage(workbenchPage.getWorkbenchWindow().getShell());
                        }
                        
						String filename = reportJob.getReportMainFileName();
						if(filename != null){
							File file = new File(filename);
							if(file.exists()){
								
								IResultLauncher resultLauncher = reportJob.getReportType().getResultLauncher();
								// Only report types without their own result launcher lead to the
								// offer to open the created file.
								if(resultLauncher == null){
									// check preference before asking
									String askUser = FramePlugin.getDefault().getPreferenceStore().getString("openReportAfterCreation");
									
									// Stays -1 only if no branch assigns it, which cannot open the
									// file since only YES_ID does.
									int result = -1;
									if(askUser.equals("always")){
										result = IDialogConstants.YES_ID;
									} else if(askUser.equals("never")){
										result = IDialogConstants.NO_ID;
									} else {
										MessageDialogWithToggle askDialog = MessageDialogWithToggle.openYesNoQuestion(workbenchPage.getWorkbenchWindow().getShell(),
												Messages.getString("ReportContext.report_created"), //$NON-NLS-1$
												Messages.getString("ReportContext.open_report_now"), //$NON-NLS-1$
												Messages.getString("ReportContext.remember_decision"), false, FramePlugin.getDefault().getPreferenceStore(), "openReportAfterCreation"); //$NON-NLS-1$
										result = askDialog.getReturnCode();
									}
									if(result == IDialogConstants.YES_ID){
										UrlLauncher.launchFile_noEx(file, workbenchPage);
									}
								}
							}
						}
					}
				}});
		} catch( final ReportGenerationException rgE){
			// A report type with a result launcher shows the error in the workbench, but only when
			// the job has a report template; without one nothing is shown and the error is only
			// logged.
			IResultLauncher resultLauncher = reportJob.getReportType().getResultLauncher();
			if(resultLauncher != null){
				IReportTemplate teportTemplate = reportJob.getReportTemplate();			
				if(teportTemplate != null){
					DocGenConfigurationPerReport docGenConfiguration = ConfigurationMgr.getInstance().getConfiguration(teportTemplate.getUID(), projectAgent.getProjectUID());
					ReportParameters reportParameters = new ReportParameters(reportJob, docGenConfiguration);

					try{
						resultLauncher.showErrorResult(workbenchPage, rgE, reportParameters);
					} catch( PartInitException e){
						showErrorMessage(rgE.getTitle(), rgE.getMessage(), workbenchPage);
						logger.error(e);
						throw new RuntimeException(e);
					}
				}			
			} else {
				showErrorMessage(rgE.getTitle(), rgE.getMessage(), workbenchPage);
			}
			// The root cause is logged rather than the wrapper exception.
			logger.error(rgE.getTitle() + " - " + rgE.getMessage(), rgE.getRootCause()); //$NON-NLS-1$
		} catch( Exception e ){
			// The message combines the exception class name and its message, for example
			// "java.io.IOException - disk full", bound into the localized text.
			String title = Messages.getString("DocGenerationAction.UnknownProblem.Title"); //$NON-NLS-1$
			String message = NLS.bind(Messages.getString("DocGenerationAction.UnknownProblem.Message"), e.getClass().getName() + " - " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			showErrorMessage(title, message, workbenchPage);
			logger.error("Unknown problem while creating report", e); //$NON-NLS-1$
		}
	}

	/**
	 * Opens a modal error dialog with a single OK button, which is also the default button.
	 */
	private static void showErrorMessage(String title, String message, IWorkbenchPage workbenchPage) {
		SimpleStyledTextMessageDialogue dialogue = new SimpleStyledTextMessageDialogue(workbenchPage.getWorkbenchWindow().getShell(),
				title, null, message, MessageDialog.ERROR, new String[]{IDialogConstants.OK_LABEL}, 0);
		dialogue.open();
	}
	
}
