/*
 * Handles a command that starts creating a nested report template folder inside a selected folder.
 * It requires an active shell and page, one selected IReportTemplateFolder, and an opened project
 * agent. Only the name attribute is validated, and that validator goes in a single-entry map
 * passed with the folder to the inherited openWizard.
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
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFolderAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewReportTemplateFolder extends AbstractCHFileNewReportTemplate {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
	      
        // A missing window leaves the page null, so the guard below skips everything.
        IWorkbenchPage workbenchPage = null;
        if (window != null) {
            workbenchPage = window.getActivePage();
        }
        
        
        if (shell != null && workbenchPage != null) {
			IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);
			// Exactly one selected element is required.
			if (selection != null && !selection.isEmpty() && selection.size()==1) {
				String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
				if (projectUID != null) {
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					if (projectAgent != null && projectAgent.isOpened()) {
						Object element = selection.getFirstElement();
						// The folder that will contain the new one must be the selected element
						// itself.
						if (element instanceof IReportTemplateFolder) {
							IReportTemplateFolder parent = (IReportTemplateFolder) element;
							
							ICockpitDataType dataType = FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
							IAttributeTypesProvider reportTempFolderAttrTypesProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
							// The name attribute type is fetched from the folder data type's
							// provider and serves as the only key of the validator map.
							IAttributeType reportTempFolderAttrNames = reportTempFolderAttrTypesProv.getAttributeType(ReportTemplateFolderAttributeTypesProvider.ATTR_ID_NAME);
							// The validator is built for the folder data type within the selected
							// parent folder and project agent.
							IInputValidator createDataTypeInputValidator = new RenameDataValidator(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, parent, projectAgent);
							// Collections.singletonMap yields an immutable map with exactly one
							// entry, and any attempt to add validators to it throws
							// UnsupportedOperationException.
							Map<IAttributeType, ? extends IInputValidator> renameValidators = Collections.singletonMap(reportTempFolderAttrNames, createDataTypeInputValidator);
							
							openWizard(
									shell, workbenchPage, projectAgent, 
									parent, dataType, ReportTemplateFolderAttributeTypesProvider.ATTR_ID_NAME, renameValidators);
						}
					}			
				}
			}
        }
        
		// Returns null in every case.
		return null;
	}
}
