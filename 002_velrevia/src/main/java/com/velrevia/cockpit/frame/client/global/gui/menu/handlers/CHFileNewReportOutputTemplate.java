/*
 * Handles a command that starts creating a report output template beneath a selected RootEntry.
 * execute needs an active shell and page, exactly one selected element, and an opened project
 * found through that selection. Only then does it build per-attribute input validators for the new
 * template's name and type, and pass them to the inherited openWizard. Any failed check ends the
 * call silently with null.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.views.project.RootEntry;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.framedata.RenameDataValidator;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportOutputtemplateAttributeTypesProvider;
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

public class CHFileNewReportOutputTemplate extends AbstractCHFileNewReportTemplate {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
	      
        // The page stays null when no window is active, and the check below then skips all work.
        IWorkbenchPage workbenchPage = null;
        if (window != null) {
            workbenchPage = window.getActivePage();
        }
        
        if (shell != null && workbenchPage != null) {
			IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);
			// Only a single-element selection is accepted, so selecting two or more entries makes
			// the command do nothing.
			if (selection != null && !selection.isEmpty() && selection.size()==1) {
				String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
				if (projectUID != null) {
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					// A project agent that exists but is not opened is treated the same as an
					// unknown project UID.
					if (projectAgent != null && projectAgent.isOpened()) {
						Object element = selection.getFirstElement();
						// The selected element must be a RootEntry, and its parent serves as the
						// folder that will hold the new template.
						if (element instanceof RootEntry) {
							RootEntry rootEntry = (RootEntry) element;
							
							String dataTypeID = FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE;
							IAttributeTypesProvider reportOutTempAttrTypesProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(dataTypeID);
							ICockpitDataType dataType = FrameDataTypes.getDataType(dataTypeID);
							
							// Keys are attribute type objects fetched from the report output
							// template provider, and each entry pairs one attribute with the
							// validator handed to openWizard.
							Map<IAttributeType, IInputValidator> inputValidators = new HashMap<IAttributeType, IInputValidator>();
							IInputValidator createDataTypeInputValidator = new RenameDataValidator(dataTypeID, rootEntry.getParent(), projectAgent);
							inputValidators.put(reportOutTempAttrTypesProv.getAttributeType(ReportOutputtemplateAttributeTypesProvider.ATTRID_NAME), createDataTypeInputValidator);

							// Under the JFace IInputValidator contract, null means valid and a
							// string is the error text. For example, "  " trims to length 0 and
							// yields the report-type-required message.
							IInputValidator reportTypeValidator = new IInputValidator() {
								public String isValid(String newText) {
									if(newText==null || newText.trim().length()==0) return Messages.getString("ProjectView.reporttype_must_be_specified"); //$NON-NLS-1$
									return null;
								}
								
							};
							inputValidators.put(reportOutTempAttrTypesProv.getAttributeType(ReportOutputtemplateAttributeTypesProvider.ATTRID_REPORTOUTPUTTEMPLATETYPEID), reportTypeValidator);
							
							// The cast expects the RootEntry's parent to be an
							// IReportTemplateFolder, and any other parent would throw
							// ClassCastException here.
							openWizard(
									shell, workbenchPage, projectAgent, 
									(IReportTemplateFolder) rootEntry.getParent(), dataType, ReportOutputtemplateAttributeTypesProvider.ATTRID_NAME, inputValidators);
						}
					}
				}
			}
        }
        
		// The handler result is always null, whether or not the wizard was opened.
		return null;
	}
		
}
