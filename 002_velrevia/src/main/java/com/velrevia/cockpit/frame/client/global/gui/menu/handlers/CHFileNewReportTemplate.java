/*
 * Handles a command that starts creating a report template inside a selected report template
 * folder. execute needs an active shell and page, one selected IReportTemplateFolder, and an
 * opened project. It then registers two input validators, one for the name and one for the file
 * attribute, and hands them with the folder to the inherited openWizard. Every failed check
 * returns null without feedback.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.framedata.RenameDataValidator;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFileNameInputValidator;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewReportTemplate extends AbstractCHFileNewReportTemplate {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
	      
        // Without an active window the page remains null, which blocks the rest of the method.
        IWorkbenchPage workbenchPage = null;
        if (window != null) {
            workbenchPage = window.getActivePage();
        }
        
        if (shell != null && workbenchPage != null) {
			IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);
			// The selection must hold exactly one element, and multi-selections are ignored.
			if (selection != null && !selection.isEmpty() && selection.size()==1) {
				String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
				if (projectUID != null) {
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					if (projectAgent != null && projectAgent.isOpened()) {
						Object element = selection.getFirstElement();
						// Here the selected element is itself the parent folder, and any other
						// element type makes the command a no-op.
						if (element instanceof IReportTemplateFolder) {
							IReportTemplateFolder parent = (IReportTemplateFolder) element;
							
							ICockpitDataType dataType = FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
							// The same data type ID drives both the data type lookup and the
							// attribute type provider lookup, so the validator keys are attributes
							// of a report template.
							IAttributeTypesProvider reportTempAttrTypesProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);

							Map<IAttributeType, IInputValidator> inputValidators = new HashMap<IAttributeType, IInputValidator>();

							// The name validator is built for the report template data type within
							// the selected folder and this project agent.
							IInputValidator renameInputValidator = new RenameDataValidator(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, parent, projectAgent);
							inputValidators.put(reportTempAttrTypesProv.getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_NAME), renameInputValidator);
							// The file attribute gets a fresh ReportTemplateFileNameInputValidator
							// on each invocation.
							inputValidators.put(reportTempAttrTypesProv.getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_FILE), new ReportTemplateFileNameInputValidator());
							
							openWizard(
									shell, workbenchPage, projectAgent, 
									parent, dataType, ReportTemplateAttributeTypesProvider.ATTRID_NAME, inputValidators);
						}
					}
				}
			}
        }
        
		// Always returns null as the command result.
		return null;
	}

	
}
